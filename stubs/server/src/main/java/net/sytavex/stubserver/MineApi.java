package net.sytavex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Mine endpoints: the teacher's lessons ("10"), resources ("20") and favourites, adding them to a
 * class cloud-disk folder, previews, question counts per class, the timetable by month.
 */
class MineApi {
    static void register(StubServer s) {
        s.auth("/app/classstorage/videolist", c -> c.page(files(c, "lessons")));
        s.auth("/app/classstorage/resourcelist", c -> c.page(files(c, "resources")));
        s.auth("/app/classstorage/favouritelist", MineApi::favourites);
        s.auth("/app/classstorage/addfile", MineApi::addFile);
        s.auth("/app/classstorage/previewvideo", c -> file(c, "lessons", c.str("resid")).get("url"));
        s.auth("/app/classstorage/previewresource", c -> file(c, "resources", c.str("resid")).get("url"));
        s.auth("/app/statistics/classlist", c -> c.server.table("classes"));
        s.auth("/app/statistics/questionstatistics", MineApi::questionStatistics);
        s.auth("/app/timetable/calendar", MineApi::calendar);
    }

    /** The files of the teacher's school in a table. */
    static List<JsonObject> files(StubServer.Call c, String table) {
        String schid = c.server.find("schools", "schcode", c.user.get("schcode").getAsString()).get("schid").getAsString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : c.server.table(table)) if (f.get("schid").getAsString().equals(schid)) list.add(f);
        return list;
    }

    static JsonObject file(StubServer.Call c, String table, String resid) {
        for (JsonObject f : files(c, table)) if (f.get("resid").getAsString().equals(resid)) return f;
        throw new StubServer.Fail("No such file");
    }

    /** {start, type}: the teacher's favourites of that type. */
    static Object favourites(StubServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : c.server.table("favourites")) {
            if (f.get("userid").equals(c.user.get("userid")) && f.get("type").getAsString().equals(c.str("type"))) {
                list.add(file(c, "10".equals(c.str("type")) ? "lessons" : "resources", f.get("resid").getAsString()));
            }
        }
        return c.page(list);
    }

    /** {resid[], folderid, clsid}: files into the class folder (0 = its root), each once. */
    static Object addFile(StubServer.Call c) {
        String clsid = c.str("clsid");
        String folderid = c.str("folderid");
        if (c.server.find("classes", "clsid", clsid) == null) throw new StubServer.Fail("No such class");
        JsonObject folder = c.server.find("folders", "folderid", folderid);
        if (!"0".equals(folderid) && (folder == null || !folder.get("clsid").getAsString().equals(clsid))) {
            throw new StubServer.Fail("No such folder");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : c.body.getAsJsonArray("resid")) {
            String resid = id.getAsString();
            boolean lesson = c.server.find("lessons", "resid", resid) != null;
            file(c, lesson ? "lessons" : "resources", resid);
            JsonObject row = new JsonObject();
            row.addProperty("folderid", folderid);
            row.addProperty("clsid", clsid);
            row.addProperty("resid", resid);
            row.addProperty("type", lesson ? "10" : "20");
            rows.add(row);
        }
        for (JsonObject row : rows) if (!c.server.table("diskfiles").contains(row)) c.server.insert("diskfiles", row);
        return null;
    }

    /** {clsid}: the questions of the class's students, answered (state "1") or not. */
    static Object questionStatistics(StubServer.Call c) {
        int total = 0;
        int answered = 0;
        for (JsonObject q : c.server.table("questions")) {
            JsonObject student = c.server.find("students", "userid", q.get("userid").getAsString());
            if (student == null || !student.get("clsid").getAsString().equals(c.str("clsid"))) continue;
            total++;
            if (q.has("state") && "1".equals(q.get("state").getAsString())) answered++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", total);
        r.addProperty("answered", answered);
        r.addProperty("unanswered", total - answered);
        return r;
    }

    /** {time: yyyy-MM}: the teacher's courses that month, by start. */
    static Object calendar(StubServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : c.server.table("timetable")) {
            if (t.get("userid").equals(c.user.get("userid")) && t.get("starttime").getAsString().startsWith(c.str("time") + "-")) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((JsonObject t) -> t.get("starttime").getAsString()));
        return list;
    }
}
