/*
 * Reads the system Resources' display metrics, so none of these calls needs a Context. Width and
 * height are in pixels and density is in dots per inch.
 */
package com.luojilab.component.basiclib.utils.util;

import android.content.res.Resources;

/**
 * Size and density of the screen, in px and dpi.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
