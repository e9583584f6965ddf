// Stand-in server (see StubServer): sign-up, email codes, log-in (password or Google), forgotten
// passwords, token refresh, the home location and the account state.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts {

    private final StubServer server;
    /** Codes mailed for an address, and the addresses whose code was matched. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> verified = ConcurrentHashMap.newKeySet();

    Accounts(StubServer server) {
        this.server = server;
        server.open("register", this::register);
        server.open("isemailexists", call -> byEmail(call.get("email")) == null
                ? StubServer.ok("The email can be used.") : StubServer.fail("The email has already been taken."));
        server.open("generateotp", call -> mailCode(call.get("email")));
        server.open("matchotp", this::matchCode);
        server.open("login", this::login);
        server.open("google_login", this::googleLogin);
        server.open("forgot_password", call -> byEmail(call.get("email")) == null
                ? StubServer.fail("We can't find a user with that email address.") : mailCode(call.get("email")));
        server.open("match_otp_forgot_password", this::matchCode);
        server.open("reset_password", this::resetPassword);
        server.open("refresh", this::refresh);
        server.signedIn("add_location_api", this::addLocation);
        server.signedIn("active_user", call -> {
            call.user.addProperty("account_status", "active");
            call.user.add("reason", new JsonArray());
            return StubServer.ok("Your account is active.");
        });
        server.signedIn("logout", call -> {
            server.tokens.remove(call.token);
            return StubServer.ok("Logged out.");
        });
    }

    JsonObject byEmail(String email) {
        return server.store.first("users", u -> u.get("email").getAsString().equalsIgnoreCase(email.trim()));
    }

    /** The user as the app reads it: everything but the password. */
    static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private JsonObject signedIn(JsonObject user, String message) {
        JsonObject body = StubServer.ok(message, view(user));
        body.addProperty("token", server.newToken(user.get("id").getAsInt()));
        return body;
    }

    private JsonObject newUser(String firstName, String lastName, String email) {
        JsonObject user = new JsonObject();
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        user.addProperty("full_name", (firstName + " " + lastName).trim());
        user.addProperty("email", email.trim());
        user.addProperty("password", "");
        user.addProperty("dob", "");
        user.addProperty("gender", "");
        user.addProperty("dialing_code", "");
        user.add("phone", JsonNull.INSTANCE);
        user.addProperty("image", "");
        user.add("email_verified_at", JsonNull.INSTANCE);
        user.addProperty("is_location_added", false);
        user.addProperty("account_status", "active");
        user.add("reason", new JsonArray());
        user.addProperty("android_app_version", "1.9");
        user.addProperty("maintenance_mode", false);
        user.addProperty("created_at", StubServer.now());
        return server.store.insert("users", user);
    }

    int addUser(String firstName, String lastName, String email, String password) {
        JsonObject user = newUser(firstName, lastName, email);
        user.addProperty("password", password);
        markVerified(user);
        user.addProperty("is_location_added", true);
        return user.get("id").getAsInt();
    }

    static void markVerified(JsonObject user) {
        JsonObject at = new JsonObject();
        at.addProperty("date", StubServer.now());
        user.add("email_verified_at", at);
    }

    private JsonObject register(StubServer.Call call) {
        String email = call.get("email").trim();
        if (email.isEmpty() || call.get("password").length() < 6) {
            return StubServer.fail("An email and a password of at least 6 characters are needed.");
        }
        if (byEmail(email) != null) {
            return StubServer.fail("The email has already been taken.");
        }
        JsonObject user = newUser(call.get("first_name"), call.get("last_name"), email);
        user.addProperty("password", call.get("password"));
        user.addProperty("dob", call.get("dob"));
        user.addProperty("gender", call.get("gender"));
        for (String key : new String[]{"is_own_business", "business_for", "business_type_id", "reasons"}) {
            if (call.params.containsKey(key)) {
                user.addProperty(key, call.get(key));
            }
        }
        if (verified.contains(email.toLowerCase())) {
            markVerified(user);
        }
        return signedIn(user, "Your account has been created.");
    }

    /**
     * No mail is sent here. The code is stored in codes and server.mail under the trimmed,
     * lower-cased address and printed to standard output, while the reply still says the code has
     * been sent.
     */
    private JsonObject mailCode(String email) {
        if (email.trim().isEmpty()) {
            return StubServer.fail("The email field is required.");
        }
        String code = server.code();
        codes.put(email.trim().toLowerCase(), code);
        server.mail.put(email.trim().toLowerCase(), code);
        System.out.println("stub server: mail to " + email.trim() + ": your code is " + code);
        return StubServer.ok("A code has been sent to " + email.trim() + ".");
    }

    private JsonObject matchCode(StubServer.Call call) {
        String email = call.get("email").trim().toLowerCase();
        String code = codes.get(email);
        if (code == null || !code.equals(call.get("otp").trim())) {
            return StubServer.fail("The code is not valid.");
        }
        codes.remove(email);
        verified.add(email);
        JsonObject user = byEmail(email);
        if (user != null && user.get("email_verified_at").isJsonNull()) {
            markVerified(user);
        }
        return StubServer.ok("The code matches.");
    }

    /** Whether the address proved itself with a mailed code. */
    boolean isVerified(String email) {
        return verified.contains(email.trim().toLowerCase());
    }

    private JsonObject login(StubServer.Call call) {
        JsonObject user = byEmail(call.get("email"));
        if (user == null || user.get("password").getAsString().isEmpty()
                || !user.get("password").getAsString().equals(call.get("password"))) {
            return StubServer.fail("These credentials do not match our records.");
        }
        return signedIn(user, "Logged in.");
    }

    private JsonObject googleLogin(StubServer.Call call) {
        String googleId = call.get("google_id");
        // Home's silent re-login sends no google_id after a sign-in from the log-in screen: the email names the user then.
        JsonObject user = googleId.isEmpty() ? null : server.store.first("users", u -> u.has("google_id") && u.get("google_id").getAsString().equals(googleId));
        if (user == null) {
            user = byEmail(call.get("email"));
        }
        if (user == null) {
            String[] name = call.get("name").trim().split(" ", 2);
            user = newUser(name[0], name.length > 1 ? name[1] : "", call.get("email"));
            user.addProperty("image", call.get("image"));
        }
        if (!googleId.isEmpty()) {
            user.addProperty("google_id", googleId);
        }
        if (user.get("email_verified_at").isJsonNull()) {
            markVerified(user);
        }
        return signedIn(user, "Logged in.");
    }

    private JsonObject resetPassword(StubServer.Call call) {
        String email = call.get("email").trim().toLowerCase();
        JsonObject user = byEmail(email);
        if (user == null || !verified.remove(email)) {
            return StubServer.fail("Please confirm the code sent to your email first.");
        }
        if (call.get("password").length() < 6) {
            return StubServer.fail("The password must be at least 6 characters.");
        }
        user.addProperty("password", call.get("password"));
        return signedIn(user, "Your password has been reset.");
    }

    private JsonObject refresh(StubServer.Call call) {
        long[] old = server.tokens.remove(call.get("token"));
        if (old == null) {
            return StubServer.fail("The token is not valid.");
        }
        JsonObject body = StubServer.ok("Token refreshed.");
        body.addProperty("token", server.newToken((int) old[0]));
        return body;
    }

    private JsonObject addLocation(StubServer.Call call) {
        for (String key : new String[]{"address", "city", "state", "country", "latitude", "longitude"}) {
            call.user.addProperty(key, call.get(key));
        }
        call.user.addProperty("is_location_added", true);
        return StubServer.ok("Your location has been saved.");
    }
}
