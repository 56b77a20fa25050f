package wkb.core2.canvas;

import android.graphics.Matrix;

import com.tencent.smtt.sdk.WebView;

import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.listener.OnJsCompleteListener;
import wkb.core2.view.MovableFrameLayout;

/**
 * An animated PPT deck shown in AnimPPTView.
 * Form for the PDF/PPT issue: the members Pdf calls; the deck is not shown yet.
 */
public class AnimPdf {
    private final MovableFrameLayout layout;
    private String url;

    public AnimPdf(MovableFrameLayout layout) {
        this.layout = layout;
    }

    public void init(String url, String name) {
        this.url = url;
    }

    public void nextStep(OnJsCompleteListener callback) {
    }

    public void preStep(OnJsCompleteListener callback) {
    }

    public void toPage(int page, OnJsCompleteListener callback) {
    }

    public WebView getAnimPPTView() {
        return null;
    }

    public void reset() {
        url = null;
    }

    public String getUrl() {
        return url;
    }

    public void setReadyStateChangeListener(ReadyStateChangeListener listener) {
    }

    public void translate(Matrix matrix, boolean rebase) {
    }
}
