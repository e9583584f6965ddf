// Stand-in server (see StubServer): the dashboard's summary of the signed-in user, worked out from
// what the other areas store. Tables read, each row keyed by "user_id" (a missing table is empty):
// "businesses" (business_name, logo, business_type_name, is_publish, business_view, address),
// "networks" (one row per network profile: first_name, last_name, logo, phone, is_show_business),
// "messages" (receiver_id, read), "notifications" (see Notifications), "leads" and "responses".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Home {

    private final StubServer server;

    Home(StubServer server) {
        this.server = server;
        server.signedIn("businesscheck", this::businessCheck);
    }

    private JsonObject mine(String table, int userId) {
        return server.store.first(table, row -> row.has("user_id") && row.get("user_id").getAsInt() == userId);
    }

    private int count(String table, String userKey, int userId, boolean unreadOnly) {
        return server.store.where(table, row -> row.has(userKey) && row.get(userKey).getAsInt() == userId
                && !(unreadOnly && (filled(row, "is_read") || filled(row, "read")))).size();
    }

    /** Whether the row holds a value for the key other than null, "", "0" or false. */
    static boolean filled(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value != null && value.isJsonPrimitive() && (value.getAsJsonPrimitive().isBoolean()
                ? value.getAsBoolean() : !value.getAsString().isEmpty() && !value.getAsString().equals("0"));
    }

    static String text(JsonObject row, String key, String otherwise) {
        JsonElement value = row == null ? null : row.get(key);
        return value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty() ? value.getAsString() : otherwise;
    }

    private JsonObject businessCheck(StubServer.Call call) {
        int id = call.id();
        JsonObject business = mine("businesses", id);
        JsonObject network = mine("networks", id);
        JsonObject data = new JsonObject();
        data.addProperty("phone", filled(call.user, "phone") || filled(network, "phone"));
        data.addProperty("business", filled(business, "is_publish"));
        data.addProperty("business_id", business == null ? 0 : business.get("id").getAsInt());
        data.addProperty("business_view", Integer.parseInt(text(business, "business_view", "0")));
        data.addProperty("business_network", network != null);
        data.addProperty("business_type", text(business, "business_type_name", null));
        data.addProperty("is_show_business", filled(network, "is_show_business"));
        data.addProperty("business_name", text(business, "business_name", ""));
        data.addProperty("business_logo", text(business, "logo", ""));
        data.addProperty("business_network_first_name", text(network, "first_name", text(call.user, "first_name", "")));
        data.addProperty("business_network_last_name", text(network, "last_name", text(call.user, "last_name", "")));
        data.addProperty("business_network_logo", text(network, "logo", text(call.user, "image", "")));
        data.addProperty("unReadMessageCount", count("messages", "receiver_id", id, true));
        data.addProperty("unreadNotificationCount", count("notifications", "user_id", id, true));
        // A business counts as a local service once a section beyond its address is saved.
        data.addProperty("isLocalService", filled(business, "local_service"));
        data.addProperty("leadsCount", count("leads", "user_id", id, false));
        data.addProperty("responseCount", count("responses", "user_id", id, false));
        data.addProperty("is_address", filled(business, "address"));
        JsonArray list = new JsonArray();
        list.add(data);
        return StubServer.ok("Your dashboard.", list);
    }
}
