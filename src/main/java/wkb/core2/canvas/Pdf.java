/*
 * Presents a PDF in one of two ways: an ImagePdf built from a local file, or an AnimPdf loaded
 * from a url and name into a WebView. Whichever init ran last sets pdfType, and load and translate
 * dispatch on that type. nextStep, preStep and toPage always go to AnimPdf, whatever the type.
 * Both helpers are built in the constructor, and reset clears both.
 */
package wkb.core2.canvas;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebView;

import java.io.File;

import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.export.Type;
import wkb.core2.listener.OnJsCompleteListener;
import wkb.core2.view.MovableFrameLayout;

public class Pdf {
    /**
     * Before any init this defaults to the image form.
     */
    private Type pdfType = Type.IMAGEPDF;
    /**
     * This same instance is handed to ImagePdf at construction.
     */
    public PdfParams pdfParams = new PdfParams();
    private ImagePdf mImagePdf;
    private AnimPdf mAnimPdf;

    class PdfParams {
        public double aspectRatio;
        public int realHeight;
        public int realWidth;
        public int showHeight;
        public int showWidth;
        public int totalPage;
    }

    public Pdf(MovableFrameLayout layout) {
        mImagePdf = new ImagePdf(layout.getContext(), pdfParams);
        mAnimPdf = new AnimPdf(layout);
    }

    public void init(File pdfFile) throws Exception {
        pdfType = Type.IMAGEPDF;
        mImagePdf.init(pdfFile);
    }

    public void init(String url, String name) {
        pdfType = Type.ANIMPDF;
        mAnimPdf.init(url, name);
    }

    public void load(int index) {
        // For the animated type, load does nothing.
        if (pdfType == Type.IMAGEPDF) {
            mImagePdf.load(index);
        }
    }

    public Type type() {
        return pdfType;
    }

    public void nextStep(OnJsCompleteListener callback) {
        mAnimPdf.nextStep(callback);
    }

    public void preStep(OnJsCompleteListener callback) {
        mAnimPdf.preStep(callback);
    }

    public void toPage(int animPage, OnJsCompleteListener callback) {
        mAnimPdf.toPage(animPage, callback);
    }

    public ImageView getImageView() {
        return mImagePdf.getImageView();
    }

    public WebView getAnimPPTView() {
        return mAnimPdf.getAnimPPTView();
    }

    public void reset() {
        mImagePdf.reset();
        mAnimPdf.reset();
    }

    public File getPdfFile() {
        return mImagePdf.getFile();
    }

    public String getPPTPath() {
        return mAnimPdf.getUrl();
    }

    public void setReadyStateChangeListener(ReadyStateChangeListener l) {
        mAnimPdf.setReadyStateChangeListener(l);
    }

    public void translate(Matrix matrix, boolean rebase) {
        // The matrix values are copied first, so whatever the helper does to m leaves the caller's
        // matrix unchanged. Every type other than IMAGEPDF goes to AnimPdf.
        Matrix m = new Matrix();
        m.set(matrix);
        if (pdfType == Type.IMAGEPDF) {
            mImagePdf.translate(m, rebase);
        } else {
            mAnimPdf.translate(m, rebase);
        }
    }
}
