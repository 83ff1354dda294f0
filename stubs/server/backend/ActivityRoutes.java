package backend;

/** The backend stand-in's paths for the Activity area (see Backend). */
final class ActivityRoutes {
    private ActivityRoutes() {
    }

    static void register(Backend b) {
    }
}
