package net.sytavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Q&A endpoints: questions (state "0" unanswered, "1" answered), answers, classic marks, history. */
class QaApi {
    static void register(StubServer s) {
        s.auth("/app/qa/noanswerlist", QaApi::noAnswerList);
        s.auth("/app/qa/classiclist", c -> c.page(sorted(c, q -> q.get("classic").getAsBoolean())));
        s.auth("/app/qa/markclassic", QaApi::markClassic);
        s.auth("/app/qa/historylist", c -> c.page(sorted(c, q -> answeredBy(c, q))));
        s.auth("/app/qa/detail", QaApi::detail);
        s.auth("/app/qa/answer", QaApi::answer);
    }

    interface Filter {
        boolean keep(JsonObject question);
    }

    /** The questions that pass, newest first. */
    static List<JsonObject> sorted(StubServer.Call c, Filter f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : c.server.table("questions")) if (f.keep(q)) list.add(q);
        list.sort(Comparator.comparing((JsonObject q) -> q.get("updatetime").getAsString()).reversed());
        return list;
    }

    static boolean answeredBy(StubServer.Call c, JsonObject q) {
        for (JsonObject a : c.server.table("answers")) {
            if (a.get("questionid").getAsInt() == q.get("questionid").getAsInt()
                    && a.get("userid").getAsString().equals(c.user.get("userid").getAsString())) return true;
        }
        return false;
    }

    /** QATeaList {logbtn: "1" when this teacher has a history, list}. */
    static Object noAnswerList(StubServer.Call c) {
        JsonObject r = new JsonObject();
        r.addProperty("logbtn", sorted(c, q -> answeredBy(c, q)).isEmpty() ? "0" : "1");
        r.add("list", c.server.gson.toJsonTree(sorted(c, q -> "0".equals(q.get("state").getAsString()))));
        return r;
    }

    static JsonObject question(StubServer.Call c) {
        JsonObject q = c.server.find("questions", "questionid", c.num("questionid"));
        if (q == null) throw new StubServer.Fail("No such question");
        return q;
    }

    /** Toggles the question's classic mark. */
    static Object markClassic(StubServer.Call c) {
        JsonObject q = question(c);
        q.addProperty("classic", !q.get("classic").getAsBoolean());
        return null;
    }

    /** The question with description {text, images, audios, videos} and its answers. */
    static Object detail(StubServer.Call c) {
        JsonObject q = question(c).deepCopy();
        JsonObject d = new JsonObject();
        d.add("text", q.remove("description"));
        for (String k : new String[]{"images", "audios", "videos"}) d.add(k, q.remove(k));
        q.add("description", d);
        JsonArray answers = new JsonArray();
        for (JsonObject a : c.server.table("answers")) {
            if (a.get("questionid").getAsInt() == q.get("questionid").getAsInt()) answers.add(a);
        }
        q.add("answers", answers);
        return q;
    }

    /** AnswerRequest {questionid, description}: its media must be this teacher's uploads. */
    static Object answer(StubServer.Call c) {
        JsonObject q = question(c);
        JsonObject d = c.body.getAsJsonObject("description");
        boolean empty = d == null || d.get("text") == null || d.get("text").getAsString().trim().isEmpty();
        for (String k : new String[]{"images", "audios", "videos"}) {
            if (d == null || d.get(k) == null) continue;
            for (JsonElement m : d.getAsJsonArray(k)) {
                JsonObject up = c.server.find("uploads", "fileid", m.getAsJsonObject().get("fileid").getAsString());
                if (up == null || !up.get("userid").getAsString().equals(c.user.get("userid").getAsString())) {
                    throw new StubServer.Fail("Unknown file");
                }
                empty = false;
            }
        }
        if (empty) throw new StubServer.Fail("The answer is empty");
        JsonObject a = new JsonObject();
        a.addProperty("answerid", c.server.table("answers").size() + 1);
        a.add("questionid", q.get("questionid"));
        for (String k : new String[]{"userid", "username", "useravatar"}) a.add(k, c.user.get(k));
        a.addProperty("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        a.add("description", d);
        c.server.insert("answers", a);
        q.addProperty("state", "1");
        return null;
    }
}
