package backend;

import java.util.Map;

/** Messages. */
final class Messages implements Server.Module {
    private final Server server;

    Messages(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
    }
}
