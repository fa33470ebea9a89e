/*
 * Stand-in for the media backend that Manager reads (Manager.BACKEND_BASE_URL): portadaJ.php
 * answers the current edition and each lista*.php its list, from the JSON file of the same name in
 * stubs/data/media (read again on every request, so an edited fecha is a new edition); any image
 * under img/ is answered with the placeholder image of the data folder.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

final class MediaBackend implements StandIns.Routes {

    /** The pages the backend answers; each reads data file media/<page>.json. */
    private static final List<String> PAGES = Arrays.asList("portadaJ", "listaSecciones",
            "listaSubSecciones", "listaPeliculas", "listaSeries", "listaCapitulos", "listaPlayLists",
            "listaCds", "listaCanciones");

    @Override
    public void register(HttpServer server) {
        server.createContext("/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/") && path.length() > "/img/".length()) {
            byte[] png = Files.readAllBytes(StandIns.data("media").resolve("placeholder.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        String page = path.endsWith(".php") ? path.substring(1, path.length() - ".php".length()) : "";
        Path file = StandIns.data("media").resolve(page + ".json");
        if (!PAGES.contains(page) || !Files.isRegularFile(file)) {
            StandIns.send(exchange, 404, "");
            return;
        }
        StandIns.send(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim());
    }
}
