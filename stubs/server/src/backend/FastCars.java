package backend;

import java.util.Map;

/** Fast-car orders (issue: home screen and fast car). */
final class FastCars implements Server.Module {
    private final Server server;

    FastCars(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
    }
}
