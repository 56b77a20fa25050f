// Stand-in for OkServer (com.lzy.okserver.download): one resumable download over OkGo's OkHttpClient,
// on a background thread, callbacks posted to the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final String folder;
    private final Progress progress = new Progress();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private String fileName;
    private boolean save;
    private volatile boolean running;

    public DownloadTask(String tag, String url, String folder) {
        this.url = url;
        this.folder = folder;
        progress.tag = tag;
    }

    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** Keep the progress in DownloadManager so it outlives the task. */
    public DownloadTask save() {
        // This stub only sets a flag and writes the progress when the download ends, fails or
        // pauses; OkServer's save() writes it to its database at once.
        save = true;
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.add(listener);
        return this;
    }

    public void unRegister(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void pause() {
        // No listener hears of the pause in this stub; OkServer reports it through onProgress with
        // a paused status.
        running = false;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // This stub starts a new thread for each start, where OkServer runs tasks on OkDownload's
        // thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadTask").start();
    }

    private void download() {
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, fileName != null ? fileName : progress.tag);
        progress.filePath = file.getPath();
        progress.exception = null;
        post(0);
        long offset = file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request.build()).execute()) {
            // 416: the saved part is already the whole file
            if (response.code() != 416) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                boolean append = response.code() == 206;
                long length = response.body().contentLength();
                progress.currentSize = append ? offset : 0;
                progress.totalSize = length < 0 ? -1 : progress.currentSize + length;
                if (!copy(response.body().byteStream(), file, append)) {
                    saveProgress();
                    return;
                }
            }
            progress.totalSize = file.length();
            progress.currentSize = progress.totalSize;
            progress.fraction = 1;
            saveProgress();
            post(1);
            post(3);
        } catch (Exception e) {
            progress.exception = e;
            saveProgress();
            post(2);
        }
        running = false;
    }

    /** false when paused on the way. */
    private boolean copy(InputStream in, File file, boolean append) throws IOException {
        long lastPost = 0;
        try (OutputStream out = new FileOutputStream(file, append)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (!running) {
                    return false;
                }
                out.write(buf, 0, n);
                progress.currentSize += n;
                progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                long now = System.currentTimeMillis();
                if (now - lastPost >= 100) {
                    lastPost = now;
                    post(1);
                }
            }
        }
        return true;
    }

    private void saveProgress() {
        if (save) {
            DownloadManager.getInstance().replace(progress);
        }
    }

    private void post(final int what) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners) {
                    if (what == 0) {
                        l.onStart(progress);
                    } else if (what == 1) {
                        l.onProgress(progress);
                    } else if (what == 2) {
                        l.onError(progress);
                    } else {
                        l.onFinish(new File(progress.filePath), progress);
                    }
                }
            }
        });
    }
}
