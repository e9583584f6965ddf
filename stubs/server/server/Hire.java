// Stand-in server (see StubServer): hiring a local professional. The service categories and their
// questions (stubs/server/data), the customers' requests (table "hire_requests") and the messages
// between a customer and the professionals who answer a request (table "responses").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Hire {

    private static final int PAGE_SIZE = 10;
    private final StubServer server;
    private final Store store;

    Hire(StubServer server) {
        this.server = server;
        this.store = server.store;
        server.signedIn("get_hirelocal_services", this::services);
        server.signedIn("get_category_question", this::questions);
        server.signedIn("hire_service_request", this::request);
        server.signedIn("get_my_request", this::myRequests);
        server.signedIn("get_my_services_request", call -> {
            JsonObject hire = own(call);
            return hire == null ? StubServer.fail("The request was not found.") : StubServer.ok("Request", detail(hire, call.id()));
        });
        server.signedIn("close_request", call -> {
            JsonObject hire = own(call);
            if (hire == null) {
                return StubServer.fail("The request was not found.");
            }
            hire.addProperty("status", "closed");
            return StubServer.ok("Your request has been closed.");
        });
        server.signedIn("send_response_services", this::send);
        server.signedIn("get_response_services", this::messages);
    }

    private JsonObject category(int id) {
        for (JsonElement c : Catalog.list(server, "categories")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject openRequest(int userId, int categoryId) {
        return store.first("hire_requests", h -> h.get("user_id").getAsInt() == userId
                && h.get("category_id").getAsInt() == categoryId && h.get("status").getAsString().equals("active"));
    }

    /** Categories that have businesses listed are the professional services; the rest are other services. */
    private JsonObject services(StubServer.Call call) {
        JsonArray professional = new JsonArray();
        JsonArray other = new JsonArray();
        for (JsonElement c : Catalog.list(server, "categories")) {
            JsonObject row = c.getAsJsonObject();
            String id = row.get("id").getAsString();
            int businesses = store.where("businesses", b -> b.has("category_id") && b.get("category_id").getAsString().equals(id)).size();
            row.addProperty("active_request", openRequest(call.id(), row.get("id").getAsInt()) != null);
            row.addProperty("business_category_count", businesses);
            (businesses > 0 ? professional : other).add(row);
        }
        JsonObject body = StubServer.ok("Services");
        body.add("professionalServices", professional);
        body.add("otherServices", other);
        return body;
    }

    /** The category's questions in file order; question and answer ids count through the file. */
    private JsonObject questions(StubServer.Call call) {
        int categoryId = call.getInt("category_id");
        if (category(categoryId) == null) {
            return StubServer.fail("The selected category is invalid.");
        }
        JsonArray data = new JsonArray();
        int questionId = 0;
        int answerId = 0;
        for (JsonElement q : Catalog.list(server, "questions")) {
            JsonObject question = q.getAsJsonObject();
            questionId++;
            JsonArray answers = new JsonArray();
            for (JsonElement a : question.getAsJsonArray("answers")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", ++answerId);
                answer.addProperty("category_question_id", questionId);
                answer.add("answer", a);
                answers.add(answer);
            }
            if (question.get("category_id").getAsInt() == categoryId) {
                JsonObject row = new JsonObject();
                row.add("question_type", question.get("question_type"));
                row.add("category_question", question.get("category_question"));
                row.add("questions_answer", answers);
                data.add(row);
            }
        }
        JsonObject body = StubServer.ok("Questions", data);
        body.addProperty("question count", data.size());
        return body;
    }

    private JsonObject request(StubServer.Call call) {
        int categoryId = call.getInt("category_id");
        if (category(categoryId) == null) {
            return StubServer.fail("The selected category is invalid.");
        }
        if (openRequest(call.id(), categoryId) != null) {
            return StubServer.fail("You already have an open request in this category.");
        }
        JsonObject hire = new JsonObject();
        hire.addProperty("user_id", call.id());
        hire.addProperty("category_id", categoryId);
        for (String key : new String[]{"location", "city", "state", "country", "description", "time_zone"}) {
            hire.addProperty(key, call.get(key));
        }
        hire.add("question_answer", call.getArray("question_answer"));
        hire.addProperty("status", "active");
        hire.addProperty("created_at", StubServer.now());
        store.insert("hire_requests", hire);
        return StubServer.ok("Your request has been sent to professionals near you.");
    }

    private JsonObject own(StubServer.Call call) {
        JsonObject hire = store.get("hire_requests", call.getInt("hire_id"));
        return hire != null && hire.get("user_id").getAsInt() == call.id() ? hire : null;
    }

    private List<JsonObject> responses(int hireId) {
        return store.where("responses", r -> r.get("hire_id").getAsInt() == hireId);
    }

    private static boolean unread(JsonObject response, int userId) {
        return response.get("receiver_id").getAsInt() == userId
                && (!response.has("read_at") || response.get("read_at").isJsonNull());
    }

    /** Everyone other than the customer who wrote about the request, in the order they first wrote. */
    private Set<Integer> responders(JsonObject hire, boolean unreadOnly) {
        int owner = hire.get("user_id").getAsInt();
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject r : responses(hire.get("id").getAsInt())) {
            if (r.get("sender_id").getAsInt() != owner && (!unreadOnly || unread(r, owner))) {
                ids.add(r.get("sender_id").getAsInt());
            }
        }
        return ids;
    }

    private JsonObject categoryName(JsonObject hire) {
        JsonObject category = new JsonObject();
        category.add("name", category(hire.get("category_id").getAsInt()).get("name"));
        return category;
    }

    private static String text(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private JsonObject myRequests(StubServer.Call call) {
        List<JsonObject> rows = store.where("hire_requests", h -> h.get("user_id").getAsInt() == call.id());
        Collections.reverse(rows);
        JsonArray data = new JsonArray();
        for (JsonObject hire : page(rows, call.getInt("page"))) {
            JsonObject row = new JsonObject();
            row.add("id", hire.get("id"));
            row.add("category", categoryName(hire));
            row.add("created_at", hire.get("created_at"));
            row.add("status", hire.get("status"));
            row.addProperty("reason", "");
            row.addProperty("unread_message_count", responses(hire.get("id").getAsInt()).stream().filter(r -> unread(r, call.id())).count());
            JsonArray users = new JsonArray();
            for (int id : responders(hire, false)) {
                JsonObject user = new JsonObject();
                user.addProperty("id", id);
                user.addProperty("image", text(store.user(id), "image"));
                users.add(user);
            }
            row.add("response_user", users);
            data.add(row);
        }
        JsonObject body = StubServer.ok("My requests", data);
        body.addProperty("last_page", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return body;
    }

    private static List<JsonObject> page(List<JsonObject> rows, int page) {
        int from = Math.min(rows.size(), (Math.max(page, 1) - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** A responder's business (table "businesses", when they published one) or else their name. */
    private JsonObject responder(int userId) {
        JsonObject user = store.user(userId);
        JsonObject business = store.first("businesses", b -> b.has("user_id") && b.get("user_id").getAsInt() == userId);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("business_name", business != null ? text(business, "business_name") : text(user, "full_name"));
        row.addProperty("city", business != null ? text(business, "city") : text(user, "city"));
        row.addProperty("industry", text(business, "industry"));
        row.addProperty("logo", business != null ? text(business, "logo") : text(user, "image"));
        JsonObject who = new JsonObject();
        who.addProperty("id", userId);
        who.addProperty("full_name", text(user, "full_name"));
        who.addProperty("image", text(user, "image"));
        row.add("user", who);
        return row;
    }

    private JsonObject detail(JsonObject hire, int userId) {
        JsonObject data = new JsonObject();
        data.add("id", hire.get("id"));
        data.add("created_at", hire.get("created_at"));
        data.add("category", categoryName(hire));
        data.add("status", hire.get("status"));
        JsonArray unread = new JsonArray();
        for (int id : responders(hire, true)) {
            JsonObject r = responder(id);
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.add("name", r.get("business_name"));
            row.add("image", r.get("logo"));
            unread.add(row);
        }
        data.add("response_services", unread);
        JsonArray all = new JsonArray();
        for (int id : responders(hire, false)) {
            all.add(responder(id));
        }
        data.add("response", all);
        data.add("question_answer", hire.get("question_answer"));
        return data;
    }

    /** A message about a request between its customer and someone else; a professional's tells the customer. */
    private JsonObject send(StubServer.Call call) {
        JsonObject hire = store.get("hire_requests", call.getInt("hire_id"));
        JsonObject receiver = store.user(call.getInt("receiver_id"));
        if (hire == null || receiver == null || call.getInt("receiver_id") == call.id()) {
            return StubServer.fail("The request was not found.");
        }
        int owner = hire.get("user_id").getAsInt();
        if (owner != call.id() && owner != call.getInt("receiver_id")) {
            return StubServer.fail("The request was not found.");
        }
        if (call.get("message").trim().isEmpty()) {
            return StubServer.fail("The message field is required.");
        }
        JsonObject response = new JsonObject();
        response.addProperty("hire_id", hire.get("id").getAsInt());
        response.addProperty("sender_id", call.id());
        response.addProperty("receiver_id", call.getInt("receiver_id"));
        response.addProperty("message", call.get("message").trim());
        response.addProperty("created_at", StubServer.now());
        response.add("read_at", null);
        store.insert("responses", response);
        if (owner != call.id()) {
            Notifications.add(server, owner, "send_response", "sent you a message.", hire.get("id").getAsInt(), call.user);
        }
        return StubServer.ok("Message sent.");
    }

    /** The conversation about a request with one person, newest first; what they sent is now read. */
    private JsonObject messages(StubServer.Call call) {
        JsonObject hire = store.get("hire_requests", call.getInt("hire_id"));
        JsonObject receiver = store.user(call.getInt("receiver_id"));
        if (hire == null) {
            return StubServer.fail("The request was not found.");
        }
        int me = call.id();
        int other = call.getInt("receiver_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : responses(hire.get("id").getAsInt())) {
            int from = r.get("sender_id").getAsInt();
            int to = r.get("receiver_id").getAsInt();
            if (from == me && to == other || from == other && to == me) {
                rows.add(r);
            }
        }
        Collections.reverse(rows);
        JsonArray data = new JsonArray();
        for (JsonObject r : page(rows, call.getInt("page"))) {
            if (unread(r, me)) {
                r.addProperty("read_at", StubServer.now());
            }
            JsonObject row = new JsonObject();
            row.add("sender_id", r.get("sender_id"));
            row.add("message", r.get("message"));
            row.add("created_at", r.get("created_at"));
            data.add(row);
        }
        JsonObject body = StubServer.ok("Messages", data);
        body.addProperty("last_page", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        body.addProperty("receiverFirstName", text(receiver, "first_name"));
        body.addProperty("receiverLastName", text(receiver, "last_name"));
        body.addProperty("receiverImage", text(receiver, "image"));
        body.addProperty("senderFirstName", text(call.user, "first_name"));
        body.addProperty("senderImage", text(call.user, "image"));
        body.add("service_name", categoryName(hire).get("name"));
        body.addProperty("user_delete", receiver == null);
        return body;
    }
}
