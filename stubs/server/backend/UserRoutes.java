package backend;

/** The backend stand-in's paths for the User area (see Backend). */
final class UserRoutes {
    private UserRoutes() {
    }

    static void register(Backend b) {
    }
}
