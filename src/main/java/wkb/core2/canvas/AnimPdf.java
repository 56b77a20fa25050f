package wkb.core2.canvas;

import android.graphics.Matrix;

import com.tencent.smtt.sdk.WebView;

import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.listener.OnJsCompleteListener;
import wkb.core2.view.AnimPPTView;
import wkb.core2.view.MovableFrameLayout;

/**
 * An animated PPT deck (HTML) shown in AnimPPTView. After each step or jump it asks the deck for its
 * page, so callers get the real one-based page.
 */
public class AnimPdf {
    private final AnimPPTView animPPTView;
    private String url;

    public AnimPdf(MovableFrameLayout layout) {
        animPPTView = new AnimPPTView(layout);
    }

    /** Loads the deck at url; name goes along as the access token of its requests. */
    public void init(String url, String name) {
        this.url = url;
        animPPTView.init();
        animPPTView.load(url, name);
    }

    public void nextStep(final OnJsCompleteListener callback) {
        animPPTView.nextStep(currPage(callback));
    }

    public void preStep(OnJsCompleteListener callback) {
        animPPTView.preStep(currPage(callback));
    }

    public void toPage(int page, OnJsCompleteListener callback) {
        animPPTView.toPage(page, callback == null ? null : currPage(callback));
    }

    private OnJsCompleteListener currPage(final OnJsCompleteListener callback) {
        return new OnJsCompleteListener() {
            @Override
            public void onJsComplete(int index) {
                animPPTView.getCurrPage(callback);
            }
        };
    }

    public WebView getAnimPPTView() {
        return animPPTView.getWebView();
    }

    public void reset() {
        animPPTView.hide();
        url = null;
    }

    public String getUrl() {
        return url;
    }

    public void setReadyStateChangeListener(ReadyStateChangeListener listener) {
        animPPTView.setReadyStateChangeListener(listener);
    }

    public void translate(Matrix matrix, boolean rebase) {
        animPPTView.translate(matrix, rebase);
    }
}
