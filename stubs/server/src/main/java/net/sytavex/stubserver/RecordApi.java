package net.sytavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Record endpoints: the correction of a homework picture (its signatures are in UploadApi).
 */
class RecordApi {

    static void register(StubServer s) {
        s.auth("/app/record/correctonpicture", RecordApi::correct);
    }

    /** {answerid, auditdata, fileid} -> kept on the picture of the teacher's homework, now corrected ("10"). */
    static Object correct(StubServer.Call c) {
        JsonArray fileid = c.body.has("fileid") ? c.body.getAsJsonArray("fileid") : new JsonArray();
        for (JsonElement id : fileid) {
            if (c.server.find("uploads", "fileid", id.getAsInt()) == null) throw new StubServer.Fail("No such file");
        }
        if (c.str("auditdata").isEmpty()) throw new StubServer.Fail("Nothing to save");
        for (JsonObject t : c.server.table("tasks")) {
            JsonObject hw = c.server.find("homeworks", "hwid", t.get("hwid").getAsString());
            if (!hw.get("userid").getAsString().equals(c.user.get("userid").getAsString())) continue;
            for (JsonElement e : t.getAsJsonArray("images")) {
                JsonObject img = e.getAsJsonObject();
                if (img.get("answerid").getAsInt() != c.num("answerid")) continue;
                img.addProperty("auditdata", c.str("auditdata"));
                img.add("fileid", fileid);
                img.addProperty("auditstatus", "10");
                return null;
            }
        }
        throw new StubServer.Fail("No such picture");
    }
}
