/*
 * Decodes a bitmap on a new background thread and posts it to the listener through the main
 * looper. Strings starting with "http" are fetched with a shared OkHttp client, and anything else
 * is read as a file path. On an exception the stack trace is printed and the thread returns. A
 * decode that yields null also returns early, so the listener is called only with a decoded
 * bitmap.
 */
package wkb.core2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image from a URL (or a local path) off the main thread and hands the mutable bitmap
 * over on the main thread. A load that fails is logged and delivers nothing.
 */
public class ImageLoader {
    /**
     * A single static client serves every loader instance, so its connection pool is shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final StateListener listener;

    public ImageLoader(StateListener listener) {
        this.listener = listener;
    }

    public void load(final String url) {
        // The handler is built on the calling thread but bound to the main looper, so onComplete
        // runs on the UI thread whichever thread called load.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A mutable bitmap lets callers such as the image filters rewrite it in place.
                options.inMutable = true;
                final Bitmap bitmap;
                if (url.startsWith("http")) {
                    try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                        // A non-success status decodes an empty array, which gives null and ends
                        // the load at the null check.
                        byte[] bytes = response.isSuccessful() ? response.body().bytes() : new byte[0];
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(url, options);
                }
                if (bitmap == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(bitmap);
                    }
                });
            }
        }).start();
    }

    public interface StateListener {
        void onComplete(Bitmap bitmap);
    }
}
