// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): the pages of a PDF file one under
// another, rendered through PdfiumCore (its stand-in draws blank pages of the real sizes); drag and
// fling scroll, pinch zooms.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final int SPACING = 10;
    private final PdfiumCore core;
    private final SparseArray<Bitmap> rendered = new SparseArray<>();
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private PdfDocument doc;
    private int pageCount;
    private int maxPageWidth;
    private OnRenderListener onRenderListener;
    private boolean renderedOnce;
    /** View pixels per PDF point. */
    private float scale;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        core = new PdfiumCore(context);
        scroller = new OverScroller(context);
        // Only drag, fling and pinch are handled here, so a double tap does nothing; the public
        // PDFView zooms on double tap by default.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo((int) (getScrollX() + distanceX), (int) (getScrollY() + distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
                        0, maxScrollX(), 0, maxScrollY());
                postInvalidateOnAnimation();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float min = (float) getWidth() / maxPageWidth;
                // Zoom is held between the fit-to-width scale and five times that scale; the
                // public PDFView uses its own minimum and maximum zoom, which callers can set.
                float next = Math.max(min, Math.min(scale * d.getScaleFactor(), min * 5));
                float f = next / scale;
                setScale(next, (int) ((getScrollX() + d.getFocusX()) * f - d.getFocusX()),
                        (int) ((getScrollY() + d.getFocusY()) * f - d.getFocusY()));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Zooms so that the page fills the width and shows it from its top. */
    public void fitToWidth(int page) {
        if (doc == null || getWidth() == 0) {
            return;
        }
        float s = (float) getWidth() / core.getPageWidth(doc, page);
        float top = 0;
        for (int i = 0; i < page; i++) {
            top += core.getPageHeight(doc, i) * s + SPACING;
        }
        setScale(s, 0, (int) top);
    }

    private void load(File file, OnRenderListener listener) {
        onRenderListener = listener;
        renderedOnce = false;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            doc = core.newDocument(fd);
        } catch (Exception e) {
            // A file that cannot be opened is only logged, and the view stays empty; the public
            // PDFView passes load errors to an error listener set through its Configurator.
            Log.e(TAG, "load " + file, e);
            doc = null;
            return;
        }
        pageCount = core.getPageCount(doc);
        maxPageWidth = 1;
        for (int i = 0; i < pageCount; i++) {
            maxPageWidth = Math.max(maxPageWidth, core.getPageWidth(doc, i));
        }
        if (getWidth() > 0) {
            firstRender();
        }
    }

    private void firstRender() {
        setScale((float) getWidth() / maxPageWidth, 0, 0);
        if (!renderedOnce && onRenderListener != null) {
            renderedOnce = true;
            onRenderListener.onInitiallyRendered(pageCount);
        }
    }

    private void setScale(float s, int x, int y) {
        scale = s;
        clearRendered();
        scrollTo(x, y);
        invalidate();
    }

    private void clearRendered() {
        for (int i = 0; i < rendered.size(); i++) {
            rendered.valueAt(i).recycle();
        }
        rendered.clear();
    }

    private int contentHeight() {
        int h = 0;
        for (int i = 0; i < pageCount; i++) {
            h += (int) (core.getPageHeight(doc, i) * scale) + SPACING;
        }
        return h;
    }

    private int maxScrollX() {
        return Math.max(0, (int) (maxPageWidth * scale) - getWidth());
    }

    private int maxScrollY() {
        return doc == null ? 0 : Math.max(0, contentHeight() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (doc != null && w > 0) {
            firstRender();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (doc == null || scale == 0) {
            return;
        }
        int top = 0;
        for (int i = 0; i < pageCount; i++) {
            int w = (int) (core.getPageWidth(doc, i) * scale), h = (int) (core.getPageHeight(doc, i) * scale);
            boolean visible = top < getScrollY() + getHeight() && top + h > getScrollY();
            Bitmap page = rendered.get(i);
            // Each visible page is rendered as one whole bitmap, on the UI thread, during drawing;
            // the public PDFView renders pages in parts on a background thread.
            if (visible && page == null && w > 0 && h > 0) {
                page = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                core.openPage(doc, i);
                core.renderPageBitmap(doc, page, i, 0, 0, w, h);
                rendered.put(i, page);
            } else if (!visible && page != null) {
                page.recycle();
                rendered.remove(i);
                page = null;
            }
            if (page != null) {
                canvas.drawBitmap(page, Math.max(0, (maxPageWidth * scale - w) / 2), top, null);
            }
            top += h + SPACING;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        if (!scaleGestures.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearRendered();
    }

    public class Configurator {
        private final File file;
        private OnRenderListener onRenderListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public void load() {
            PDFView.this.load(file, onRenderListener);
        }
    }
}
