// Stand-in server (see StubServer): its data, in memory. Rows are JSON objects kept in named
// tables; each new row gets the next id of its table.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

final class Store {

    private final Map<String, Map<Integer, JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> counters = new ConcurrentHashMap<>();

    Map<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ConcurrentSkipListMap<>());
    }

    JsonObject insert(String name, JsonObject row) {
        int id = counters.computeIfAbsent(name, n -> new AtomicInteger()).incrementAndGet();
        row.addProperty("id", id);
        table(name).put(id, row);
        return row;
    }

    JsonObject get(String name, int id) {
        return table(name).get(id);
    }

    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(name).values()) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    JsonObject first(String name, Predicate<JsonObject> test) {
        List<JsonObject> rows = where(name, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    JsonObject user(int id) {
        return get("users", id);
    }
}
