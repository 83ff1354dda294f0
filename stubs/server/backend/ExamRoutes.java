package backend;

/** The backend stand-in's paths for the Exam area (see Backend). */
final class ExamRoutes {
    private ExamRoutes() {
    }

    static void register(Backend b) {
    }
}
