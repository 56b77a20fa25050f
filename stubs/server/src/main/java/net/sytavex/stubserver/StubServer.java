package net.sytavex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server: JDK HttpServer + Gson, state in memory seeded from
 * stubs/server/seed.json ("{host}" and "{month}" there become the base URL and the current yyyy-MM).
 * Every API answers the envelope {code, msg, data, total}. Endpoints: one line each in {@link #routes()}.
 */
public class StubServer {
    public static final int OK = 200;              // RxSchedulers.SUCCESS
    public static final int FAIL = 400;
    public static final int TOKEN_EXPIRED = 101;   // ExceptionEngine.ERROR.TOKEN_DISMISS
    public static final int PAGE_SIZE = 10;

    public interface Handler {
        Object handle(Call call);
    }

    /** A raw handler for non-envelope paths (uploads, files). */
    public interface RawHandler {
        void handle(HttpExchange ex, byte[] body) throws IOException;
    }

    /** Thrown by a handler: answered as {code, msg}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail(String msg) {
            this(FAIL, msg);
        }
    }

    /** One API call: its JSON body, the signed-in teacher (null on open paths) and the list total. */
    public static class Call {
        public final StubServer server;
        public final JsonObject body;
        public JsonObject user;
        Integer total;

        Call(StubServer server, JsonObject body) {
            this.server = server;
            this.body = body;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int num(String key) {
            String s = str(key);
            return s.isEmpty() ? 0 : Integer.parseInt(s);
        }

        /** The page starting at body.start; sets total to the whole list's size. */
        public List<JsonObject> page(List<JsonObject> all) {
            total = all.size();
            int start = Math.min(num("start"), all.size());
            return new ArrayList<>(all.subList(start, Math.min(start + PAGE_SIZE, all.size())));
        }
    }

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** The state: the seed's tables (arrays of objects), changed by writes. */
    public final JsonObject db;
    /** Issued tokens -> userid. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Stored files by key, served at baseUrl()/files/key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Handler> apis = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, RawHandler> raws = new HashMap<>();
    private final HttpServer http;
    private final String baseUrl;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        String seed = new String(Files.readAllBytes(Paths.get(seedPath())), StandardCharsets.UTF_8)
                .replace("{host}", baseUrl)
                .replace("{month}", new SimpleDateFormat("yyyy-MM").format(new Date()));
        db = new JsonParser().parse(seed).getAsJsonObject();
        routes();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    private void routes() {
        AccountApi.register(this);
        UploadApi.register(this);
        MineApi.register(this);
        MediaApi.register(this);
        QaApi.register(this);
        CloudDiskApi.register(this);
        HomeworkApi.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    /** Serves the same endpoints on one more loopback port (the app update's absolute URL uses 80). */
    public HttpServer listen(int port) throws IOException {
        HttpServer extra = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        extra.createContext("/", this::serve);
        extra.setExecutor(http.getExecutor());
        extra.start();
        return extra;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** An API that needs a valid x-access-token. */
    public void auth(String path, Handler h) {
        apis.put(path, h);
        open.put(path, false);
    }

    /** An API that needs no token. */
    public void open(String path, Handler h) {
        apis.put(path, h);
        open.put(path, true);
    }

    public void raw(String pathPrefix, RawHandler h) {
        raws.put(pathPrefix, h);
    }

    /** The objects of a seed table (live: changes to them change the state). */
    public List<JsonObject> table(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) list.add(e.getAsJsonObject());
        return list;
    }

    public void insert(String table, JsonObject row) {
        db.getAsJsonArray(table).add(row);
    }

    /** The first row whose key equals value (compared as strings), or null. */
    public JsonObject find(String table, String key, Object value) {
        for (JsonObject o : table(table)) {
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            for (Map.Entry<String, RawHandler> r : raws.entrySet()) {
                if (path.startsWith(r.getKey())) {
                    r.getValue().handle(ex, body);
                    return;
                }
            }
            Handler h = apis.get(path);
            if (h == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            Call call = new Call(this, text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject());
            JsonObject reply = new JsonObject();
            try {
                synchronized (this) {
                    if (!open.get(path)) call.user = userOf(ex.getRequestHeaders().getFirst("x-access-token"));
                    reply.add("data", gson.toJsonTree(h.handle(call)));
                }
                reply.addProperty("code", OK);
                reply.addProperty("msg", "success");
                if (call.total != null) reply.addProperty("total", call.total);
            } catch (Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            }
            sendJson(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject userOf(String token) {
        String userid = token == null ? null : tokens.get(token);
        if (userid == null) throw new Fail(TOKEN_EXPIRED, "Login expired, please sign in again");
        return find("teachers", "userid", userid);
    }

    public void sendJson(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String seedPath() {
        String p = System.getProperty("stubserver.seed");
        if (p != null) return p;
        return Files.exists(Paths.get("stubs/server/seed.json")) ? "stubs/server/seed.json" : "seed.json";
    }

    /** Starts the server alone: optional arg = port (default 8080). */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        JsonObject school = s.table("schools").get(0);
        JsonObject t = s.table("teachers").get(0);
        System.out.println("Stub server at " + s.baseUrl() + " (the app's sp_vvtea/tag_ip)");
        try {
            s.listen(80);
        } catch (IOException e) {
            System.out.println("Port 80 is not free: the app update check is not answered (" + e.getMessage() + ")");
        }
        System.out.println("Sign in with school code " + school.get("schcode").getAsString()
                + ", account " + t.get("usertitle").getAsString() + ", password " + t.get("password").getAsString());
        Thread.currentThread().join();
    }
}
