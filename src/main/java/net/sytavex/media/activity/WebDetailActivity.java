/*
 * Opens a web page in an in-app WebView. It shows a load progress bar, takes the page title into
 * the top bar, and walks the page history on back before leaving. The page address comes from the
 * autowired url field.
 */
package net.sytavex.media.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.router.facade.annotation.Autowired;
import com.luojilab.router.facade.annotation.RouteNode;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.sytavex.media.R;

/**
 * 网页详情
 */
@RouteNode(path = "/webdetail", desc = "根据url打开网页")
public class WebDetailActivity extends BaseActivity {

    @Autowired
    String url;
    private TopBar topbar;
    private ProgressBar progress;
    private WebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.media_act_web_detail;
    }

    @Override
    protected void initView() {
        topbar = (TopBar) findViewById(R.id.topbar);
        progress = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.web_view);
        // Pages that need scripts would not run without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView the load is handled here, not by another app.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar shows while a load runs and hides at completion. For example, progress
                // 40 shows it at 40, and 100 hides it.
                progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are ignored, so the top bar keeps its last text.
                if (!TextUtils.isEmpty(title)) {
                    topbar.setCenterText(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
