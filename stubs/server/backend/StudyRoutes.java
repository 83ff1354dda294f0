package backend;

/** The backend stand-in's paths for the Study area (see Backend). */
final class StudyRoutes {
    private StudyRoutes() {
    }

    static void register(Backend b) {
    }
}
