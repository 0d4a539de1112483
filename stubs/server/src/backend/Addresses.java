package backend;

import java.util.Map;

/** Shipping addresses. */
final class Addresses implements Server.Module {
    private final Server server;

    Addresses(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
    }
}
