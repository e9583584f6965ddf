// Stand-in server (see StubServer): the business network. One profile a user in table "networks"
// ("user_id", names, "logo", headline, bio, where the member lives, "industry_id", "roles", "goals"
// (ids in the lists in stubs/server/data), "expertises", "skills" (texts), social ids); discovery of
// the profiles near a position; my connections: members I have an accepted chat request with (table
// "chat_requests", kept by Chat). Blocked members, either way (table "blocks"), are left out. A
// profile shows its member's published business (table "businesses") when the member lets it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class Network {

    /** How far discovery looks, in km; the app shows it. */
    static final double RADIUS_KM = 100;
    static final int PAGE_SIZE = 20;

    private final StubServer server;

    Network(StubServer server) {
        this.server = server;
        server.signedIn("getindustry", call -> StubServer.ok("Industries", Catalog.list(server, "industries")));
        server.signedIn("getroles", call -> StubServer.ok("Roles", Catalog.list(server, "roles")));
        server.signedIn("getexpertise", call -> StubServer.ok("Expertise", Catalog.list(server, "expertise")));
        server.signedIn("getgoals", call -> StubServer.ok("Goals", Catalog.list(server, "goals")));
        server.signedIn("getbusinessnetworkskills", call -> StubServer.ok("Skills", Catalog.list(server, "skills")));
        server.signedIn("addbusinessnetwork", this::create);
        server.signedIn("getbusinessnetworkinfo", this::info);
        server.signedIn("getnearestbusinessnetwork", this::nearest);
        server.signedIn("get_my_network", this::myNetwork);
        server.signedIn("addbusinessnetworkaddressinfo", call -> update(call, "headline", "bio", "is_show_business",
                "address", "city", "state", "country", "latitude", "longitude"));
        server.signedIn("addbusinessnetworkbasicinfo", call -> update(call, "first_name", "last_name"));
        server.signedIn("addbusinessnetworkindustry", call -> update(call, "industry_id"));
        server.signedIn("updaterole", call -> update(call, "roles"));
        server.signedIn("updateexpertise", call -> update(call, "expertises"));
        server.signedIn("updategoals", call -> update(call, "goals"));
        server.signedIn("addbusinessnetworkskills", call -> update(call, "skills"));
        server.signedIn("addbusinessnetworkinstaaccount", call -> update(call, "insta_id"));
        server.signedIn("add_business_network_linkedin_account", call -> update(call, "linkedin_id"));
        server.signedIn("removebusinessnetworkaccount", this::removeAccount);
        server.signedIn("deletenetworkprofile", call -> {
            JsonObject network = mine(call);
            if (network == null) {
                return StubServer.fail("You have no network profile.");
            }
            server.store.table("networks").remove(network.get("id").getAsInt());
            return StubServer.ok("Your network profile has been deleted.");
        });
    }

    private JsonObject byUser(int userId) {
        return server.store.first("networks", n -> n.get("user_id").getAsInt() == userId);
    }

    private JsonObject mine(StubServer.Call call) {
        return byUser(call.id());
    }

    private JsonObject create(StubServer.Call call) throws Exception {
        if (call.user.get("phone").isJsonNull()) {
            return StubServer.fail("Please verify your phone number first.");
        }
        JsonObject network = mine(call);
        if (network == null) {
            network = new JsonObject();
            network.addProperty("user_id", call.id());
            network.addProperty("logo", call.user.get("image").getAsString());
            network.addProperty("insta_id", "");
            network.addProperty("linkedin_id", "");
            network.add("skills", new JsonArray());
            server.store.insert("networks", network);
        }
        update(call, "first_name", "last_name", "headline", "bio", "is_show_business", "address", "city", "state",
                "country", "latitude", "longitude", "industry_id", "roles", "goals", "expertises");
        return StubServer.ok("Your network profile has been created.");
    }

    /** Copies the given fields of the call onto my profile, and the photo when one is sent. */
    private JsonObject update(StubServer.Call call, String... keys) throws Exception {
        JsonObject network = mine(call);
        if (network == null) {
            return StubServer.fail("Please create your network profile first.");
        }
        for (String key : keys) {
            if (key.equals("latitude") || key.equals("longitude")) {
                network.addProperty(key, Double.parseDouble(call.get(key)));
            } else if (key.equals("is_show_business") || key.equals("industry_id")) {
                network.addProperty(key, call.getInt(key));
            } else if (key.equals("roles") || key.equals("goals")) {
                JsonArray ids = new JsonArray();
                for (JsonElement id : call.getArray(key)) {
                    ids.add(id.getAsInt());
                }
                network.add(key, ids);
            } else if (key.equals("expertises") || key.equals("skills")) {
                network.add(key, call.getArray(key));
            } else {
                network.addProperty(key, call.get(key));
            }
        }
        if (call.files.containsKey("logo")) {
            network.addProperty("logo", server.keep(call.files.get("logo")));
        }
        return StubServer.ok("Your network profile has been updated.");
    }

    private JsonObject removeAccount(StubServer.Call call) {
        String key = call.get("flag").equals("insta") ? "insta_id" : call.get("flag").equals("link") ? "linkedin_id" : null;
        JsonObject network = mine(call);
        if (key == null || network == null) {
            return StubServer.fail("There is no such account to disconnect.");
        }
        network.addProperty(key, "");
        return StubServer.ok("The account has been disconnected.");
    }

    private JsonObject info(StubServer.Call call) {
        JsonObject network = byUser(call.getInt("user_id"));
        return StubServer.ok("Network profile", network == null ? new JsonObject() : view(network));
    }

    /** Profiles of others within RADIUS_KM of the given position, nearest first, a page at a time. */
    private JsonObject nearest(StubServer.Call call) {
        double lat, lng;
        try {
            lat = Double.parseDouble(call.get("latitude"));
            lng = Double.parseDouble(call.get("longitude"));
        } catch (NumberFormatException e) {
            return StubServer.fail("Your location is needed to find entrepreneurs near you.");
        }
        List<JsonObject> near = server.store.where("networks", n -> n.get("user_id").getAsInt() != call.id()
                && !blocked(call.id(), n.get("user_id").getAsInt())
                && km(lat, lng, n.get("latitude").getAsDouble(), n.get("longitude").getAsDouble()) <= RADIUS_KM);
        near.sort(Comparator.comparingDouble(n -> km(lat, lng, n.get("latitude").getAsDouble(), n.get("longitude").getAsDouble())));
        int page = Math.max(1, call.getInt("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(near.size(), page * PAGE_SIZE); i++) {
            data.add(view(near.get(i)));
        }
        JsonObject body = StubServer.ok("Entrepreneurs near you", data);
        body.addProperty("last_page", Math.max(1, (near.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        body.addProperty("km", RADIUS_KM);
        return body;
    }

    /** The members I have an accepted chat request with, each with that request. */
    private JsonObject myNetwork(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject request : server.store.where("chat_requests", r -> r.get("chat_request").getAsString().equals("accept")
                && (r.get("sender_id").getAsInt() == call.id() || r.get("receiver_id").getAsInt() == call.id()))) {
            int other = request.get("sender_id").getAsInt() == call.id() ? request.get("receiver_id").getAsInt() : request.get("sender_id").getAsInt();
            JsonObject network = byUser(other);
            if (network != null && !blocked(call.id(), other)) {
                JsonObject item = view(network);
                JsonObject state = new JsonObject();
                state.add("accept_id", request.get("receiver_id"));
                state.add("chat_request", request.get("chat_request"));
                item.add("user_request", state);
                data.add(item);
            }
        }
        JsonObject body = StubServer.ok("My network", data);
        body.addProperty("last_page", 1);
        return body;
    }

    /** Whether either user blocked the other. */
    private boolean blocked(int a, int b) {
        return server.store.first("blocks", r -> r.get("user_id").getAsInt() == a && r.get("block_user_id").getAsInt() == b
                || r.get("user_id").getAsInt() == b && r.get("block_user_id").getAsInt() == a) != null;
    }

    /** A profile as the app reads it: the lists with their items, the member and their phone. */
    private JsonObject view(JsonObject network) {
        JsonObject out = network.deepCopy();
        JsonObject user = server.store.user(network.get("user_id").getAsInt());
        out.add("phone", user.get("phone"));
        out.add("industry", find("industries", network.get("industry_id").getAsInt()));
        out.add("roles", items(network, "roles", "role_id", "role", "roles"));
        out.add("goals", items(network, "goals", "goal_id", "goal", "goals"));
        out.add("expertises", items(network, "expertises", null, "expertise", null));
        out.add("skills", items(network, "skills", null, "skill", null));
        JsonObject member = new JsonObject();
        member.add("id", user.get("id"));
        member.add("first_name", network.get("first_name"));
        member.add("last_name", network.get("last_name"));
        member.addProperty("full_name", network.get("first_name").getAsString() + " " + network.get("last_name").getAsString());
        member.add("logo", network.get("logo"));
        // The member's published business, when their profile shows it (table "businesses", kept by Business).
        JsonObject business = server.store.first("businesses", b -> b.get("user_id").getAsInt() == user.get("id").getAsInt());
        JsonObject type = new JsonObject();
        type.addProperty("type", "");
        if (business != null && business.get("is_publish").getAsInt() == 1 && network.get("is_show_business").getAsInt() == 1) {
            type.add("type", business.get("business_type_name"));
            JsonObject shown = new JsonObject();
            shown.add("business_name", business.get("business_name"));
            member.add("business", shown);
        }
        member.add("business_type", type);
        out.add("user", member);
        return out;
    }

    /** Each chosen item as {business_network_id, <key>_id, <key>: item}: ids looked up in a list, texts as they are. */
    private JsonArray items(JsonObject network, String field, String idKey, String key, String list) {
        JsonArray out = new JsonArray();
        for (JsonElement chosen : network.getAsJsonArray(field)) {
            JsonObject item = new JsonObject();
            item.add("business_network_id", network.get("id"));
            if (list != null) {
                item.addProperty(idKey, chosen.getAsInt());
                item.add(key, find(list, chosen.getAsInt()));
            } else {
                JsonObject text = new JsonObject();
                text.add(key, chosen);
                item.add(key, text);
            }
            out.add(item);
        }
        return out;
    }

    private JsonElement find(String list, int id) {
        for (JsonElement item : Catalog.list(server, list)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** Distance over the earth's surface. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
