// Stand-in for the app's backend (the HTTP API that net/HttpHelper.kt calls), which can't be had here: a small
// working replacement on the JDK's own HTTP server, with only the endpoints the app calls and real state kept in
// memory. Catalogue data (articles, routes, goods, ...) comes from JSON files beside it. The SMS gateway is a
// stand-in too: the codes it would send are printed.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Server {

    /** One endpoint: answers a request or refuses it with a Fail. */
    interface Handler {
        Reply handle(Req req) throws Fail;
    }

    /** A part of the API: it adds its endpoints by path. */
    interface Module {
        void routes(Map<String, Handler> routes);
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    /** Uploaded files by name, served back under /uploads/. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private Map<String, Handler> routes;
    Accounts accounts;
    Coupons coupons;

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        reset();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port). */
    public static Server start(int port) throws IOException {
        Server server = new Server(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets every account, order and file: the state of a new server. */
    public synchronized void reset() {
        uploads.clear();
        accounts = new Accounts(this);
        coupons = new Coupons(accounts);
        Map<String, Handler> r = new HashMap<>();
        for (Module m : Arrays.<Module>asList(accounts, coupons, new Content(),
                new FastCars(this),
                new Intercity(this),
                new Hitchhiking(this),
                new Wallet(this),
                new Addresses(this),
                new Messages(this),
                new Shop(this),
                new Factories(this))) {
            m.routes(r);
        }
        routes = r;
    }

    /** The account module, for tests that read what the SMS gateway would send. */
    public synchronized Accounts accounts() {
        return accounts;
    }

    /** The address the client used to reach path on this server. */
    static String url(Req req, String path) {
        return "http://" + req.host + path;
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            if (req.path.startsWith("/uploads/") && uploads.containsKey(req.path.substring(9))) {
                send(ex, 200, "application/octet-stream", uploads.get(req.path.substring(9)));
                return;
            }
            if (req.path.startsWith("/download/")) {
                // The app's releases (catalogue.json names the newest) are files in the folder the setting
                // lycx.server.downloads names (default ./download); none is kept here: without one, a 404.
                File release = new File(System.getProperty("lycx.server.downloads", "download"), req.path.substring(10));
                if (release.isFile()) {
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(release.toPath()));
                    return;
                }
            }
            Handler h = routes.get(req.path);
            if (h == null) {
                send(ex, 404, "text/plain", ("no endpoint " + req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> body;
            try {
                Reply reply = h.handle(req);
                body = Reply.obj("code", 1, "msg", reply.msg, "data", reply.data);
            } catch (Fail f) {
                body = Reply.obj("code", f.code, "msg", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: port from the first argument or the setting lycx.server.port (default 8090). */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("lycx.server.port", "8090"));
        Server server = start(port);
        System.out.println("backend listening on http://127.0.0.1:" + server.port());
    }
}
