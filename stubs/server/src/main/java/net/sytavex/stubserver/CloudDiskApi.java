package net.sytavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Class cloud disks: folders (parentid "0" = the disk's root) and diskfiles (lessons, type "10", or
 * resources, type "20", placed in a folder). Rows sent to the app: {type ("0" folder), folderid,
 * resid, title, extension, createtime, url}. Also the member list of the teacher's classes.
 */
class CloudDiskApi {
    static void register(StubServer s) {
        s.auth("/app/classstorage/classdisk", c -> c.page(c.server.table("classes")));
        s.auth("/app/classstorage/folderfiles", CloudDiskApi::folderFiles);
        s.auth("/app/classstorage/createfolder", CloudDiskApi::createFolder);
        s.auth("/app/classstorage/search", CloudDiskApi::search);
        s.auth("/app/classstorage/foldertree", c -> folder(c.server, "0", c.str("clsid"),
                c.server.find("classes", "clsid", c.str("clsid")).get("classname").getAsString()));
        s.auth("/app/classstorage/movefile", CloudDiskApi::moveFile);
        s.auth("/app/member/list", CloudDiskApi::members);
    }

    /** {folderid, clsid, sort "10" newest first / "20" by name, start}: sub-folders, then files. */
    static Object folderFiles(StubServer.Call c) {
        List<JsonObject> folders = new ArrayList<>();
        for (JsonObject f : c.server.table("folders")) {
            if (is(f, "clsid", c.str("clsid")) && is(f, "parentid", c.str("folderid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("type", "0");
                row.add("folderid", f.get("folderid"));
                row.add("title", f.get("name"));
                row.add("createtime", f.get("createtime"));
                folders.add(row);
            }
        }
        List<JsonObject> files = files(c, c.str("folderid"), "");
        Comparator<JsonObject> order = "20".equals(c.str("sort"))
                ? Comparator.comparing(o -> o.get("title").getAsString().toLowerCase())
                : Comparator.<JsonObject, String>comparing(o -> o.get("createtime").getAsString()).reversed();
        folders.sort(order);
        files.sort(order);
        folders.addAll(files);
        return c.page(folders);
    }

    /** The class's files in folderid (null: any folder) whose title holds keyword. */
    static List<JsonObject> files(StubServer.Call c, String folderid, String keyword) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : c.server.table("diskfiles")) {
            if (!is(d, "clsid", c.str("clsid")) || folderid != null && !is(d, "folderid", folderid)) continue;
            String type = d.get("type").getAsString();
            JsonObject res = c.server.find("10".equals(type) ? "lessons" : "resources", "resid", d.get("resid").getAsString());
            if (!res.get("title").getAsString().toLowerCase().contains(keyword.toLowerCase())) continue;
            JsonObject row = new JsonObject();
            row.addProperty("type", type);
            row.add("folderid", d.get("folderid"));
            for (String k : new String[]{"resid", "title", "extension", "createtime", "url"}) row.add(k, res.get(k));
            rows.add(row);
        }
        return rows;
    }

    /** {parentid, clsid, name}. */
    static Object createFolder(StubServer.Call c) {
        int id = 900;
        for (JsonObject f : c.server.table("folders")) id = Math.max(id, f.get("folderid").getAsInt());
        JsonObject f = new JsonObject();
        f.addProperty("folderid", String.valueOf(id + 1));
        f.addProperty("parentid", c.str("parentid"));
        f.addProperty("clsid", c.str("clsid"));
        f.addProperty("name", c.str("name"));
        f.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.server.insert("folders", f);
        return null;
    }

    /** {clsid, keyword, start}: the class's files in any folder, newest first. */
    static Object search(StubServer.Call c) {
        List<JsonObject> rows = files(c, null, c.str("keyword"));
        rows.sort(Comparator.<JsonObject, String>comparing(o -> o.get("createtime").getAsString()).reversed());
        return c.page(rows);
    }

    /** DiskFolder {folderid, name, children} of a class, from folder id down. */
    static JsonObject folder(StubServer s, String id, String clsid, String name) {
        JsonObject node = new JsonObject();
        node.addProperty("folderid", id);
        node.addProperty("name", name);
        JsonArray children = new JsonArray();
        for (JsonObject f : s.table("folders")) {
            if (is(f, "clsid", clsid) && is(f, "parentid", id)) {
                children.add(folder(s, f.get("folderid").getAsString(), clsid, f.get("name").getAsString()));
            }
        }
        node.add("children", children);
        return node;
    }

    /** {clsid, resid, type, fromfolderid, folderid}: the file goes to folder folderid. */
    static Object moveFile(StubServer.Call c) {
        String target = c.str("folderid");
        JsonObject folder = c.server.find("folders", "folderid", target);
        if (!"0".equals(target) && (folder == null || !is(folder, "clsid", c.str("clsid")))) throw new StubServer.Fail("No such folder");
        for (JsonObject d : c.server.table("diskfiles")) {
            if (is(d, "clsid", c.str("clsid")) && is(d, "resid", c.str("resid")) && is(d, "type", c.str("type"))
                    && is(d, "folderid", c.str("fromfolderid"))) {
                d.addProperty("folderid", target);
                return null;
            }
        }
        throw new StubServer.Fail("No such file");
    }

    /** {start}: the students of the teacher's classes, with their class name. */
    static Object members(StubServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : c.server.table("students")) {
            JsonObject row = st.deepCopy();
            row.add("classname", c.server.find("classes", "clsid", st.get("clsid").getAsString()).get("classname"));
            rows.add(row);
        }
        return c.page(rows);
    }

    private static boolean is(JsonObject o, String key, String value) {
        JsonElement e = o.get(key);
        return e != null && e.getAsString().equals(value);
    }
}
