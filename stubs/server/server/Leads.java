// Stand-in server (see StubServer): the leads of a local-service business and what it pays for them.
// A lead is an active hire request (table "hire_requests") of another member in one of the
// business's categories and, if it set service areas, in one of them. What the business did with a
// lead is a row of "leads" (user_id, hire_id, status "unlocked" or "declined"); unlocked leads are
// its responses. Credits: every change is a row of "transactions" (user_id, created_at, msg, flag
// true = credit, credits) and the balance is their sum. Cards are rows of "cards" (brand, last4 and
// expiry only; the number is checked and dropped), the default one named by the user's
// "default_card". Payment is billing: the payment step answers unpaid, so buying adds no credits;
// only recordPayment, a test's own call, adds the credits of a paid purchase.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

final class Leads {

    private static final int PAGE_SIZE = 10;
    private final StubServer server;
    private final Store store;

    Leads(StubServer server) {
        this.server = server;
        this.store = server.store;
        server.signedIn("get_leads_hire_services", call -> {
            List<JsonObject> open = open(server, call.id());
            JsonObject body = page(call, open, false);
            body.addProperty("total", open.size());
            body.addProperty("user_credit", balance(server, call.id()));
            return body;
        });
        server.signedIn("get_single_lead_hire_service", this::lead);
        server.signedIn("unblock_lead", this::unlock);
        server.signedIn("not_interested_lead", call -> {
            JsonObject hire = store.get("hire_requests", call.getInt("hire_id"));
            if (hire == null || !open(server, call.id()).contains(hire)) {
                return StubServer.fail("The lead was not found.");
            }
            mark(call.id(), hire, "declined");
            return StubServer.ok("The lead has been removed from your leads.");
        });
        server.signedIn("get_responses", call -> page(call, unlocked(server, call.id()), true));
        server.signedIn("get_credit_plans", call -> {
            JsonObject body = StubServer.ok("Credit plans", Catalog.list(server, "credit_plans"));
            body.addProperty("user_credit", balance(server, call.id()));
            JsonObject card = defaultCard(call.id());
            body.addProperty("last4", card == null ? "" : card.get("last4").getAsString());
            return body;
        });
        server.signedIn("buy_credit", call -> {
            if (plan(server, call.getInt("credit_plan_id")) == null) {
                return StubServer.fail("The credit plan was not found.");
            }
            if (defaultCard(call.id()) == null) {
                return StubServer.fail("Please add a payment method first.");
            }
            return StubServer.fail("Your payment was not completed, so no credits were added.");
        });
        server.signedIn("transaction_history", call -> {
            List<JsonObject> rows = store.where("transactions", t -> t.get("user_id").getAsInt() == call.id());
            Collections.reverse(rows);
            JsonObject body = page(call, rows, false);
            body.addProperty("user_credit", balance(server, call.id()));
            return body;
        });
        server.signedIn("add_card", this::addCard);
        server.signedIn("retrieve_cards", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject card : store.where("cards", c -> c.get("user_id").getAsInt() == call.id())) {
                JsonObject row = new JsonObject();
                row.addProperty("id", card.get("id").getAsString());
                row.add("brand", card.get("brand"));
                row.add("last4", card.get("last4"));
                data.add(row);
            }
            JsonObject body = StubServer.ok("Cards", data);
            body.addProperty("default_card", Home.text(call.user, "default_card", ""));
            return body;
        });
        server.signedIn("set_defalt_card", call -> {
            if (card(call) == null) {
                return StubServer.fail("The card was not found.");
            }
            call.user.addProperty("default_card", call.get("card_id"));
            return StubServer.ok("Your default card has been changed.");
        });
        server.signedIn("remove_card", call -> {
            JsonObject card = card(call);
            if (card == null) {
                return StubServer.fail("The card was not found.");
            }
            store.table("cards").remove(card.get("id").getAsInt());
            if (call.get("card_id").equals(Home.text(call.user, "default_card", ""))) {
                JsonObject next = store.first("cards", c -> c.get("user_id").getAsInt() == call.id());
                call.user.addProperty("default_card", next == null ? "" : next.get("id").getAsString());
            }
            return StubServer.ok("The card has been removed.");
        });
    }

    /** The user's published business, or null. */
    private static JsonObject business(StubServer server, int userId) {
        return server.store.first("businesses", b -> b.get("user_id").getAsInt() == userId && Home.filled(b, "is_publish"));
    }

    /** Whether the hire request is in one of the business's categories and, if it set areas, in one of them. */
    private static boolean matches(JsonObject business, JsonObject hire) {
        int category = hire.get("category_id").getAsInt();
        boolean inCategory = business.has("category_id") && business.get("category_id").getAsInt() == category;
        for (JsonElement id : business.has("additional_categories") ? business.getAsJsonArray("additional_categories") : new JsonArray()) {
            inCategory |= id.getAsInt() == category;
        }
        JsonArray areas = business.has("service_areas") ? business.getAsJsonArray("service_areas") : new JsonArray();
        boolean inArea = areas.size() == 0;
        for (JsonElement area : areas) {
            boolean same = true;
            for (String key : new String[]{"city", "state", "country"}) {
                String value = Home.text(area.getAsJsonObject(), key, "");
                same &= value.isEmpty() || value.equalsIgnoreCase(Home.text(hire, key, ""));
            }
            inArea |= same;
        }
        return inCategory && inArea && hire.get("user_id").getAsInt() != business.get("user_id").getAsInt();
    }

    private JsonObject mark(int userId, JsonObject hire, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.add("hire_id", hire.get("id"));
        row.addProperty("status", status);
        row.addProperty("created_at", StubServer.now());
        return store.insert("leads", row);
    }

    private static JsonObject marked(StubServer server, int userId, int hireId) {
        return server.store.first("leads", l -> l.get("user_id").getAsInt() == userId && l.get("hire_id").getAsInt() == hireId);
    }

    /** The active requests matching the user's business that it has not unlocked or declined, newest first. */
    static List<JsonObject> open(StubServer server, int userId) {
        JsonObject business = business(server, userId);
        List<JsonObject> rows = server.store.where("hire_requests", h -> business != null && h.get("status").getAsString().equals("active")
                && matches(business, h) && marked(server, userId, h.get("id").getAsInt()) == null);
        Collections.reverse(rows);
        return rows;
    }

    /** The requests the user unlocked, last unlocked first. */
    static List<JsonObject> unlocked(StubServer server, int userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject lead : server.store.where("leads", l -> l.get("user_id").getAsInt() == userId && l.get("status").getAsString().equals("unlocked"))) {
            rows.add(0, server.store.get("hire_requests", lead.get("hire_id").getAsInt()));
        }
        return rows;
    }

    private static int balance(StubServer server, int userId) {
        int credits = 0;
        for (JsonObject t : server.store.where("transactions", t -> t.get("user_id").getAsInt() == userId)) {
            credits += t.get("flag").getAsBoolean() ? t.get("credits").getAsInt() : -t.get("credits").getAsInt();
        }
        return credits;
    }

    private static void transaction(StubServer server, int userId, String msg, boolean credit, int credits) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("created_at", StubServer.now());
        row.addProperty("msg", msg);
        row.addProperty("flag", credit);
        row.addProperty("credits", credits);
        server.store.insert("transactions", row);
    }

    private static JsonObject plan(StubServer server, int id) {
        for (JsonElement plan : Catalog.list(server, "credit_plans")) {
            if (plan.getAsJsonObject().get("id").getAsInt() == id) {
                return plan.getAsJsonObject();
            }
        }
        return null;
    }

    /** A paid purchase of the plan, as the payment processor reports it: its credits go to the user. */
    static void paid(StubServer server, int userId, int planId) {
        int credits = plan(server, planId).get("credits").getAsInt();
        transaction(server, userId, "Bought " + credits + " credits", true, credits);
    }

    private JsonObject category(JsonObject hire) {
        for (JsonElement c : Catalog.list(server, "categories")) {
            JsonObject row = c.getAsJsonObject();
            if (row.get("id").getAsInt() == hire.get("category_id").getAsInt()) {
                String id = row.get("id").getAsString();
                row.remove("image");
                row.addProperty("business_category_count", store.where("businesses", b -> b.has("category_id") && b.get("category_id").getAsString().equals(id)).size());
                return row;
            }
        }
        return null;
    }

    private JsonObject customer(JsonObject hire, boolean contact) {
        JsonObject user = store.user(hire.get("user_id").getAsInt());
        JsonObject row = new JsonObject();
        row.add("id", user.get("id"));
        for (String key : new String[]{"first_name", "last_name", "full_name", "image"}) {
            row.addProperty(key, Home.text(user, key, ""));
        }
        for (String key : new String[]{"dialing_code", "phone", "email"}) {
            row.addProperty(key, contact ? Home.text(user, key, "") : "");
        }
        return row;
    }

    /** The messages about the request between its customer and the user. */
    private List<JsonObject> messages(JsonObject hire, int userId) {
        return store.where("responses", r -> r.get("hire_id").getAsInt() == hire.get("id").getAsInt()
                && (r.get("sender_id").getAsInt() == userId || r.get("receiver_id").getAsInt() == userId));
    }

    private int unread(JsonObject hire, int userId) {
        return (int) messages(hire, userId).stream().filter(r -> r.get("receiver_id").getAsInt() == userId
                && (!r.has("read_at") || r.get("read_at").isJsonNull())).count();
    }

    /** A page of requests as the leads and responses lists read them. */
    private JsonObject page(StubServer.Call call, List<JsonObject> rows, boolean responses) {
        int from = Math.min(rows.size(), (Math.max(call.getInt("page"), 1) - 1) * PAGE_SIZE);
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))) {
            JsonObject item = row.deepCopy();
            if (item.has("category_id")) {
                item.add("category", category(row));
                item.add("user", customer(row, false));
            }
            if (responses) {
                item.add("response", server.gson.toJsonTree(messages(row, call.id())));
                item.addProperty("unread_message_count", unread(row, call.id()));
            }
            data.add(item);
        }
        JsonObject body = StubServer.ok("List", data);
        body.addProperty("last_page", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return body;
    }

    /** One of the user's leads: the customer's contact shows once it is unlocked. */
    private JsonObject lead(StubServer.Call call) {
        JsonObject hire = store.get("hire_requests", call.getInt("hire_id"));
        JsonObject mark = hire == null ? null : marked(server, call.id(), hire.get("id").getAsInt());
        if (hire == null || mark == null && !open(server, call.id()).contains(hire)) {
            return StubServer.fail("The lead was not found.");
        }
        boolean unlocked = mark != null && mark.get("status").getAsString().equals("unlocked");
        JsonObject data = hire.deepCopy();
        data.add("category", category(hire));
        data.add("user", customer(hire, unlocked));
        data.addProperty("unread_message", unread(hire, call.id()));
        JsonObject body = StubServer.ok("Lead", data);
        body.addProperty("user_credit", balance(server, call.id()));
        body.addProperty("lead_status", unlocked ? "unblocked" : "blocked");
        return body;
    }

    /** Pays the lead's credits; the customer hears who unlocked the request. */
    private JsonObject unlock(StubServer.Call call) {
        JsonObject hire = store.get("hire_requests", call.getInt("hire_id"));
        if (hire == null || !open(server, call.id()).contains(hire)) {
            return StubServer.fail("The lead was not found.");
        }
        JsonObject category = category(hire);
        int credits = category.get("credit").getAsInt();
        if (balance(server, call.id()) < credits) {
            return StubServer.fail("You need " + credits + " credits to unlock this lead.");
        }
        mark(call.id(), hire, "unlocked");
        transaction(server, call.id(), "Unlocked a " + category.get("name").getAsString() + " lead", false, credits);
        Notifications.add(server, hire.get("user_id").getAsInt(), "unblock_info", "is interested in your request.", hire.get("id").getAsInt(), call.user);
        return StubServer.ok("The lead has been unlocked.");
    }

    private JsonObject card(StubServer.Call call) {
        JsonObject card = store.get("cards", call.getInt("card_id"));
        return card != null && card.get("user_id").getAsInt() == call.id() ? card : null;
    }

    private JsonObject defaultCard(int userId) {
        JsonObject card = store.get("cards", Integer.parseInt(Home.text(store.user(userId), "default_card", "0")));
        return card != null && card.get("user_id").getAsInt() == userId ? card : null;
    }

    /** Checks the card as a processor would (number by Luhn, expiry not past, CVC) and keeps its brand and last four digits. */
    private JsonObject addCard(StubServer.Call call) {
        String number = call.get("card_number");
        if (!number.matches("[0-9]{13,19}") || !luhn(number)) {
            return StubServer.fail("Your card number is incorrect.");
        }
        Calendar now = Calendar.getInstance();
        int month = call.getInt("exp_month");
        int year = call.getInt("exp_year");
        if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return StubServer.fail("Your card's expiration date is incorrect.");
        }
        if (!call.get("cvc").matches("[0-9]{3,4}")) {
            return StubServer.fail("Your card's security code is incorrect.");
        }
        JsonObject card = new JsonObject();
        card.addProperty("user_id", call.id());
        card.addProperty("brand", number.startsWith("4") ? "Visa" : number.matches("5[1-5].*|2[2-7].*") ? "MasterCard"
                : number.matches("3[47].*") ? "American Express" : number.matches("6011.*|65.*") ? "Discover" : "Card");
        card.addProperty("last4", number.substring(number.length() - 4));
        card.addProperty("exp_month", month);
        card.addProperty("exp_year", year);
        store.insert("cards", card);
        if (defaultCard(call.id()) == null) {
            call.user.addProperty("default_card", card.get("id").getAsString());
        }
        return StubServer.ok("Your card has been added.");
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }
}
