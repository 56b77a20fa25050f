package wkb.core2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The board's page layer: the CanvasView with the page's images, text and PDF views.
 */
public class MovableFrameLayout extends FrameLayout {

    public MovableFrameLayout(Context context) {
        super(context);
    }

    public MovableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
