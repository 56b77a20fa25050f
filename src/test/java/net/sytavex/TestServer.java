package net.sytavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.utils.util.SPUtils;

import net.sytavex.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** The server stand-in for tests: one per test JVM, since the *ApiConstant URLs are fixed on first use. */
public class TestServer {
    private static StubServer server;

    /** Starts it once and makes it the app's host (sp_vvtea/tag_ip). */
    public static StubServer start() throws IOException {
        if (server == null) server = StubServer.start(0);
        SPUtils.getInstance(Constant.SP_NAME).put(Constant.TAG_IP, server.baseUrl());
        return server;
    }

    /** The handler the server has for path now, so that a test can swap it and put it back. */
    @SuppressWarnings("unchecked")
    public static StubServer.Handler handler(String path) throws Exception {
        Field apis = StubServer.class.getDeclaredField("apis");
        apis.setAccessible(true);
        return ((Map<String, StubServer.Handler>) apis.get(server)).get(path);
    }

    /** Idles the main looper until done holds (requests answer on other threads), at most 30 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        assertTrue("timed out", done.call());
    }
}
