package backend;

import java.util.Map;

/** Wallet: balance history, recharge, withdrawal and bank cards. */
final class Wallet implements Server.Module {
    private final Server server;

    Wallet(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
    }
}
