// Stand-in for Fast Android Networking's Rx2ANRequest: a POST parsed with Gson into an Observable, or a
// download to a file, on AndroidNetworking's OkHttp client.
package com.rx2androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Rx2ANRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Request request;
    private String dirPath, fileName;

    private Rx2ANRequest(Request request) {
        this.request = request;
    }

    /** Runs the request when subscribed; a non-2xx reply or a failure ends in ANError. */
    public <T> Observable<T> getParseObservable(final TypeToken<T> typeToken) {
        return Observable.create(emitter -> {
            Call call = AndroidNetworking.getOkHttpClient().newCall(request);
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) throw new ANError("HTTP " + response.code());
                T t = new Gson().fromJson(response.body().string(), typeToken.getType());
                emitter.onNext(t);
                emitter.onComplete();
            } catch (ANError e) {
                emitter.tryOnError(e);
            } catch (Exception e) {
                emitter.tryOnError(new ANError(e));
            }
        });
    }

    /** Writes the body to dirPath/fileName; the listener is called on the main thread. */
    public void startDownload(final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        AndroidNetworking.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new ANError("HTTP " + r.code());
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    try (InputStream in = r.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    main.post(listener::onDownloadComplete);
                } catch (ANError e) {
                    fail(e);
                } catch (IOException e) {
                    fail(new ANError(e));
                }
            }

            private void fail(final ANError e) {
                main.post(() -> listener.onError(e));
            }
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private String json = "";

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject object) {
            json = object.toString();
            return this;
        }

        public PostRequestBuilder addApplicationJsonBody(Object object) {
            json = new Gson().toJson(object);
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
        }
    }

    public static class DownloadBuilder {
        private final String url, dirPath, fileName;

        DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * This stub ignores the priority; Fast Android Networking uses it to order requests in its
         * queue.
         */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public Rx2ANRequest build() {
            Rx2ANRequest r = new Rx2ANRequest(new Request.Builder().url(url).build());
            r.dirPath = dirPath;
            r.fileName = fileName;
            return r;
        }
    }
}
