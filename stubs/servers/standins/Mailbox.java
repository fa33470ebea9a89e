/*
 * Stand-in for the mailbox under MobiMSL/mbox/ (Constants.URLMBOX, URLREAD, URLDELETE,
 * URLMULTIDELETE, URLMULTIREAD). It keeps each user's messages in memory; a user id starts from
 * stubs/data/spring/messages.json the first time it is seen. GET <user>/messages answers the
 * mailbox as a MessagesList; PUT <user>/messages/<mid>?read=<bool> marks one message, DELETE
 * <user>/messages/<mid> deletes one, <user>/multidelete/<ids> and <user>/multiread/<ids> (ids
 * joined by commas) delete or mark several. A change answers the mailbox as it is after it; a
 * message the user no longer has answers 404 with an error body.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Mailbox implements HttpHandler {

    private final Map<String, List<JsonObject>> boxes = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // <user>/messages[/<mid>], <user>/multidelete/<ids> or <user>/multiread/<ids>
        String[] parts = exchange.getRequestURI().getPath().substring("/MobiMSL/mbox/".length()).split("/");
        String method = exchange.getRequestMethod();
        String query = exchange.getRequestURI().getQuery();
        if (parts.length < 2 || parts[0].isEmpty()) {
            StandIns.send(exchange, 404, "");
            return;
        }
        synchronized (boxes) {
            List<JsonObject> box = box(parts[0]);
            String action = parts[1];
            boolean found = true;
            if (action.equals("messages") && parts.length == 2 && method.equals("GET")) {
                // the mailbox as it is
            } else if (action.equals("messages") && parts.length == 3 && method.equals("PUT")) {
                boolean read = query == null || !query.contains("read=false");
                found = apply(box, parts[2], false, read) > 0;
            } else if (action.equals("messages") && parts.length == 3 && method.equals("DELETE")) {
                found = apply(box, parts[2], true, false) > 0;
            } else if (action.equals("multidelete") && parts.length == 3) {
                apply(box, parts[2], true, false);
            } else if (action.equals("multiread") && parts.length == 3) {
                apply(box, parts[2], false, true);
            } else {
                StandIns.send(exchange, 404, "");
                return;
            }
            if (!found) {
                StandIns.send(exchange, 404, "{\"code\":404,\"serverErrorCode\":404,\"messages\":[\"Message not found\"]}");
                return;
            }
            JsonArray messages = new JsonArray();
            for (JsonObject m : box) {
                messages.add(m);
            }
            JsonObject list = new JsonObject();
            list.add("messages", messages);
            list.addProperty("totalMessages", box.size());
            StandIns.send(exchange, 200, list.toString());
        }
    }

    /** The user's messages, from the data file the first time the user is seen. */
    private List<JsonObject> box(String user) throws IOException {
        List<JsonObject> box = boxes.get(user);
        if (box == null) {
            String text = new String(Files.readAllBytes(StandIns.data("spring").resolve("messages.json")),
                    StandardCharsets.UTF_8);
            box = new ArrayList<>();
            for (JsonElement m : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("messages")) {
                box.add(m.getAsJsonObject());
            }
            boxes.put(user, box);
        }
        return box;
    }

    /** Deletes, or marks read or unread, the messages with the given comma-joined ids; returns how many. */
    private static int apply(List<JsonObject> box, String ids, boolean delete, boolean read) {
        List<String> wanted = Arrays.asList(ids.split(","));
        int count = 0;
        for (Iterator<JsonObject> it = box.iterator(); it.hasNext(); ) {
            JsonObject m = it.next();
            if (!wanted.contains(m.get("mid").getAsString())) {
                continue;
            }
            count++;
            if (delete) {
                it.remove();
            } else {
                m.addProperty("wasRead", read);
            }
        }
        return count;
    }
}
