package net.sytavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Homework endpoints: the teacher's homework, publishing it to classes (one task per student), the
 * summary, correcting a task (lock "05", score "10", send back "06") and the files to choose from.
 */
class HomeworkApi {
    private static final String P = "/app/homework/";

    static void register(StubServer s) {
        s.auth(P + "list", HomeworkApi::list);
        s.auth(P + "create", HomeworkApi::create);
        s.auth(P + "weikelist", c -> c.page(files(c, "lessons")));
        s.auth(P + "resourcelist", c -> c.page(files(c, "resources")));
        s.auth(P + "favouritelist", HomeworkApi::favourites);
        s.auth(P + "classlist", c -> c.server.table("classes"));
        s.auth(P + "summary", HomeworkApi::summary);
        s.auth(P + "detail", HomeworkApi::detail);
        s.auth(P + "correctedpicture", HomeworkApi::correctedPicture);
        s.auth(P + "score", HomeworkApi::score);
        s.auth(P + "sendback", HomeworkApi::sendBack);
        s.auth(P + "exitcorrect", HomeworkApi::exitCorrect);
        // The seed's answer pictures are served as small PNGs.
        for (JsonObject t : s.table("tasks")) {
            for (JsonElement img : t.getAsJsonArray("images")) {
                String url = img.getAsJsonObject().get("url").getAsString();
                if (url.startsWith(s.baseUrl() + "/files/")) s.files.put(url.substring(s.baseUrl().length() + 7), png());
            }
        }
    }

    private static String me(StubServer.Call c) {
        return c.user.get("userid").getAsString();
    }

