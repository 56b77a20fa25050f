package net.wkb.utils;

/**
 * Plane geometry helpers for touch points.
 */
public class AxisUtils {

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Angle in degrees of the line from (x1, y1) to (x2, y2), measured from the x axis.
     */
    public static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
