/*
 * Stand-in for the app wall service (Constants.URLSPRING, spring/apps?...&appId=&appVersion=), from
 * stubs/data/spring/apps.json, read again on every request. For the appId the request carries it
 * answers an AplicationsList: the apps the data lists for that id ("lists"), the Warning the data
 * gives that id ("warnings", else null) and the refresh wait. An open request carries the opened
 * app's id, so an app with a Warning brings it back. An id under "errors" is answered with that
 * ErrorResponse as a server error (500). Icons and pages given as relative paths are served from
 * the data folder's icons/ and pages/ under spring/.
 */
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

final class AppWall implements HttpHandler {

    /** The query values the app fills into the URL template, all required. */
    private static final String[] PARAMS = { "user", "height", "lang", "model", "os", "platform", "width",
            "appId", "appVersion" };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/MobiMSL/spring/".length());
        if (!path.equals("apps")) {
            serveFile(exchange, path);
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        for (String param : PARAMS) {
            if (!query.containsKey(param)) {
                StandIns.send(exchange, 400, "{\"code\":400,\"serverErrorCode\":100,\"messages\":[\"missing " + param + "\"]}");
                return;
            }
        }
        String appId = query.get("appId");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(StandIns.data("spring").resolve("apps.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject errors = data.getAsJsonObject("errors");
        if (errors.has(appId)) {
            StandIns.send(exchange, 500, errors.get(appId).toString());
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/MobiMSL/spring/";
        JsonArray apps = new JsonArray();
        JsonArray listed = data.getAsJsonObject("lists").getAsJsonArray(appId);
        if (listed != null) {
            for (JsonElement id : listed) {
                for (JsonElement app : data.getAsJsonArray("apps")) {
                    if (app.getAsJsonObject().get("id").equals(id)) {
                        apps.add(resolve(app.getAsJsonObject().deepCopy(), base));
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("apps", apps);
        JsonElement warn = data.getAsJsonObject("warnings").get(appId);
        answer.add("warn", warn == null ? JsonNull.INSTANCE : resolve(warn.getAsJsonObject(), base));
        answer.add("refreshWait", data.get("refreshWait"));
        StandIns.send(exchange, 200, answer.toString());
    }

    /** Makes the icon and page paths of an app or warning absolute on this server. */
    private static JsonObject resolve(JsonObject entry, String base) {
        for (String key : new String[] { "iconNormal", "iconPressed", "iconSoon", "url" }) {
            JsonElement value = entry.get(key);
            if (value != null && !value.isJsonNull() && !value.getAsString().contains(":")) {
                entry.addProperty(key, base + value.getAsString());
            }
        }
        return entry;
    }

    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = StandIns.data("spring").resolve(name).normalize();
        if (!(name.startsWith("icons/") || name.startsWith("pages/")) || !file.startsWith(StandIns.data("spring"))
                || !Files.isRegularFile(file)) {
            StandIns.send(exchange, 404, "");
            return;
        }
        if (name.startsWith("icons/") && StandIns.iconDelayMillis > 0) {
            try {
                Thread.sleep(StandIns.iconDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
