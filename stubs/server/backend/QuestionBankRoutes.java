package backend;

/** The backend stand-in's paths for the QuestionBank area (see Backend). */
final class QuestionBankRoutes {
    private QuestionBankRoutes() {
    }

    static void register(Backend b) {
    }
}
