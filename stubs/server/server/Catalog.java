// Stand-in server (see StubServer): the fixed lists the app offers to choose from, read from
// stubs/server/data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class Catalog {

    Catalog(StubServer server) {
        server.open("getbusinesstypes", call -> {
            JsonObject body = StubServer.ok("Business types");
            body.add("businessTypes", list(server, "business_types"));
            return body;
        });
        server.open("getreasons", call -> StubServer.ok("Reasons", list(server, "reasons")));
    }

    /** A list kept in stubs/server/data/<name>.json. */
    static JsonArray list(StubServer server, String name) {
        return server.gson.fromJson(new InputStreamReader(
                Catalog.class.getResourceAsStream("/" + name + ".json"), StandardCharsets.UTF_8), JsonArray.class);
    }
}
