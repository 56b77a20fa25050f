// Stand-in for update-app (com.vector.update_app.service): holds the download callback; the download
// itself runs in UpdateAppManager.download through the app's HttpManager.
package com.vector.update_app.service;

import java.io.File;

public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /** true: install the apk now. */
        boolean onFinish(File file);

        void onError(String msg);

        /** true: the caller installs the apk itself. */
        boolean onInstallAppAndAppOnForeground(File file);
    }
}
