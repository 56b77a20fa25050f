package net.sytavex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The media component's side: video watch records (a start gives a serialid, the end closes that
 * record), the app update answer (open, at the update URL's path), and the files the seed names under
 * /files/ (pictures, PDFs, videos, the apk), made here so they can be downloaded.
 */
class MediaApi {

    static void register(StubServer s) {
        s.auth("/app/media/homeworkplaystart", c -> start(c, "homework", "taskid"));
        s.auth("/app/media/homeworkplayend", c -> end(c, "taskid"));
        s.auth("/app/media/clouddiskplaystart", c -> start(c, "clouddisk", "clsid"));
        s.auth("/app/media/clouddiskplayend", c -> end(c, "clsid"));
        s.open("/service/product/androiddowload", MediaApi::update);
        makeFiles(s, s.db);
    }

    private static Object start(StubServer.Call c, String kind, String owner) {
        JsonObject row = new JsonObject();
        row.addProperty("serialid", String.valueOf(c.server.table("playrecords").size() + 1));
        row.addProperty("kind", kind);
        row.addProperty(owner, c.num(owner));
        row.addProperty("resid", c.num("resid"));
        row.add("userid", c.user.get("userid"));
        c.server.insert("playrecords", row);
        JsonObject data = new JsonObject();
        data.add("serialid", row.get("serialid"));
        return data;
    }

    /** Closes an open record of this teacher; lengths and position are in seconds. */
    private static Object end(StubServer.Call c, String owner) {
        JsonObject row = c.server.find("playrecords", "serialid", c.str("serialid"));
        if (row == null || !row.get("userid").equals(c.user.get("userid")) || row.get(owner).getAsInt() != c.num(owner)) {
            throw new StubServer.Fail("No such play record");
        }
        if (row.has("watchlength")) throw new StubServer.Fail("Play record already closed");
        for (String key : new String[]{"watchlength", "learnlength", "currenttime"}) {
            row.addProperty(key, Long.parseLong(c.str(key)));
        }
        row.addProperty("notnormal", c.str("notnormal"));
        return null;
    }

    /** The newest version when the app's code (vesionnum) is older, else a failure reply. */
    private static Object update(StubServer.Call c) {
        JsonObject u = c.server.db.getAsJsonObject("appupdate");
        if (!"31".equals(c.str("ptype")) || c.num("vesionnum") >= u.get("versioncode").getAsInt()) {
            throw new StubServer.Fail("Already the latest version");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"version", "url", "desc"}) data.add(key, u.get(key));
        data.addProperty("size", String.valueOf(c.server.files.get(key(c.server, u.get("url").getAsString())).length));
        return data;
    }

    private static String key(StubServer s, String url) {
        return url.substring((s.baseUrl() + "/files/").length());
    }

    /** Every url of this server's /files/ in the data gets a file of its kind. */
    private static void makeFiles(StubServer s, JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) makeFiles(s, m.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) makeFiles(s, item);
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith(s.baseUrl() + "/files/")) {
            String key = key(s, e.getAsString());
            if (!s.files.containsKey(key)) s.files.put(key, file(key));
        }
    }

    private static byte[] file(String key) {
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
        try {
            switch (ext) {
                case "png":
                case "jpg":
                    BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = img.createGraphics();
                    g.setColor(new Color(key.hashCode() & 0xFFFFFF));
                    g.fillRect(0, 0, 120, 90);
                    g.dispose();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "jpg".equals(ext) ? "jpg" : "png", out);
                    return out.toByteArray();
                case "pdf":
                    return pdf(2);
                case "apk":
                    ByteArrayOutputStream apk = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                        zip.write(new byte[64]);
                    }
                    return apk.toByteArray();
                case "mp4":
                    // An MP4 header (ftyp box): the players here are Robolectric shadows that read no data.
                    return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
                default:
                    return ("Stub file " + key).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** A PDF of blank A4 pages, with its cross-reference table. */
    static byte[] pdf(int pages) {
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(3 + i).append(" 0 R ");
        String[] objs = new String[2 + pages];
        objs[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objs[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " /MediaBox [0 0 595 842] >>";
        for (int i = 0; i < pages; i++) objs[2 + i] = "<< /Type /Page /Parent 2 0 R >>";
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
