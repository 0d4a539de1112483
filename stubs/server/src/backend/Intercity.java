package backend;

import java.util.Map;

/** Intercity line orders, routes, time slots, riders, reviews and tips. */
final class Intercity implements Server.Module {
    private final Server server;

    Intercity(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
    }
}
