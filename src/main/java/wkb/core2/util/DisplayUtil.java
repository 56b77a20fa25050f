/*
 * Converts between dp, px and sp with the system display metrics from Resources.getSystem(), not a
 * context's, and measures the distance between two points.
 */
package wkb.core2.util;

import android.content.res.Resources;

/**
 * Unit conversions with the device's display metrics.
 */
public class DisplayUtil {

    /** The largest page zoom. */
    public static float getMaxScale() {
        return 10f;
    }

    public static float dip2px(float dp) {
        return dp * density();
    }

    public static int px2dip(float px) {
        // Example: at density 2.0, 15 px gives 7.5, which rounds to 8.
        return Math.round(px / density());
    }

    public static float px2sp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
