package net.sytavex.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Uploads in the manner of an OSS PostObject: a signature endpoint hands out a signed policy whose
 * host is this server's /oss; /oss takes the multipart form, checks it, stores the file (served back
 * under /files/) and answers the callback JSON {code, msg, data: UploadedImage | UploadedAudio}.
 */
class UploadApi {
    static final long MAX_SIZE = 50L << 20;
    private static final String ACCESS_ID = "stub-access-id";
    private static final String SECRET = "stub-secret";

    static void register(StubServer s) {
        signature(s, "/app/homework/imagesignature", "image");
        signature(s, "/app/qa/imagesignature", "image");
        signature(s, "/app/qa/videosignature", "video");
        signature(s, "/app/qa/audiosignature", "audio");
        signature(s, "/app/record/audiosignature", "audio");
        signature(s, "/app/record/videosignature", "video");
        s.raw("/oss", (ex, body) -> upload(s, ex, body));
        s.raw("/files/", (ex, body) -> download(s, ex));
    }

    /** A signature endpoint for files of kind "image" (answered as UploadedImage), "audio" or "video". */
    static void signature(StubServer s, String path, String kind) {
        s.auth(path, c -> {
            String dir = kind + "/" + c.user.get("userid").getAsString();
            JsonObject policy = new JsonObject();
            policy.addProperty("dir", dir);
            policy.addProperty("expire", System.currentTimeMillis() + 3600_000);
            JsonObject callback = new JsonObject();
            callback.addProperty("kind", kind);
            callback.addProperty("userid", c.user.get("userid").getAsString());
            JsonObject sig = new JsonObject();
            sig.addProperty("accessid", ACCESS_ID);
            sig.addProperty("policy", base64(policy.toString()));
            sig.addProperty("signature", sign(base64(policy.toString())));
            sig.addProperty("dir", dir);
            sig.addProperty("host", s.baseUrl() + "/oss");
            sig.addProperty("callback", base64(callback.toString()));
            sig.add("expire", policy.get("expire"));
            return sig;
        });
    }

    private static void upload(StubServer s, HttpExchange ex, byte[] body) throws IOException {
        Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        String policy = text(form, "policy");
        String error = null;
        // The signature is HMAC-SHA1 over the base64 policy, as in OSS PostObject, but this policy
        // is the stub's own {dir, expire} object rather than OSS's {expiration, conditions}, and
        // the only checks are the expiry, the key prefix and a size from 1 byte to MAX_SIZE.
        if (!ACCESS_ID.equals(text(form, "OSSAccessKeyId")) || !sign(policy).equals(text(form, "Signature"))) {
            error = "SignatureDoesNotMatch";
        } else {
            JsonObject p = parse(policy);
            byte[] file = form.get("file");
            if (p.get("expire").getAsLong() < System.currentTimeMillis()) error = "Policy expired";
            else if (!text(form, "key").startsWith(p.get("dir").getAsString() + "/")) error = "Key outside the signed dir";
            else if (file == null || file.length == 0 || file.length > MAX_SIZE) error = "File size out of range";
        }
        // A rejected form gets a 403 with a plain-text reason in this stub, whereas OSS answers
        // such errors with an XML body carrying the error code.
        if (error != null) {
            StubServer.send(ex, 403, "text/plain", error.getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The stub decodes the callback as {kind, userid} and builds the reply itself, whereas OSS
        // reads callbackUrl and callbackBody from it, posts to that URL and passes that server's
        // reply back.
        JsonObject callback = parse(text(form, "callback"));
        String key = text(form, "key");
        byte[] file = form.get("file");
        JsonObject data = new JsonObject();
        synchronized (s) {
            s.files.put(key, file);
            JsonObject row = new JsonObject();
            row.addProperty("fileid", s.table("uploads").size() + 1);
            row.addProperty("key", key);
            row.addProperty("path", s.baseUrl() + "/files/" + key);
            row.addProperty("size", file.length);
            row.add("kind", callback.get("kind"));
            row.add("userid", callback.get("userid"));
            s.insert("uploads", row);
            data.addProperty("fileid", row.get("fileid").getAsString());
            data.add("path", row.get("path"));
            if ("image".equals(callback.get("kind").getAsString())) {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
                data.addProperty("width", img == null ? 0 : img.getWidth());
                data.addProperty("height", img == null ? 0 : img.getHeight());
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", StubServer.OK);
        reply.addProperty("msg", "success");
        reply.add("data", data);
        s.sendJson(ex, reply);
    }

    private static void download(StubServer s, HttpExchange ex) throws IOException {
        byte[] file = s.files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        if (file == null) StubServer.send(ex, 404, "text/plain", new byte[0]);
        else StubServer.send(ex, 200, "application/octet-stream", file);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        byte[] delim = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(data, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"") + 6;
            parts.put(head.substring(n, head.indexOf('"', n)), Arrays.copyOfRange(data, headEnd + 4, next));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] b = form.get(name);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    private static JsonObject parse(String b64) {
        return new JsonParser().parse(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
