/*
 * Stand-in servers for the backends the app calls, none of which can be reached here. They run on
 * this machine's loopback, and start() points the app's settings (system properties read where the
 * code builds its URLs) at them. The start command and the tests call start() first.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StandIns {

    private static boolean started;

    /** How late the app wall serves its icons; a test sets it to keep icon downloads in flight. */
    public static volatile long iconDelayMillis;

    private StandIns() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            String media = serve(new MediaBackend());
            System.setProperty("iberia.media.url", media + "/");
            String spring = serve(new SpringBackend());
            System.setProperty("iberia.msl.url", spring + "/MobiMSL/");
            System.setProperty("iberia.purchase.url", spring + "/apps/AppServices/");
            String emma = serve(new EmmaServer());
            System.setProperty("emma.ws.url", emma + "/ws/");
            System.setProperty("emma.errors.url", emma + "/eMMa/errors/ErrorsWS.php");
            System.setProperty("emma.geocode.url", emma + "/maps/api/geocode/json");
        } catch (IOException e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
        started = true;
    }

    /** Starts a server on a free loopback port with the given routes and returns its base URL. */
    static String serve(Routes routes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        routes.register(server);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    interface Routes {
        void register(HttpServer server);
    }

    /** Sends a body with the given status. */
    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads the request body as text. */
    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A file of the stand-ins' data folder, stubs/data. */
    static Path data(String name) {
        return Paths.get("stubs", "data").resolve(name);
    }
}
