/*
 * Stand-in for the Iberia Plus sign-in and its account data under apps/AppServices/ibplus/
 * (Constants.URL_LOGIN, URL_CARDS, URL_BENEFICIARIES, URL_CREDITSCARD, URL_MOVEMENTS), over
 * stubs/data/spring/accounts.json. POST users/<id>/login checks the id and the PIN of the body
 * ("logInObject.pin"), answers the profile under "response" and opens a session (cookie); a
 * wrong id or PIN answers 401 with the error body the app reads (ErrorResponse). For an open
 * session: GET cards?lang=&level= answers the sections of that language up to that card level,
 * POST beneficiaries, creditcards and movements answer the session's account under "response".
 * Without a session they answer 401 with the session error (code 107).
 */
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Account implements HttpHandler {

    private static final String COOKIE = "IBPSESSION";
    private static final String PREFIX = "/apps/AppServices/ibplus/";

    private final Map<String, JsonObject> sessions = new HashMap<>();
    private JsonObject data;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String method = exchange.getRequestMethod();
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[0].equals("users") && parts[2].equals("login") && method.equals("POST")) {
            login(exchange, parts[1]);
            return;
        }
        String[] answers = { "beneficiaries", "creditcards", "movements" };
        String[] keys = { "beneficiaries", "cards", "movements" };
        int which = -1;
        for (int i = 0; i < answers.length; i++) {
            if (path.equals(answers[i]) && method.equals("POST")) {
                which = i;
            }
        }
        if (which < 0 && !(path.equals("cards") && method.equals("GET"))) {
            StandIns.send(exchange, 404, "");
            return;
        }
        JsonObject account = session(exchange);
        if (account == null) {
            StandIns.send(exchange, 401, data().getAsJsonObject("errors").get("session").toString());
            return;
        }
        if (which < 0) {
            StandIns.send(exchange, 200, sections(exchange.getRequestURI().getQuery()).toString());
            return;
        }
        JsonObject inner = new JsonObject();
        inner.add(keys[which], account.get(keys[which]));
        JsonObject answer = new JsonObject();
        answer.add("response", inner);
        StandIns.send(exchange, 200, answer.toString());
    }

    private void login(HttpExchange exchange, String user) throws IOException {
        String pin = null;
        try {
            JsonObject body = JsonParser.parseString(StandIns.body(exchange)).getAsJsonObject();
            pin = body.getAsJsonObject("logInObject").get("pin").getAsString();
        } catch (RuntimeException e) {
            // no PIN: refused below
        }
        JsonObject account = null;
        for (JsonElement a : data().getAsJsonArray("accounts")) {
            JsonObject candidate = a.getAsJsonObject();
            if (candidate.get("id").getAsString().equalsIgnoreCase(user) && candidate.get("pin").getAsString().equals(pin)) {
                account = candidate;
            }
        }
        if (account == null) {
            StandIns.send(exchange, 401, data().getAsJsonObject("errors").get("login").toString());
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (sessions) {
            sessions.put(token, account);
        }
        JsonObject profile = account.getAsJsonObject("profile").deepCopy();
        profile.addProperty("randomSessionId", token.substring(0, 8));
        JsonObject answer = new JsonObject();
        answer.add("response", profile);
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        StandIns.send(exchange, 200, answer.toString());
    }

    /** The account of the session named by the request's cookie, or null. */
    private JsonObject session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(COOKIE)) {
                synchronized (sessions) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    /** The sections of the asked language (English when it has none) up to the asked card level. */
    private JsonArray sections(String query) throws IOException {
        String lang = "EN";
        int level = 0;
        for (String param : query == null ? new String[0] : query.split("&")) {
            String[] pair = param.split("=", 2);
            if (pair.length == 2 && pair[0].equals("lang")) {
                lang = pair[1].toUpperCase();
            } else if (pair.length == 2 && pair[0].equals("level")) {
                level = Integer.parseInt(pair[1]);
            }
        }
        JsonArray all = data().getAsJsonArray("sections");
        boolean known = false;
        for (JsonElement s : all) {
            known |= s.getAsJsonObject().get("lang").getAsString().equals(lang);
        }
        JsonArray answer = new JsonArray();
        for (JsonElement s : all) {
            JsonObject section = s.getAsJsonObject();
            if (section.get("lang").getAsString().equals(known ? lang : "EN") && section.get("minLevel").getAsInt() <= level) {
                JsonObject row = new JsonObject();
                row.add("name", section.get("name"));
                row.add("url", section.get("url"));
                answer.add(row);
            }
        }
        return answer;
    }

    private synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = JsonParser.parseString(new String(Files.readAllBytes(StandIns.data("spring/accounts.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }
}
