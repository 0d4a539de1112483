package backend;

import java.util.Map;

/** Hitchhiking: passenger requests, driver trips and passenger orders. */
final class Hitchhiking implements Server.Module {
    private final Server server;

    Hitchhiking(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
    }
}
