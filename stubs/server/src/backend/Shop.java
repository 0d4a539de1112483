package backend;

import java.util.Map;

/** Shop: goods, search, stores, member verification and shop orders. */
final class Shop implements Server.Module {
    private final Server server;

    Shop(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
    }
}
