package backend;

/** The backend stand-in's paths for the Core area (see Backend). */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(Backend b) {
    }
}
