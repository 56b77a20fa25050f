/*
 * Sets a view's layout size to exact pixel values.
 */
package net.sytavex.qa.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * Gives the view the size width x height (px).
     */
    public static void resizeViewByDivide(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params yet gets plain ViewGroup params; the fields are set either
        // way before they are applied.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
