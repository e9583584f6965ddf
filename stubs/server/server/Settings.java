// Stand-in server (see StubServer): the account settings of the signed-in user: their details,
// editing them (a new email only once its mailed code was matched), the password and deleting the
// account.
package server;

import com.google.gson.JsonObject;

final class Settings {

    private final StubServer server;

    Settings(StubServer server) {
        this.server = server;
        server.signedIn("getuserdetail", this::detail);
        server.signedIn("edituserinformation", this::edit);
        server.signedIn("changepassword", this::changePassword);
        server.signedIn("deleteaccount", this::delete);
    }

    private JsonObject detail(StubServer.Call call) {
        JsonObject data = Accounts.view(call.user);
        data.addProperty("phone", Home.text(call.user, "phone", ""));
        data.addProperty("email_verify", !call.user.get("email_verified_at").isJsonNull());
        return StubServer.ok("Your details.", data);
    }

    private JsonObject edit(StubServer.Call call) throws Exception {
        JsonObject user = call.user;
        String email = call.get("email").trim();
        if (call.get("first_name").trim().isEmpty() || call.get("last_name").trim().isEmpty() || email.isEmpty()) {
            return StubServer.fail("The first name, last name and email are required.");
        }
        if (!email.equalsIgnoreCase(user.get("email").getAsString())) {
            JsonObject other = server.accounts.byEmail(email);
            if (other != null) {
                return StubServer.fail("The email has already been taken.");
            }
            if (!server.accounts.isVerified(email)) {
                return StubServer.fail("Please confirm the code sent to " + email + " first.");
            }
            user.addProperty("email", email);
            Accounts.markVerified(user);
        }
        for (String key : new String[]{"first_name", "last_name", "dob", "gender", "dialing_code", "phone"}) {
            if (call.params.containsKey(key)) {
                user.addProperty(key, call.get(key).trim());
            }
        }
        user.addProperty("full_name", (call.get("first_name").trim() + " " + call.get("last_name").trim()).trim());
        if (call.files.containsKey("logo")) {
            user.addProperty("image", server.keep(call.files.get("logo")));
        }
        return StubServer.ok("Your details have been saved.");
    }

    private JsonObject changePassword(StubServer.Call call) {
        if (!call.user.get("password").getAsString().equals(call.get("old_password"))) {
            return StubServer.fail("The current password is not correct.");
        }
        if (call.get("new_password").length() < 6) {
            return StubServer.fail("The password must be at least 6 characters.");
        }
        call.user.addProperty("password", call.get("new_password"));
        return StubServer.ok("Your password has been changed.");
    }

    private JsonObject delete(StubServer.Call call) {
        int id = call.id();
        server.store.table("users").remove(id);
        server.tokens.values().removeIf(t -> t[0] == id);
        for (String table : new String[]{"businesses", "networks", "notifications"}) {
            server.store.table(table).values().removeIf(row -> row.has("user_id") && row.get("user_id").getAsInt() == id);
        }
        return StubServer.ok("Your account has been deleted.");
    }
}
