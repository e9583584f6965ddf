// Stand-in server (see StubServer): Google's Places web service over the small place list in
// stubs/server/data/places.json. Autocomplete matches the typed text against each place's
// "City, Area, Country"; details give a place's position by its place id.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


final class Places {

    private final JsonArray places;

    Places(StubServer server) {
        places = Catalog.list(server, "places");
        server.open("place/autocomplete/json", this::autocomplete);
        server.open("place/details/json", this::details);
    }

    /**
     * Any key parameter is ignored here, though Google's service refuses a request without a valid
     * API key; predictions also lack Google's matched_substrings and types, and their terms lack
     * Google's offset.
     */
    private JsonObject autocomplete(StubServer.Call call) {
        String input = call.get("input").trim().toLowerCase();
        JsonArray predictions = new JsonArray();
        for (int i = 0; i < places.size(); i++) {
            JsonObject place = places.get(i).getAsJsonObject();
            String description = describe(place);
            if (input.isEmpty() || !description.toLowerCase().contains(input)) {
                continue;
            }
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", description);
            prediction.addProperty("place_id", "place-" + i);
            JsonArray terms = new JsonArray();
            for (String term : new String[]{"name", "area", "country"}) {
                JsonObject t = new JsonObject();
                t.addProperty("value", place.get(term).getAsString());
                terms.add(t);
            }
            prediction.add("terms", terms);
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", place.get("name").getAsString());
            formatting.addProperty("secondary_text", place.get("area").getAsString() + ", " + place.get("country").getAsString());
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        body.add("predictions", predictions);
        return body;
    }

    private JsonObject details(StubServer.Call call) {
        JsonObject body = new JsonObject();
        String id = call.get("placeid");
        int index = id.startsWith("place-") ? Integer.parseInt(id.substring(6)) : -1;
        if (index < 0 || index >= places.size()) {
            body.addProperty("status", "INVALID_REQUEST");
            return body;
        }
        JsonObject place = places.get(index).getAsJsonObject();
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        // Only the position, formatted_address and name are returned, where Google's details
        // result carries many more fields.
        JsonObject result = new JsonObject();
        result.add("geometry", geometry);
        result.addProperty("formatted_address", describe(place));
        result.add("name", place.get("name"));
        body.addProperty("status", "OK");
        body.add("result", result);
        return body;
    }

    private static String describe(JsonObject place) {
        return place.get("name").getAsString() + ", " + place.get("area").getAsString() + ", " + place.get("country").getAsString();
    }
}
