// Stand-in for OkGo (com.lzy.okgo.db): saved download progress by tag, kept in SharedPreferences.
package com.lzy.okgo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub stores progress as Gson JSON in SharedPreferences; OkGo keeps it in SQLite.
     */
    private SharedPreferences sp() {
        return OkGo.getInstance().getContext().getSharedPreferences("okgo_download", Context.MODE_PRIVATE);
    }

    public Progress get(String tag) {
        String json = sp().getString(tag, null);
        return json == null ? null : new Gson().fromJson(json, Progress.class);
    }

    public void replace(Progress progress) {
        sp().edit().putString(progress.tag, new Gson().toJson(progress)).apply();
    }
}
