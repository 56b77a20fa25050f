package wkb.core2.canvas.action.tools;

/**
 * Values the pen's ink points share: screen density (dpi) and the smoothing ratio (0 to 1).
 */
public class Common {
    public static float density = 160;
    public static float smoothingRatio = 0.9f;

    public static void setDensity(float density) {
        Common.density = density;
    }

    public static void setSmoothingRatio(float smoothingRatio) {
        Common.smoothingRatio = smoothingRatio;
    }
}
