package net.sytavex.stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/** Account endpoints of the server stand-in. */
class AccountApi {
    static void register(StubServer s) {
        s.open("/app/account/login", AccountApi::login);
    }

    /** {schcode, usertitle, password} -> User {userid, username, useravatar, token}. */
    static Object login(StubServer.Call c) {
        if (c.server.find("schools", "schcode", c.str("schcode")) == null) throw new StubServer.Fail("Unknown school code");
        JsonObject t = null;
        for (JsonObject o : c.server.table("teachers")) {
            if (o.get("schcode").getAsString().equals(c.str("schcode"))
                    && o.get("usertitle").getAsString().equals(c.str("usertitle"))) t = o;
        }
        if (t == null || !t.get("password").getAsString().equals(c.str("password"))) {
            throw new StubServer.Fail("Wrong account or password");
        }
        String token = UUID.randomUUID().toString();
        c.server.tokens.put(token, t.get("userid").getAsString());
        JsonObject user = new JsonObject();
        for (String k : new String[]{"userid", "username", "useravatar"}) user.add(k, t.get(k));
        user.addProperty("token", token);
        return user;
    }
}
