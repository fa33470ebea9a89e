/*
 * Stand-in for the eMMa web services that eMMaCustomRequest posts to (ws/<operation> and the
 * errors URL) and for the reverse geocoding that eMMaLocation asks for. It keeps the users, their
 * data and push tokens, the orders and the pushes each user has seen; it answers the promos, the
 * GCM project id, the pushes and the places from stubs/data/emma/emma.json, serves the promo
 * pages and images of stubs/data/emma/files, and records every request it receives. Revoked keys
 * get the reply "666", the keys of a withdrawn SDK version an error "deprecated" to user calls.
 */
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EmmaServer implements StandIns.Routes {

    /** A request received: its operation ("newuser", ..., "errors", "geocode") and its fields. */
    public static final class Received {
        public final String operation;
        public final Map<String, String> params;

        Received(String operation, Map<String, String> params) {
            this.operation = operation;
            this.params = params;
        }

        @Override
        public String toString() {
            return operation + params;
        }
    }

    /** Every request received, in order. */
    public static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();

    /** While true the web services answer 503, as when they are down. */
    public static volatile boolean unavailable;

    /** The requests received for one operation, in order. */
    public static List<Received> received(String operation) {
        List<Received> list = new ArrayList<>();
        for (Received r : RECEIVED) {
            if (r.operation.equals(operation)) {
                list.add(r);
            }
        }
        return list;
    }

    private static final Set<String> NOT_STORED = Set.of("emma_timestamp", "emma_retrieve", "emma_geolocation");

    private final JsonObject data;
    private int nextUserId;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, Set<String>> viewed = new HashMap<>();

    EmmaServer() {
        try {
            data = JsonParser.parseString(Files.readString(StandIns.data("emma/emma.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        nextUserId = data.get("firstUserId").getAsInt();
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/ws/", exchange -> {
            Map<String, String> form = parse(StandIns.body(exchange));
            String operation = exchange.getRequestURI().getPath().substring("/ws/".length());
            RECEIVED.add(new Received(operation, form));
            if (unavailable) {
                StandIns.send(exchange, 503, "");
                return;
            }
            String answer;
            synchronized (this) {
                answer = answer(operation, form);
            }
            StandIns.send(exchange, answer == null ? 404 : 200,
                    answer == null ? "" : answer.replace("{base}", base(exchange)));
        });
        server.createContext("/eMMa/errors/", exchange -> {
            RECEIVED.add(new Received("errors", parse(StandIns.body(exchange))));
            StandIns.send(exchange, 200, "200");
        });
        // Only the latlng parameter is read; the real Geocoding API also requires a key and
        // accepts options such as language, all of which this stub ignores.
        server.createContext("/maps/api/geocode/json", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            RECEIVED.add(new Received("geocode", query));
            String[] latlng = query.getOrDefault("latlng", "").split(",");
            String answer = latlng.length == 2
                    ? geocode(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]))
                    : "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
            StandIns.send(exchange, 200, answer);
        });
        server.createContext("/files/", exchange -> {
            Path file = StandIns.data("emma/files").resolve(
                    Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (!Files.isRegularFile(file)) {
                StandIns.send(exchange, 404, "");
                return;
            }
            byte[] bytes = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type",
                    file.toString().endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** The answer to a web service operation; null for an unknown one. */
    private String answer(String operation, Map<String, String> form) {
        for (JsonElement key : data.getAsJsonArray("revokedApiKeys")) {
            if (key.getAsString().equals(form.get("apiKey"))) {
                return "666";
            }
        }
        // A key of a withdrawn SDK version: its user calls are told so.
        if ((operation.equals("newuser") || operation.equals("updateuser"))
                && data.getAsJsonArray("deprecatedApiKeys").contains(new JsonPrimitive(form.get("apiKey")))) {
            return "{\"error\":\"deprecated\"}";
        }
        JsonObject json = form.containsKey("json")
                ? JsonParser.parseString(form.get("json")).getAsJsonObject() : new JsonObject();
        String udid = json.has("udid") ? json.get("udid").getAsString() : "";
        switch (operation) {
        case "newuser":
            return userAnswer(store(newUser(udid), json));
        case "updateuser":
            JsonObject user = store(users.containsKey(udid) ? users.get(udid) : newUser(udid), json);
            return json.has("emma_retrieve") ? userAnswer(user) : "200";
        case "firstlogin":
        case "newregister":
            store(users.containsKey(udid) ? users.get(udid) : newUser(udid), json);
            return "200";
        case "trackevent":
            return json.has("eventName") ? "200" : "400";
        case "addpurchase":
            if (json.has("orderid")) {
                orders.put(json.get("orderid").getAsString(), json);
            }
            return "200";
        case "updatepurchase":
            JsonObject order = orders.get(json.get("orderid").getAsString());
            if (order == null) {
                return "404";
            }
            order.add("estado", json.get("estado"));
            return "200";
        case "checkwebview":
            return promo(operation, json.get("emma_webview_label"));
        case "checktabbar":
            return promo(operation, null);
        case "checkadball":
            return promo(operation, json.get("emma_adball_label"));
        case "checkbanner":
            return promo(operation, json.get("emma_banner_label"));
        case "getgcmprojectid":
            return "{\"error\":\"0\",\"response\":" + data.get("gcmProjectId") + "}";
        case "deletetoken":
            for (JsonObject u : users.values()) {
                if (u.has("token") && u.get("token").equals(json.get("token"))) {
                    u.remove("token");
                    u.remove("gcmenabled");
                }
            }
            return "200";
        case "setviewed":
            viewed.computeIfAbsent(form.getOrDefault("eMMaUserID", ""), k -> new HashSet<>())
                    .add(json.get("pushId").getAsString());
            return "200";
        case "getlastpushnotification":
            Set<String> seen = viewed.getOrDefault(form.getOrDefault("eMMaUserID", ""), Set.of());
            JsonArray pushes = data.getAsJsonArray("pushes");
            for (int i = pushes.size() - 1; i >= 0; i--) {
                JsonObject push = pushes.get(i).getAsJsonObject();
                if (!seen.contains(push.get("id").getAsString())) {
                    return "{\"error\":\"0\",\"response\":" + push + "}";
                }
            }
            return "{\"error\":\"1\"}";
        default:
            return null;
        }
    }

    private JsonObject newUser(String udid) {
        JsonObject user = new JsonObject();
        user.addProperty("ideMMaUser", nextUserId++);
        users.put(udid, user);
        return user;
    }

    /** Keeps what the request tells about the user. */
    private static JsonObject store(JsonObject user, JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (!NOT_STORED.contains(e.getKey())) {
                user.add(e.getKey(), e.getValue());
            }
        }
        return user;
    }

    private static String userAnswer(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("ideMMaUser");
        JsonObject response = new JsonObject();
        response.add("ideMMaUser", user.get("ideMMaUser"));
        response.add("info", info);
        JsonObject answer = new JsonObject();
        answer.addProperty("error", "0");
        answer.add("response", response);
        return answer.toString();
    }

    /** The first promo of this kind for the label asked (or for none), with its filters. */
    private String promo(String operation, JsonElement label) {
        for (JsonElement e : data.getAsJsonObject("promos").getAsJsonArray(operation)) {
            JsonObject promo = e.getAsJsonObject();
            if (String.valueOf(promo.get("label")).equals(String.valueOf(label))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("error", "0");
                answer.add("response", promo.get("response"));
                if (promo.has("FILTER_INFO")) {
                    answer.add("FILTER_INFO", promo.get("FILTER_INFO"));
                }
                return answer.toString();
            }
        }
        return "{\"error\":\"1\"}";
    }

    /** The nearest place of the data within 50 km, as locality, region and country results. */
    private String geocode(double lat, double lng) {
        JsonObject nearest = null;
        // Unlike the real reverse geocoder, which resolves points anywhere, this picks the nearest
        // entry of the places list within 50 km by a flat approximation that scales the longitude
        // difference by cos(lat). At latitude 60, a place one degree east counts as about 55.6 km
        // and is skipped, while one 0.4 degrees north, about 44.5 km, is kept. Because of <=, a
        // later place at an equal distance replaces an earlier one. With no place that close, the
        // answer is ZERO_RESULTS.
        double best = 50;
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            double dLat = Math.toRadians(place.get("lat").getAsDouble() - lat);
            double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double km = 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        if (nearest == null) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        JsonObject city = component(nearest, "city", "locality");
        JsonObject state = component(nearest, "state", "administrative_area_level_1");
        JsonObject country = component(nearest, "country", "country");
        JsonArray results = new JsonArray();
        // Each result holds only types and address_components, and each component only long_name
        // and types, whereas the real API also returns formatted_address, geometry and place_id
        // per result and short_name per component.
        results.add(result("locality", city, state, country));
        results.add(result("administrative_area_level_1", state, country));
        results.add(result("country", country));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.add("results", results);
        return answer.toString();
    }

    private static JsonObject component(JsonObject place, String field, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", place.get(field).getAsString());
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        c.add("types", types);
        return c;
    }

    private static JsonObject result(String type, JsonObject... components) {
        JsonObject r = new JsonObject();
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        r.add("types", types);
        JsonArray list = new JsonArray();
        for (JsonObject c : components) {
            list.add(c);
        }
        r.add("address_components", list);
        return r;
    }

    /** Fields of a form body or a query string. */
    private static Map<String, String> parse(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }
}
