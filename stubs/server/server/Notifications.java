// Stand-in server (see StubServer): the notifications each user receives. Other areas notify a user
// through add(); the list is read newest first, a page at a time, and reading a page marks it read.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public final class Notifications {

    static final int PAGE_SIZE = 20;
    private final StubServer server;

    Notifications(StubServer server) {
        this.server = server;
        server.signedIn("get_notification", this::list);
        server.signedIn("remove_notification", this::remove);
    }

    /**
     * Notifies a user. type is one of the app's notification types (e.g. "profile_view"); hireId
     * names the hire request it is about, if any; fromUser is the users row of the member it comes
     * from, or null for a notice from the service itself. The app shows that member's name before
     * the message, so a member's message begins after the name.
     */
    public static JsonObject add(StubServer server, int userId, String type, String message, Integer hireId, JsonObject fromUser) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("type", type);
        row.addProperty("message", message);
        row.addProperty("hire_id", hireId);
        row.addProperty("created_at", StubServer.now());
        row.addProperty("is_read", false);
        if (fromUser == null) {
            row.add("user", JsonNull.INSTANCE);
        } else {
            JsonObject from = new JsonObject();
            from.addProperty("id", fromUser.get("id").getAsInt());
            from.addProperty("first_name", Home.text(fromUser, "first_name", ""));
            from.addProperty("full_name", Home.text(fromUser, "full_name", ""));
            from.addProperty("business_image", Home.text(fromUser, "image", ""));
            row.add("user", from);
        }
        return server.store.insert("notifications", row);
    }

    private JsonObject list(StubServer.Call call) {
        List<JsonObject> rows = server.store.where("notifications", n -> n.get("user_id").getAsInt() == call.id());
        Collections.reverse(rows);
        int page = Math.max(call.getInt("page"), 1);
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList(Math.min((page - 1) * PAGE_SIZE, rows.size()), Math.min(page * PAGE_SIZE, rows.size()))) {
            row.addProperty("is_read", true);
            data.add(row);
        }
        JsonObject body = StubServer.ok("Your notifications.", data);
        body.addProperty("last_page", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return body;
    }

    private JsonObject remove(StubServer.Call call) {
        JsonObject row = server.store.get("notifications", call.getInt("id"));
        if (row == null || row.get("user_id").getAsInt() != call.id()) {
            return StubServer.fail("The notification was not found.");
        }
        server.store.table("notifications").remove(call.getInt("id"));
        return StubServer.ok("The notification has been removed.");
    }
}
