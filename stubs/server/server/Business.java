// Stand-in server (see StubServer): publishing a business. Each user has at most one row in table
// "businesses" ("user_id", the owner's address, "category_id", "additional_categories", name, type,
// logo, phone, location, website, rate, hours, extra info, "service_areas", "business_type_id",
// "business_type_name", "is_publish"); its services are rows of "business_services" and their
// pictures rows of "service_media". Categories are the list in stubs/server/data/categories.json.
// Home's business status and the phone step of business tools are answered here too, and so are
// the business pages, deleting a business and what the owner's business card shows (the user's
// "is_show_*" values).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class Business {

    private final StubServer server;
    private final Store store;
    private final JsonArray categories;

    Business(StubServer server) {
        this.server = server;
        this.store = server.store;
        this.categories = Catalog.list(server, "categories");
        server.signedIn("add_my_address", call -> {
            if (call.get("city").isEmpty()) {
                return StubServer.fail("Please choose your city.");
            }
            copy(call, mine(call), "address", "city", "state", "country");
            return StubServer.ok("Your address has been saved.");
        });
        server.signedIn("addbusinessnetworkphone", call -> {
            if (!call.get("phone").matches("[0-9]{10}")) {
                return StubServer.fail("Please give a 10-digit phone number.");
            }
            call.user.addProperty("phone", call.get("phone"));
            call.user.addProperty("dialing_code", call.get("dialing_code"));
            return StubServer.ok("Your phone number has been saved.");
        });
        server.signedIn("getbusinessinfostatus", this::status);
        server.signedIn("getprimarycategory", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement c : categories) {
                JsonObject row = category(c.getAsJsonObject().get("id").getAsInt());
                row.addProperty("active_request", !store.where("hire_requests", h -> h.get("user_id").getAsInt() == call.id()
                        && h.get("category_id").getAsInt() == row.get("id").getAsInt() && h.get("status").getAsString().equals("active")).isEmpty());
                data.add(row);
            }
            return StubServer.ok("Categories", data);
        });
        server.signedIn("getbusinesscategory", this::businessCategory);
        server.signedIn("get_leads_category_suggestion", call -> {
            JsonArray services = new JsonArray();
            for (JsonElement c : categories) {
                JsonObject row = c.getAsJsonObject().deepCopy();
                String id = row.get("id").getAsString();
                row.addProperty("active_request", false);
                row.addProperty("business_category_count", store.where("businesses", b -> b.has("category_id") && b.get("category_id").getAsString().equals(id)).size());
                services.add(row);
            }
            JsonObject body = StubServer.ok("Suggestions");
            body.add("services", services);
            return body;
        });
        server.signedIn("businessaddcategory", this::addCategory);
        server.signedIn("getbusinessbasicinfo", call -> section(call, "type", "business_name", "description", "website", "logo"));
        server.signedIn("businessaddnameintruction", this::addBasicInfo);
        server.signedIn("getbusinessphone", call -> section(call, "dialing_code", "business_phone"));
        server.signedIn("addbusinessphone", call -> {
            if (call.get("have_phone").equals("1") && !call.get("business_phone").matches("[0-9]{10}")) {
                return StubServer.fail("Please give a 10-digit phone number.");
            }
            copy(call, mine(call), "business_phone", "dialing_code", "have_phone");
            return StubServer.ok("Your business phone has been saved.");
        });
        server.signedIn("getbusinesslocation", call -> filled(mine(call), "have_location") ? section(call, "have_location", "location_type",
                "address", "city", "province", "postal_code", "country", "latitude", "longitude", "is_private") : StubServer.fail("No location yet."));
        server.signedIn("addbusinesslocation", call -> {
            if (call.get("address").isEmpty()) {
                return StubServer.fail("Please add your business location.");
            }
            copy(call, mine(call), "have_location", "location_type", "address", "city", "province", "postal_code", "country",
                    "latitude", "longitude", "is_private");
            return StubServer.ok("Your business location has been saved.");
        });
        server.signedIn("getbusinesswebsite", call -> section(call, "website"));
        server.signedIn("addbussinesswebsite", call -> {
            copy(call, mine(call), "website", "have_website");
            return StubServer.ok("Your website has been saved.");
        });
        server.signedIn("getbusinessservice", call -> StubServer.ok("Services", services(call.id())));
        server.signedIn("removebusinessservice", call -> {
            JsonObject service = store.get("business_services", call.getInt("id"));
            if (service == null || service.get("user_id").getAsInt() != call.id()) {
                return StubServer.fail("The service was not found.");
            }
            store.table("business_services").remove(call.getInt("id"));
            return StubServer.ok("The service has been removed.");
        });
        server.signedIn("getservicessuggestion", this::serviceSuggestion);
        server.signedIn("addbusinessservice", this::addService);
        server.signedIn("remove_business_service_attachment", call -> {
            JsonObject media = store.get("service_media", call.getInt("media_id"));
            if (media == null || media.get("user_id").getAsInt() != call.id()) {
                return StubServer.fail("The attachment was not found.");
            }
            store.table("service_media").remove(call.getInt("media_id"));
            return StubServer.ok("The attachment has been removed.");
        });
        server.signedIn("getbusinesshourlyrate", call -> section(call, "min_hourly_rate", "max_hourly_rate", "hourly_rate_currency",
                "is_consultation_free", "duration"));
        server.signedIn("addbusinesshourlyrate", call -> {
            if (call.getDouble("max_hourly_rate") <= call.getDouble("min_hourly_rate")) {
                return StubServer.fail("Maximum rate should be greater then minimum rate");
            }
            copy(call, mine(call), "min_hourly_rate", "max_hourly_rate", "hourly_rate_currency", "is_consultation_free", "duration");
            return StubServer.ok("Your hourly rate has been saved.");
        });
        server.signedIn("getbusinesshours", call -> {
            JsonObject body = section(call, "business_hours_type");
            JsonElement hours = mine(call).get("business_hours");
            body.getAsJsonObject("data").add("business_hours", hours == null ? JsonNull.INSTANCE : hours);
            return body;
        });
        server.signedIn("addbusinesshours", call -> {
            JsonObject business = copy(call, mine(call), "business_hours_type");
            business.add("business_hours", server.gson.fromJson(call.get("business_hours"), JsonObject.class));
            return StubServer.ok("Your business hours have been saved.");
        });
        server.signedIn("getadditionalinfo", call -> section(call, "business_start_date", "employees", "year_of_experience"));
        server.signedIn("addadditionalinfo", call -> {
            copy(call, mine(call), "business_start_date", "employees", "year_of_experience");
            return StubServer.ok("Your additional info has been saved.");
        });
        server.signedIn("get_service_area", this::serviceAreas);
        server.signedIn("add_service_area", call -> {
            JsonArray areas = call.getArray("location");
            if (areas.size() == 0) {
                return StubServer.fail("Please Add atleast one location");
            }
            mine(call).add("service_areas", areas);
            return StubServer.ok("Your service areas have been saved.");
        });
        server.signedIn("publishbusinessdata", call -> {
            JsonObject status = status(call).getAsJsonObject("data");
            for (String key : new String[]{"category", "basic_info", "business_location", "service_areas"}) {
                if (!status.get(key).getAsBoolean()) {
                    return StubServer.fail("Please fill all the required details first.");
                }
            }
            publish(mine(call), 1);
            return StubServer.ok("Your business has been published.");
        });
        server.signedIn("addbusinesswebsitegameapp", this::addAppGameWebsite);
        server.signedIn("getyourbusinessdetail", this::detail);
        server.signedIn("getbusinesswebsitegameapp", call -> {
            JsonObject business = page(call);
            if (business == null) {
                return StubServer.fail("The business was not found.");
            }
            JsonObject data = new JsonObject();
            data.add("user_id", business.get("user_id"));
            data.add("business_type_id", business.get("business_type_id"));
            for (String key : new String[]{"logo", "business_type_name", "business_name", "description", "address", "published_on",
                    "website", "business_phone", "play_store_url", "app_store_url"}) {
                data.addProperty(key, Home.text(business, key, ""));
            }
            return StubServer.ok("Business", data);
        });
        server.signedIn("deletebusinessprofile", call -> {
            store.table("businesses").values().removeIf(b -> b.get("user_id").getAsInt() == call.id());
            store.table("business_services").values().removeIf(s -> s.get("user_id").getAsInt() == call.id());
            store.table("service_media").values().removeIf(m -> m.get("user_id").getAsInt() == call.id());
            return StubServer.ok("Your business profile has been deleted.");
        });
        server.signedIn("get_detail_hide_show", call -> {
            JsonObject data = new JsonObject();
            for (String key : CARD) {
                data.addProperty(key, call.user.has(key) ? call.user.get(key).getAsInt() : 1);
            }
            return StubServer.ok("Business card", data);
        });
        server.signedIn("submit_detail_hide_show", call -> {
            for (String key : CARD) {
                call.user.addProperty(key, call.get(key).equals("0") ? 0 : 1);
            }
            return StubServer.ok("Your business card has been saved.");
        });
    }

    /** What the business card may show, each shown (1) until its owner hides it (0). */
    private static final String[] CARD = {"is_show_headline", "is_show_location", "is_show_description", "is_show_phone",
            "is_show_email", "is_show_website", "is_show_instagram_link", "is_show_linkedin_link"};

    /** The business page of "user_id" (the caller's own when empty): others see it once published, and each look counts as a view. */
    private JsonObject page(StubServer.Call call) {
        int userId = call.get("user_id").isEmpty() ? call.id() : call.getInt("user_id");
        JsonObject business = store.first("businesses", b -> b.get("user_id").getAsInt() == userId);
        if (business == null || userId != call.id() && business.get("is_publish").getAsInt() != 1) {
            return null;
        }
        if (userId != call.id()) {
            business.addProperty("business_view", Integer.parseInt(Home.text(business, "business_view", "0")) + 1);
        }
        return business;
    }

    private static double number(JsonObject row, String key) {
        try {
            return Double.parseDouble(Home.text(row, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A local-service business page with all its sections. */
    private JsonObject detail(StubServer.Call call) {
        JsonObject business = page(call);
        if (business == null) {
            return StubServer.fail("The business was not found.");
        }
        int userId = business.get("user_id").getAsInt();
        JsonObject data = categories(business);
        for (String key : new String[]{"logo", "business_name", "description", "business_phone", "dialing_code", "website", "address",
                "hourly_rate_currency", "duration", "business_hours_type", "business_start_date", "employees"}) {
            data.addProperty(key, Home.text(business, key, ""));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        data.add("user", user);
        data.addProperty("latitude", number(business, "latitude"));
        data.addProperty("longitude", number(business, "longitude"));
        data.addProperty("min_hourly_rate", (int) number(business, "min_hourly_rate"));
        data.addProperty("max_hourly_rate", (int) number(business, "max_hourly_rate"));
        data.addProperty("is_consultation_free", (int) number(business, "is_consultation_free"));
        data.addProperty("year_of_experience", number(business, "year_of_experience"));
        data.add("service", services(userId));
        JsonArray areas = new JsonArray();
        for (JsonElement area : business.has("service_areas") ? business.getAsJsonArray("service_areas") : new JsonArray()) {
            areas.add(area.getAsJsonObject().get("location"));
        }
        data.add("service_area", areas);
        data.add("business_hours", business.has("business_hours") ? business.get("business_hours") : JsonNull.INSTANCE);
        return StubServer.ok("Business", data);
    }

    /** The signed-in user's business row, made on first use. */
    private JsonObject mine(StubServer.Call call) {
        JsonObject business = store.first("businesses", b -> b.get("user_id").getAsInt() == call.id());
        if (business == null) {
            business = new JsonObject();
            business.addProperty("user_id", call.id());
            business.addProperty("is_publish", 0);
            store.insert("businesses", business);
        }
        return business;
    }

    /** Stores the call's values under the same keys; saving any section but the address makes it a local service. */
    private static JsonObject copy(StubServer.Call call, JsonObject business, String... keys) {
        for (String key : keys) {
            business.addProperty(key, call.get(key));
        }
        if (!keys[0].equals("address")) {
            business.addProperty("local_service", true);
        }
        return business;
    }

    private static boolean filled(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value != null && !value.isJsonNull() && !(value.isJsonArray() ? value.getAsJsonArray().size() == 0 : value.getAsString().isEmpty());
    }

    /** A section as the app reads it back: the stored values, "" where none. */
    private JsonObject section(StubServer.Call call, String... keys) {
        JsonObject business = mine(call);
        JsonObject data = new JsonObject();
        for (String key : keys) {
            data.add(key, filled(business, key) ? business.get(key) : server.gson.toJsonTree(""));
        }
        return StubServer.ok("Business", data);
    }

    private JsonObject category(int id) {
        for (JsonElement c : categories) {
            JsonObject row = c.getAsJsonObject();
            if (row.get("id").getAsInt() == id) {
                JsonObject category = new JsonObject();
                category.add("id", row.get("id"));
                category.add("name", row.get("name"));
                category.add("image_url", row.get("image"));
                return category;
            }
        }
        return null;
    }

    private JsonObject status(StubServer.Call call) {
        JsonObject business = mine(call);
        JsonObject data = new JsonObject();
        data.addProperty("basic_info", filled(business, "business_name"));
        data.addProperty("business_type", filled(business, "business_type_id"));
        data.addProperty("service", services(call.id()).size() > 0);
        data.addProperty("category", filled(business, "category_id"));
        data.addProperty("additional_categories", filled(business, "additional_categories"));
        data.addProperty("additional_info", filled(business, "business_start_date") || filled(business, "employees")
                || filled(business, "year_of_experience"));
        data.addProperty("website", filled(business, "have_website"));
        data.addProperty("business_hours", filled(business, "business_hours_type"));
        data.addProperty("business_phone", filled(business, "have_phone"));
        data.addProperty("business_location", filled(business, "have_location"));
        data.addProperty("business_hourly_rate", filled(business, "min_hourly_rate"));
        data.addProperty("service_areas", filled(business, "service_areas"));
        data.addProperty("is_publish", business.get("is_publish").getAsInt() == 1);
        data.addProperty("app_store_url", filled(business, "app_store_url"));
        data.addProperty("play_store_url", filled(business, "play_store_url"));
        return StubServer.ok("Business status", data);
    }

    private JsonObject businessCategory(StubServer.Call call) {
        return StubServer.ok("Business categories", categories(mine(call)));
    }

    private JsonObject categories(JsonObject business) {
        JsonObject data = new JsonObject();
        data.add("category", filled(business, "category_id") ? category(business.get("category_id").getAsInt()) : JsonNull.INSTANCE);
        JsonArray additional = new JsonArray();
        if (business.has("additional_categories")) {
            for (JsonElement id : business.getAsJsonArray("additional_categories")) {
                JsonObject item = new JsonObject();
                item.add("category", category(id.getAsInt()));
                additional.add(item);
            }
        }
        data.add("additional_categories", additional);
        return data;
    }

    private JsonObject addCategory(StubServer.Call call) {
        if (category(call.getInt("category_id")) == null) {
            return StubServer.fail("Please Add Business Category");
        }
        Set<Integer> additional = new LinkedHashSet<>();
        for (JsonElement id : call.getArray("additional_categories")) {
            if (category(id.getAsInt()) == null) {
                return StubServer.fail("The category is not known.");
            }
            if (id.getAsInt() != call.getInt("category_id")) {
                additional.add(id.getAsInt());
            }
        }
        JsonObject business = mine(call);
        business.addProperty("category_id", call.getInt("category_id"));
        business.add("additional_categories", server.gson.toJsonTree(additional));
        business.addProperty("local_service", true);
        return StubServer.ok("Your business categories have been saved.");
    }

    private JsonObject addBasicInfo(StubServer.Call call) throws Exception {
        JsonObject business = mine(call);
        if (call.get("business_name").isEmpty() || call.get("description").isEmpty()) {
            return StubServer.fail("Please add the business name and description.");
        }
        copy(call, business, "business_name", "description", "website");
        business.addProperty("type", call.get("business_type"));
        if (call.files.containsKey("logo")) {
            business.addProperty("logo", server.keep(call.files.get("logo")));
        }
        return StubServer.ok("Your business details have been saved.");
    }

    /** The user's services, each with its pictures. */
    private JsonArray services(int userId) {
        JsonArray list = new JsonArray();
        for (JsonObject service : store.where("business_services", s -> s.get("user_id").getAsInt() == userId)) {
            JsonObject copy = service.deepCopy();
            JsonArray media = new JsonArray();
            for (JsonObject m : store.where("service_media", m -> m.get("service_id").getAsInt() == service.get("id").getAsInt())) {
                JsonObject item = new JsonObject();
                item.add("id", m.get("id"));
                item.add("media", m.get("media"));
                media.add(item);
            }
            copy.add("media", media);
            list.add(copy);
        }
        return list;
    }

    /** Service names that other businesses offer, and the category names, holding the keyword. */
    private JsonObject serviceSuggestion(StubServer.Call call) {
        String keyword = call.get("keyword").trim().toLowerCase();
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement c : categories) {
            names.add(c.getAsJsonObject().get("name").getAsString());
        }
        for (JsonObject service : store.where("business_services", s -> true)) {
            names.add(service.get("service_name").getAsString());
        }
        JsonArray data = new JsonArray();
        for (String name : names) {
            if (name.toLowerCase().contains(keyword)) {
                JsonObject item = new JsonObject();
                item.addProperty("service_name", name);
                data.add(item);
            }
        }
        return StubServer.ok("Suggestions", data);
    }

    private JsonObject addService(StubServer.Call call) throws Exception {
        if (call.get("service_name").isEmpty() || call.get("description").isEmpty()) {
            return StubServer.fail("Please add the service name and description.");
        }
        JsonObject service = call.get("service_id").isEmpty() ? null : store.get("business_services", call.getInt("service_id"));
        if (service == null || service.get("user_id").getAsInt() != call.id()) {
            service = new JsonObject();
            service.addProperty("user_id", call.id());
            store.insert("business_services", service);
            service.add("service_id", service.get("id"));
        }
        for (String key : new String[]{"service_name", "description", "price"}) {
            service.addProperty(key, call.get(key));
        }
        service.addProperty("variable_price", call.getInt("variable_price"));
        for (StubServer.Call.Upload upload : call.files.values()) {
            JsonObject media = new JsonObject();
            media.addProperty("user_id", call.id());
            media.add("service_id", service.get("id"));
            media.addProperty("media", server.keep(upload));
            store.insert("service_media", media);
        }
        mine(call).addProperty("local_service", true);
        return StubServer.ok("Your service has been saved.");
    }

    /** Ten areas a page, pages counted from 1. */
    private JsonObject serviceAreas(StubServer.Call call) {
        JsonObject business = mine(call);
        JsonArray areas = business.has("service_areas") ? business.getAsJsonArray("service_areas") : new JsonArray();
        int page = Math.max(1, call.getInt("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(areas.size(), page * 10); i++) {
            data.add(areas.get(i));
        }
        JsonObject body = StubServer.ok("Service areas", data);
        body.addProperty("last_page", Math.max(1, (areas.size() + 9) / 10));
        return body;
    }

    private void publish(JsonObject business, int typeId) {
        business.addProperty("business_type_id", typeId);
        for (JsonElement type : Catalog.list(server, "business_types")) {
            if (type.getAsJsonObject().get("id").getAsInt() == typeId) {
                business.add("business_type_name", type.getAsJsonObject().get("type"));
            }
        }
        business.addProperty("is_publish", 1);
    }

    private JsonObject addAppGameWebsite(StubServer.Call call) throws Exception {
        int typeId = call.getInt("business_type_id");
        if (typeId < 2 || typeId > 4 || call.get("business_name").isEmpty() || call.get("website").isEmpty()) {
            return StubServer.fail("Please fill the business name, its type and website.");
        }
        JsonObject business = mine(call);
        for (String key : new String[]{"business_name", "description", "website", "address", "app_store_url", "play_store_url", "published_on"}) {
            business.addProperty(key, call.get(key));
        }
        if (call.files.containsKey("logo")) {
            business.addProperty("logo", server.keep(call.files.get("logo")));
        }
        publish(business, typeId);
        return StubServer.ok("Your business has been listed.");
    }
}
