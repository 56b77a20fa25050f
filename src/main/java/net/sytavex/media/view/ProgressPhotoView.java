/*
 * Stacks a full-size zoomable picture and a centred spinner in one frame. Callers load into the
 * picture and switch the spinner around the load.
 */
package net.sytavex.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * A zoomable picture with a spinner shown while it loads.
 */
public class ProgressPhotoView extends FrameLayout {
    private final PhotoView photoView;
    private final ProgressBar progressBar;

    public ProgressPhotoView(Context context) {
        this(context, null);
    }

    public ProgressPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        photoView = new PhotoView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        // The spinner is added second, so it draws over the picture.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Returned as a plain View; callers cast or load into it as needed.
     */
    public View getImageView() {
        return photoView;
    }

    public void showProgress(boolean show) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no space.
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }
}
