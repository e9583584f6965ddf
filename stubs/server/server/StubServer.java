// Stand-in for the app's REST server and Google's Places web service, which can't be had here: a
// small server on this machine that does their work with the data in memory. The app reaches it
// through the host in Constants (system property "valdetor.host", this machine by default).
// Endpoints are named by the last part of their path; each area's endpoints live in a class of
// their own that registers them here.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The app's setting (see Constants): "host:port" of this server; chat answers on the next port. */
    static final String SERVER = System.getProperty("valdetor.server", "localhost:8080");
    static final String HOST = SERVER.substring(0, SERVER.indexOf(':'));
    static final int REST_PORT = Integer.parseInt(SERVER.substring(SERVER.indexOf(':') + 1));
    private static StubServer running;

    /** One endpoint: takes the call, returns the JSON body to send. */
    public interface Endpoint {
        JsonObject handle(Call call) throws Exception;
    }

    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> signedIn = new HashMap<>();
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final Path uploads;
    /** token -> {user_id, expires (millis)} */
    final Map<String, long[]> tokens = new ConcurrentHashMap<>();
    /** Mail the server sent, by address: the last one wins (an inbox a run may read). */
    final Map<String, String> mail = new ConcurrentHashMap<>();
    final Store store = new Store();
    private HttpServer http;
    Accounts accounts;

    private StubServer() throws IOException {
        uploads = Files.createTempDirectory("stub-uploads");
    }

    /** Starts the servers once per process; later calls return the running one. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer server = new StubServer();
            server.accounts = new Accounts(server);
            new Places(server);
            new Network(server);
            new Business(server);
            new Catalog(server);
            new Home(server);
            new Notifications(server);
            new Settings(server);
            new Hire(server);
            new Chat(server);
            new Leads(server);
            server.http = HttpServer.create(new InetSocketAddress(REST_PORT), 0);
            server.http.createContext("/", server::serve);
            server.http.setExecutor(Executors.newCachedThreadPool());
            server.http.start();
            running = server;
        }
        return running;
    }

    /** An endpoint anyone may call; the bearer token, when valid, still names the user. */
    void open(String name, Endpoint endpoint) {
        open.put(name, endpoint);
    }

    /** An endpoint that needs a valid bearer token. */
    void signedIn(String name, Endpoint endpoint) {
        signedIn.put(name, endpoint);
    }

    /** The last mail the server sent to this address, or null. */
    public String mailTo(String address) {
        return mail.get(address.toLowerCase());
    }

    /**
     * A member who signed up earlier: email confirmed, home location set. Returns the user's id.
     */
    public int addUser(String firstName, String lastName, String email, String password) {
        return accounts.addUser(firstName, lastName, email, password);
    }

    /** The server's own data, for a run to set up: adds a row to a table and returns it with its id. */
    public JsonObject insert(String table, JsonObject row) {
        return store.insert(table, row);
    }

    /** The server's own data, for a run to read back: the rows of a table. */
    public java.util.List<JsonObject> rows(String table) {
        return store.where(table, row -> true);
    }

    /** The user with this email as the app reads it (all but the password), or null. */
    public JsonObject user(String email) {
        JsonObject user = accounts.byEmail(email);
        return user == null ? null : Accounts.view(user);
    }

    /** What the server's staff do: put an account on hold or suspend it, giving the reasons. */
    public void setAccountStatus(String email, String status, String... reasons) {
        JsonObject user = store.first("users", u -> u.get("email").getAsString().equalsIgnoreCase(email));
        JsonArray list = new JsonArray();
        for (String reason : reasons) {
            list.add(reason);
        }
        user.addProperty("account_status", status);
        user.add("reason", list);
    }

    /**
     * What the payment processor reports once a member has paid for a credit plan: the plan's
     * credits are theirs. Only a test calls this; the server's own payment step answers unpaid.
     */
    public void recordPayment(int userId, int planId) {
        Leads.paid(this, userId, planId);
    }

    /** Lets every token run out, as time would. */
    public void expireTokens() {
        for (long[] t : tokens.values()) {
            t[1] = 0;
        }
    }

    String newToken(int userId) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), new long[]{userId, System.currentTimeMillis() + 24L * 3600 * 1000});
        return token.toString();
    }

    static JsonObject ok(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.addProperty("message", message);
        return body;
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject body = ok(message);
        body.add("data", data);
        return body;
    }

    static JsonObject fail(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", false);
        body.addProperty("message", message);
        return body;
    }

    /** The server's clock as the app reads it: UTC "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** Keeps an uploaded file and returns the address it is served from. */
    String keep(Call.Upload upload) throws IOException {
        String name = System.nanoTime() + "-" + upload.fileName.replaceAll("[^A-Za-z0-9.]", "");
        Files.write(uploads.resolve(name), upload.content);
        return "http://" + HOST + ":" + REST_PORT + "/uploads/" + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/uploads/")) {
                Path file = uploads.resolve(path.substring("/uploads/".length()).replace("/", ""));
                send(exchange, Files.exists(file) ? 200 : 404, Files.exists(file) ? Files.readAllBytes(file) : new byte[0], "application/octet-stream");
                return;
            }
            if (path.equals("/privacy-policy") || path.equals("/terms-and-conditions")) {
                String title = path.equals("/privacy-policy") ? "Privacy policy" : "Terms and conditions";
                send(exchange, 200, ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8), "text/html");
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/maps/api/place/")) {
                name = "place/" + path.substring("/maps/api/place/".length());
            }
            Call call = new Call(this, exchange, name);
            JsonObject body;
            if (open.containsKey(name)) {
                body = open.get(name).handle(call);
            } else if (signedIn.containsKey(name)) {
                if (call.user == null) {
                    body = fail("Your session has ended. Please log in again.");
                    body.addProperty("code", 401);
                } else {
                    body = signedIn.get(name).handle(call);
                }
            } else {
                send(exchange, 404, "{\"status\":false,\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            send(exchange, 200, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, ("{\"status\":false,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: its parameters (query, form or multipart fields), files and signed-in user. */
    public static final class Call {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final JsonObject user;
        final String token;

        Call(StubServer server, HttpExchange exchange, String name) throws IOException {
            parse(exchange.getRequestURI().getRawQuery(), true);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0 && (type == null || !type.contains("json"))) {
                parse(new String(body, StandardCharsets.UTF_8), false);
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            long[] t = server.tokens.get(token);
            user = t != null && t[1] > System.currentTimeMillis() ? server.store.user((int) t[0]) : null;
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        int id() {
            return user.get("id").getAsInt();
        }

        int getInt(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double getDouble(String key) {
            try {
                return Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JsonArray getArray(String key) {
            String value = get(key);
            return value.isEmpty() ? new JsonArray() : new Gson().fromJson(value, JsonArray.class);
        }

        /**
         * The app sends GET values raw, with only spaces, "&", "#" and "+" escaped; form bodies are
         * URL-encoded.
         */
        private void parse(String query, boolean raw) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key, raw), decode(value, raw));
            }
        }

        private static String decode(String s, boolean raw) {
            if (raw) {
                return s.replace("%20", " ").replace("%26", "&").replace("%23", "#").replace("%2B", "+");
            }
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String partName = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (partName == null) {
                    continue;
                }
                if (fileName != null) {
                    files.put(partName, new Upload(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
                } else {
                    params.put(partName, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String name) {
            int at = headers.indexOf(" " + name + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + name + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int start = at + name.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        /** An uploaded file part. */
        static final class Upload {
            final String fileName;
            final byte[] content;

            Upload(String fileName, byte[] content) {
                this.fileName = fileName;
                this.content = content;
            }
        }
    }
}
