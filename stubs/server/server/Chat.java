// Stand-in server (see StubServer): the inbox and one-to-one chat. Its socket.io side (port REST+1,
// the protocol socket.io-client 1.0 speaks) names each socket's user by the handshake query
// user_id, stores and delivers messages, and passes typing and online status on. The REST side
// lists conversations and their messages, accepts, ignores and deletes chats, and keeps the
// messages about hire requests (table "responses").
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Chat {

    private static final int PAGE = 20;
    private final StubServer server;
    private final Store store;
    private final SocketIOServer io;
    /** Members whose app is in front now, and when the others were last seen. */
    private final Set<Integer> online = ConcurrentHashMap.newKeySet();
    private final Map<Integer, String> lastSeen = new ConcurrentHashMap<>();

    Chat(StubServer server) {
        this.server = server;
        this.store = server.store;
        server.signedIn("chat_user_list", this::chatUserList);
        server.signedIn("get_user_inbox", this::userInbox);
        server.signedIn("accept_approved_chat", call -> {
            request(call.id(), call.getInt("accept_id"), true).addProperty("chat_request", "accept");
            return StubServer.ok("You can now chat with each other.");
        });
        server.signedIn("delete_message", call -> {
            int other = call.getInt("receiver_id");
            store.table("messages").values().removeIf(m -> between(m, call.id(), other));
            return StubServer.ok("The conversation has been deleted.");
        });
        server.signedIn("block_report_user", call -> {
            int other = call.getInt("block_user_id");
            store.table("blocks").values().removeIf(b -> num(b, "user_id") == call.id() && num(b, "block_user_id") == other);
            if (!call.get("is_block").equals("1")) {
                return StubServer.ok("The member has been unblocked.");
            }
            JsonObject block = new JsonObject();
            block.addProperty("user_id", call.id());
            block.addProperty("block_user_id", other);
            block.addProperty("report", call.get("report"));
            store.insert("blocks", block);
            return StubServer.ok("The member has been blocked.");
        });
        server.signedIn("get_lead_inbox", call -> StubServer.ok("Leads", inbox(call.id(), false)));
        server.signedIn("get_service_request_inbox", call -> StubServer.ok("Service requests", inbox(call.id(), true)));

        Configuration config = new Configuration();
        config.setHostname(StubServer.HOST);
        config.setPort(StubServer.REST_PORT + 1);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.addConnectListener(client -> status(client, true));
        io.addDisconnectListener(client -> {
            if (io.getAllClients().stream().noneMatch(c -> c != client && user(c) == user(client))) {
                status(client, false);
            }
        });
        io.addEventListener("checkUserStatus", Map.class, (client, data, ack) -> status(client, "1".equals(String.valueOf(data.get("status")))));
        io.addEventListener("sendMessage", Map.class, (client, data, ack) -> ack.sendAckData(map("status", send(user(client), toInt(data.get("to_user_id")), data))));
        io.addEventListener("typing", Map.class, (client, data, ack) -> sendTo(toInt(data.get("typingId")), "typing",
                map("user_id", user(client), "status", toInt(data.get("typingFlag")))));
        io.addEventListener("readMessage", Map.class, (client, data, ack) -> {
            for (JsonObject m : store.where("messages", m -> num(m, "sender_id") == toInt(data.get("senderId")) && num(m, "receiver_id") == user(client))) {
                m.addProperty("read", true);
            }
        });
        io.addEventListener("ignoreChat", Map.class, (client, data, ack) -> {
            int ignored = toInt(data.get("ignoreId"));
            JsonObject request = request(user(client), ignored, false);
            if (request != null) {
                request.addProperty("chat_request", "ignore");
                sendTo(ignored, "ignoreChat", map("user_id", user(client)));
            }
        });
        io.start();
    }

    /** Stores a message and hands it to the receiver's sockets, unless either side blocked or ignored the other. */
    private boolean send(int from, int to, Map<?, ?> data) {
        JsonObject request = request(from, to, false);
        if (blockOf(from, to) != null || request != null && request.get("chat_request").getAsString().equals("ignore")) {
            return false;
        }
        if (request == null) {
            request(from, to, true);
        }
        JsonObject message = new JsonObject();
        message.addProperty("sender_id", from);
        message.addProperty("receiver_id", to);
        message.addProperty("name", String.valueOf(data.get("name")));
        message.addProperty("message", String.valueOf(data.get("message")));
        message.addProperty("message_type", String.valueOf(data.get("message_type")));
        message.addProperty("created_at", StubServer.now());
        message.addProperty("read", false);
        store.insert("messages", message);
        sendTo(to, "getMessage", map("data", server.gson.fromJson(message, Map.class)));
        return true;
    }

    private void status(SocketIOClient client, boolean on) {
        int user = user(client);
        if (on) {
            online.add(user);
        } else if (online.remove(user)) {
            lastSeen.put(user, StubServer.now());
        }
        io.getBroadcastOperations().sendEvent("checkUserStatus", client, map("user_id", user, "status", on ? 1 : 0));
    }

    private void sendTo(int user, String event, Map<String, Object> data) {
        for (SocketIOClient client : io.getAllClients()) {
            if (user(client) == user) {
                client.sendEvent(event, data);
            }
        }
    }

    private JsonObject chatUserList(StubServer.Call call) {
        int me = call.id();
        Map<Integer, JsonObject> last = new LinkedHashMap<>();
        List<JsonObject> messages = store.where("messages", m -> num(m, "sender_id") == me || num(m, "receiver_id") == me);
        messages.sort(Comparator.comparing((JsonObject m) -> num(m, "id")).reversed());
        for (JsonObject m : messages) {
            last.putIfAbsent(num(m, num(m, "sender_id") == me ? "receiver_id" : "sender_id"), m);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : last.entrySet()) {
            JsonObject user = store.user(e.getKey());
            if (user == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", e.getKey());
            row.addProperty("full_name", str(user, "full_name"));
            row.addProperty("image", str(user, "image"));
            row.addProperty("online", online.contains(e.getKey()) ? "1" : "");
            row.addProperty("block", blockOf(me, e.getKey()) == null ? 0 : 1);
            JsonObject lastMessage = brief(e.getValue());
            lastMessage.addProperty("new_message", messages.stream().filter(m -> num(m, "sender_id") == e.getKey()
                    && !m.get("read").getAsBoolean()).count());
            row.add("last_recive_messages", lastMessage);
            rows.add(row);
        }
        JsonObject body = StubServer.ok("Conversations", rows);
        body.add("lead", summary(inbox(me, false)));
        body.add("service_request", summary(inbox(me, true)));
        return body;
    }

    private JsonObject userInbox(StubServer.Call call) {
        int me = call.id();
        int other = call.getInt("receiver_id");
        JsonObject meUser = call.user;
        JsonObject otherUser = store.user(other);
        if (otherUser == null) {
            return StubServer.fail("This member is no longer here.");
        }
        List<JsonObject> messages = store.where("messages", m -> between(m, me, other));
        JsonObject body = page(messages, call.getInt("page_no"));
        JsonObject request = request(me, other, false);
        body.addProperty("chat_request", request == null ? "" : request.get("chat_request").getAsString());
        body.addProperty("ignore_id", request == null ? 0 : num(request, "sender_id"));
        body.addProperty("senderImage", str(meUser, "image"));
        body.addProperty("senderFirstName", str(meUser, "first_name"));
        body.addProperty("senderLastName", str(meUser, "last_name"));
        // The app shows the other member as online when both are set, else "last seen" from senderOnline.
        body.addProperty("senderOnline", online.contains(other) ? StubServer.now() : lastSeen.getOrDefault(other, ""));
        body.addProperty("receiverImage", str(otherUser, "image"));
        body.addProperty("receiverFirstName", str(otherUser, "first_name"));
        body.addProperty("receiverLastName", str(otherUser, "last_name"));
        body.addProperty("receiverOnline", online.contains(other) ? "1" : "");
        JsonObject block = blockOf(me, other);
        body.addProperty("block", block == null ? 0 : 1);
        body.addProperty("block_user_id", block == null ? 0 : num(block, "block_user_id"));
        return body;
    }

    /** One page of a conversation, newest first, as the chat screens page back through it. */
    private JsonObject page(List<JsonObject> messages, int page) {
        messages.sort(Comparator.comparing((JsonObject m) -> num(m, "id")).reversed());
        JsonArray data = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < Math.min(messages.size(), Math.max(page, 1) * PAGE); i++) {
            data.add(messages.get(i));
        }
        JsonObject body = StubServer.ok("Messages", data);
        body.addProperty("last_page", Math.max(1, (messages.size() + PAGE - 1) / PAGE));
        return body;
    }

    /**
     * My conversations about hire requests, newest first, one row per request and member: the
     * requests of others that I answered (leads), or my own requests (service requests).
     */
    private JsonArray inbox(int me, boolean mine) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        List<JsonObject> responses = store.where("responses", r -> num(r, "sender_id") == me || num(r, "receiver_id") == me);
        responses.sort(Comparator.comparing((JsonObject r) -> num(r, "id")).reversed());
        for (JsonObject r : responses) {
            JsonObject hire = store.get("hire_requests", num(r, "hire_id"));
            int other = num(r, num(r, "sender_id") == me ? "receiver_id" : "sender_id");
            JsonObject user = store.user(other);
            if (hire == null || user == null || (num(hire, "user_id") == me) != mine) {
                continue;
            }
            JsonObject row = rows.get(num(r, "hire_id") + "/" + other);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", other);
                row.addProperty("business_name", str(user, "full_name"));
                row.addProperty("image", str(user, "image"));
                row.addProperty("hire_id", num(r, "hire_id"));
                row.addProperty("category_name", category(hire));
                row.add("last_message", brief(r));
                row.addProperty("new_message", 0);
                rows.put(num(r, "hire_id") + "/" + other, row);
            }
            if (num(r, "receiver_id") == me && (!r.has("read_at") || r.get("read_at").isJsonNull())) {
                row.addProperty("new_message", num(row, "new_message") + 1);
            }
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        return list;
    }

    /** The inbox's "Leads" or "Service requests" row: the last message and how many are unread. */
    private static JsonObject summary(JsonArray inbox) {
        JsonObject summary = new JsonObject();
        int unread = 0;
        for (JsonElement row : inbox) {
            unread += num(row.getAsJsonObject(), "new_message");
        }
        summary.add("last_reaponse", inbox.size() == 0 ? JsonNull.INSTANCE : inbox.get(0).getAsJsonObject().get("last_message"));
        summary.addProperty("lead_count", unread);
        return summary;
    }

    /** The chat request between two members (whoever wrote first is its sender_id); makes one when asked. */
    private JsonObject request(int a, int b, boolean make) {
        JsonObject request = store.first("chat_requests", r -> between(r, a, b));
        if (request == null && make) {
            request = new JsonObject();
            request.addProperty("sender_id", a);
            request.addProperty("receiver_id", b);
            request.addProperty("chat_request", "no");
            store.insert("chat_requests", request);
        }
        return request;
    }

    /** A block between two members, either way. */
    private JsonObject blockOf(int a, int b) {
        return store.first("blocks", x -> num(x, "user_id") == a && num(x, "block_user_id") == b
                || num(x, "user_id") == b && num(x, "block_user_id") == a);
    }

    private String category(JsonObject hire) {
        if (hire.has("category") && hire.get("category").isJsonObject()) {
            return str(hire.getAsJsonObject("category"), "name");
        }
        for (JsonElement category : Catalog.list(server, "categories")) {
            if (hire.has("category_id") && num(category.getAsJsonObject(), "id") == num(hire, "category_id")) {
                return str(category.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static JsonObject brief(JsonObject message) {
        JsonObject brief = new JsonObject();
        brief.addProperty("message", str(message, "message"));
        brief.addProperty("created_at", str(message, "created_at"));
        return brief;
    }

    private static boolean between(JsonObject row, int a, int b) {
        return num(row, "sender_id") == a && num(row, "receiver_id") == b || num(row, "sender_id") == b && num(row, "receiver_id") == a;
    }

    private static int user(SocketIOClient client) {
        return toInt(client.getHandshakeData().getSingleUrlParam("user_id"));
    }

    private static int num(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? toInt(row.get(key).getAsString()) : 0;
    }

    private static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private static int toInt(Object value) {
        try {
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
