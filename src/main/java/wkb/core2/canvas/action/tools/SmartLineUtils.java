package wkb.core2.canvas.action.tools;

import android.graphics.PointF;

import java.util.List;

/**
 * Turns a free stroke into a polyline and tells a circle.
 * Form for the tools issue: the members SmartLine calls; no recognition yet, so strokes stay as
 * drawn.
 */
public class SmartLineUtils {

    public float getMaxDistance(List<PointF> points) {
        return 0;
    }

    public List<PointF> autoLine(List<PointF> points) {
        return points;
    }

    public boolean isCircle() {
        return false;
    }
}