    private static List<JsonObject> tasks(StubServer.Call c, String hwid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : c.server.table("tasks")) if (t.get("hwid").getAsString().equals(hwid)) list.add(t);
        return list;
    }

    private static JsonObject homework(StubServer.Call c, String hwid) {
        JsonObject hw = c.server.find("homeworks", "hwid", hwid);
        if (hw == null || !hw.get("userid").getAsString().equals(me(c))) throw new StubServer.Fail("No such homework");
        return hw;
    }

    /** hwid, title, times and the counts of a homework. */
    private static JsonObject brief(StubServer.Call c, JsonObject hw) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"hwid", "title", "starttime", "endtime"}) o.add(k, hw.get(k));
        List<JsonObject> tasks = tasks(c, hw.get("hwid").getAsString());
        int commit = 0;
        for (JsonObject t : tasks) if ("1".equals(t.get("commitflag").getAsString())) commit++;
        o.addProperty("appointnum", tasks.size());
        o.addProperty("commitnum", commit);
        return o;
    }

    /** {start} -> the teacher's homework, newest first. */
    static Object list(StubServer.Call c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject hw : c.server.table("homeworks")) if (hw.get("userid").getAsString().equals(me(c))) mine.add(brief(c, hw));
        Collections.reverse(mine);
        return c.page(mine);
    }

    /** PublishHomeworkRequestBean -> a homework and an open task for each student of its classes. */
    static Object create(StubServer.Call c) {
        JsonArray clsid = c.body.getAsJsonArray("clsid");
        if (c.str("title").isEmpty() || clsid == null || clsid.size() == 0) throw new StubServer.Fail("Title and classes are needed");
        String hwid = String.valueOf(maxId(c, "homeworks", "hwid") + 1);
        JsonObject hw = c.body.deepCopy();
        hw.addProperty("hwid", hwid);
        hw.addProperty("userid", me(c));
        c.server.insert("homeworks", hw);
        for (JsonElement cls : clsid) {
            for (JsonObject st : c.server.table("students")) {
                if (!st.get("clsid").getAsString().equals(cls.getAsString())) continue;
                JsonObject t = new JsonObject();
                t.addProperty("taskid", maxId(c, "tasks", "taskid") + 1);
                t.addProperty("hwid", hwid);
                for (String k : new String[]{"userid", "username", "useravatar"}) t.add(k, st.get(k));
                t.addProperty("commitflag", "0");
                t.addProperty("auditstatus", "00");
                t.addProperty("audituserid", 0);
                t.addProperty("score", 0);
                for (String k : new String[]{"images", "audios", "videos"}) t.add(k, new JsonArray());
                c.server.insert("tasks", t);
            }
        }
        return null;
    }

    private static int maxId(StubServer.Call c, String table, String key) {
        int max = 0;
        for (JsonObject o : c.server.table(table)) max = Math.max(max, o.get(key).getAsInt());
        return max;
    }

    /** A file row as ResourceBean reads it. */
    private static JsonObject file(JsonObject f) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"resid", "schid", "title", "extension", "createtime"}) o.add(k, f.get(k));
        return o;
    }

    private static List<JsonObject> files(StubServer.Call c, String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : c.server.table(table)) list.add(file(f));
        return list;
    }

    /** {start, type "10" lessons | "20" resources} -> the teacher's favourites of that type. */
    static Object favourites(StubServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject fav : c.server.table("favourites")) {
            if (!fav.get("userid").getAsString().equals(me(c)) || !fav.get("type").getAsString().equals(c.str("type"))) continue;
            JsonObject f = c.server.find("10".equals(c.str("type")) ? "lessons" : "resources", "resid", fav.get("resid").getAsString());
            if (f != null) list.add(file(f));
        }
        return c.page(list);
    }

    /** {hwid} -> GeneralizeData. */
    static Object summary(StubServer.Call c) {
        JsonObject hw = homework(c, c.str("hwid"));
        JsonArray commit = new JsonArray(), uncommit = new JsonArray();
        int scored = 0, sum = 0;
        for (JsonObject t : tasks(c, c.str("hwid"))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"taskid", "username", "useravatar", "commitflag", "auditstatus", "audituserid", "score"}) o.add(k, t.get(k));
            ("1".equals(t.get("commitflag").getAsString()) ? commit : uncommit).add(o);
            if ("10".equals(t.get("auditstatus").getAsString())) {
                scored++;
                sum += t.get("score").getAsInt();
            }
        }
        JsonObject data = brief(c, hw);
        data.addProperty("avgscore", scored == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum * 1.0 / scored));
        data.add("commitlist", commit);
        data.add("uncommitlist", uncommit);
        data.add("homework", brief(c, hw));
        return data;
    }

    /** A task of the teacher's homework. */
    private static JsonObject task(StubServer.Call c) {
        JsonObject t = c.server.find("tasks", "taskid", c.num("taskid"));
        if (t == null) throw new StubServer.Fail("No such work");
        homework(c, t.get("hwid").getAsString());
        return t;
    }

    private static boolean lockedByOther(StubServer.Call c, JsonObject t) {
        return "05".equals(t.get("auditstatus").getAsString()) && !t.get("audituserid").getAsString().equals(me(c));
    }

    /** {taskid} -> TeaHomeWorkDetail; an unscored task is now being corrected by this teacher ("05"). */
    static Object detail(StubServer.Call c) {
        JsonObject t = task(c);
        if (lockedByOther(c, t)) throw new StubServer.Fail("Another teacher is correcting this work");
        if (!"10".equals(t.get("auditstatus").getAsString())) {
            t.addProperty("auditstatus", "05");
            t.addProperty("audituserid", c.user.get("userid").getAsInt());
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"auditstatus", "score", "images", "videos", "audios"}) o.add(k, t.get(k));
        return o;
    }

    /** {answerid} -> CorrectedDetail {auditdata, fileid} of a corrected picture. */
    static Object correctedPicture(StubServer.Call c) {
        for (JsonObject t : c.server.table("tasks")) {
            for (JsonElement e : t.getAsJsonArray("images")) {
                JsonObject img = e.getAsJsonObject();
                if (img.get("answerid").getAsInt() == c.num("answerid") && img.has("auditdata")) {
                    JsonObject o = new JsonObject();
                    o.add("auditdata", img.get("auditdata"));
                    o.add("fileid", img.get("fileid"));
                    return o;
                }
            }
        }
        throw new StubServer.Fail("The picture has no correction");
    }

    /** {taskid, score} -> scored ("10"). */
    static Object score(StubServer.Call c) {
        JsonObject t = task(c);
        if (lockedByOther(c, t)) throw new StubServer.Fail("Another teacher is correcting this work");
        if (c.num("score") <= 0 || c.num("score") > 100) throw new StubServer.Fail("The score must be 1 to 100");
        t.addProperty("auditstatus", "10");
        t.addProperty("score", c.num("score"));
        t.addProperty("audituserid", c.user.get("userid").getAsInt());
        return null;
    }

    /** {taskid, redodescription} -> back to the student ("06", not submitted). */
    static Object sendBack(StubServer.Call c) {
        JsonObject t = task(c);
        if (lockedByOther(c, t)) throw new StubServer.Fail("Another teacher is correcting this work");
        t.addProperty("auditstatus", "06");
        t.addProperty("commitflag", "0");
        t.addProperty("redodescription", c.str("redodescription"));
        t.addProperty("audituserid", 0);
        return null;
    }

    /** {taskid} -> this teacher's "05" lock is released. */
    static Object exitCorrect(StubServer.Call c) {
        JsonObject t = task(c);
        if ("05".equals(t.get("auditstatus").getAsString()) && !lockedByOther(c, t)) {
            t.addProperty("auditstatus", "00");
            t.addProperty("audituserid", 0);
        }
        return null;
    }

    private static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
