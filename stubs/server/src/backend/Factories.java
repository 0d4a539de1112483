package backend;

import java.util.Map;

/** Repair factories and the application to become one. */
final class Factories implements Server.Module {
    private final Server server;

    Factories(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
    }
}
