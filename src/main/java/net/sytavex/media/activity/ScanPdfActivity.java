/*
 * Downloads a PDF from the "url" extra into the temp cache folder and shows it, reusing an earlier
 * complete download when one exists. initView autowires the extras, binds views, sets the title
 * and asks for write-storage permission, and only a granted permission leads to downAndLoad. That
 * method either opens the cached file or starts a download whose listener updates the progress bar
 * and opens the file on finish. The field named progress is the ProgressBar, while several locals
 * and parameters of the same name are download records.
 */
package net.sytavex.media.activity;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.util.Md5Security;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.componentlib.service.AutowiredService;
import com.luojilab.router.facade.annotation.Autowired;
import com.luojilab.router.facade.annotation.RouteNode;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.listener.DefaultDownloadListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

import net.sytavex.media.R;

/**
 * 根据链接下载并打开pdf文档
 *
 */
@RouteNode(path = "/scanpdf", desc = "根据url下载并解析pdf文档")
public class ScanPdfActivity extends BaseActivity {


    private static final String TAG = "ScanPdfActivity";
    private TopBar topbar;
    @Autowired
    String url;
    @Autowired
    String title;
    private PDFView pdfView;
    private ProgressBar progress;
    private DownloadTask downloadTask;
    /**
     * Shown before any bytes arrive and added to every download reading, so the bar starts at 10
     * rather than 0.
     */
    private static final int DEFAULT_PROGRESS = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.scan_open_resource;
    }

    @Override
    protected void initView() {
        // Must run first, since downAndLoad reads url and initHeader reads title.
        AutowiredService.Factory.getSingletonImpl().autowire(this);
        fidView();
        initHeader();
        requestPermission();

    }

    private void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // Downloading waits for the permission result. A denial only shows a toast
                        // and leaves the page without a document.
                        if (granted) {
                            downAndLoad();
                        } else {
                            ToastUtils.showShort(getSafeString(R.string.permission_denied));
                        }
                    }
                });
    }

    private void downAndLoad() {
        String cache = VVConfiguration.getTempCachePath();
        Uri uri = Uri.parse(url);
        // The cache key covers host, path and query. URLs that differ just in scheme share one
        // file.
        String fileName = Md5Security.getMD5(uri.getHost()+uri.getPath()+"?"+uri.getQuery());
        // The download record stored under the hashed key, or null when no task with that tag has
        // been saved.
        Progress progress = DownloadManager.getInstance().get(fileName);
        File targetFile = new File(cache + "/" + fileName + ".temp");
        // Reuses the file only when it exists and its length equals the recorded total size. A
        // partial or unrecorded file leads to a new download request.
        if (targetFile.exists() && progress != null && targetFile.length() == progress.totalSize) {
            openPdf(targetFile);
        } else {
            downloadAndOpen(cache, fileName);
        }
    }

    private void downloadAndOpen(String cache, String fileName) {
        OkDownload.getInstance().setFolder(cache);
        // The hashed name is both the task tag and the file name, which lets downAndLoad find the
        // record and the file next time. save() stores the task record.
        downloadTask = OkDownload.request(fileName, OkGo.<File>get(url))
                .fileName(fileName + ".temp")
                .save()
                .register(listener);
        downloadTask.start();
    }

    private void openPdf(File targetFile) {
        // Either view being absent skips its step, and without a viewer nothing is loaded.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        if (pdfView != null) {
            pdfView.setVisibility(View.VISIBLE);
            loadpdf(targetFile);
        }
    }

    DefaultDownloadListener listener = new DefaultDownloadListener() {

        @Override
        public void onProgress(Progress progress) {
            super.onProgress(progress);
            // Example: fraction 0.5 gives 50 + 10 = 60, and fraction 0.95 gives 105, which is
            // capped to 100.
            int cur = (int) (progress.fraction * 100) + DEFAULT_PROGRESS;
            setDownLoadProgress(cur >= 100 ? 100 : cur);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            super.onFinish(file, progress);
            openPdf(file);
        }

        @Override
        public void onError(Progress progress) {
            super.onError(progress);
            // The toast text comes from the exception recorded on the failed download.
            ToastUtils.showShort(progress.exception.getMessage());
        }
    };

    public void setDownLoadProgress(int p) {
        if (progress == null) {
            return;
        }
        // Callers pass 0 to 100, matching the maximum set here.
        progress.setMax(100);
        progress.setProgress(p);
    }

    private void initHeader() {
        if (!TextUtils.isEmpty(title)) {
            topbar.setCenterText(title);
        }
    }

    private void fidView() {
        topbar = (TopBar) findViewById(R.id.topbar);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setProgress(DEFAULT_PROGRESS);
    }

    private void loadpdf(File targetFile) {
        pdfView.fromFile(targetFile)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int i) {
                        // After the first render, zooms so that page 0 fills the view width.
                        pdfView.fitToWidth(0);
                    }
                })
                .load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only set when a download was started, so opening a cached file skips this. Unregistering
        // stops callbacks into the destroyed activity, and the task is paused rather than removed.
        if (downloadTask != null) {
            // 在 onDestroy 方法中保存任务状态或取消任务
            downloadTask.unRegister(listener);
            listener = null;
            downloadTask.pause();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }
}
