package wkb.core2.canvas.action.tools;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a free stroke into a polyline (Douglas-Peucker) and tells a circle: a closed stroke whose
 * points all lie within 15% of their mean distance from the centre of its bounds.
 */
public class SmartLineUtils {
    private boolean circle;

    /**
     * The largest distance of any point from the first one.
     */
    public float getMaxDistance(List<PointF> points) {
        float max = 0;
        PointF first = points.get(0);
        for (PointF p : points) {
            max = Math.max(max, distance(first, p));
        }
        return max;
    }

    /**
     * A circle comes back as points every 0.1 rad plus a closing copy of the first; any other
     * stroke as the corners of its polyline, a closed one ending exactly at its start.
     */
    public List<PointF> autoLine(List<PointF> points) {
        float size = getMaxDistance(points);
        PointF first = points.get(0);
        PointF last = points.get(points.size() - 1);
        boolean closed = distance(first, last) < size / 5;
        circle = false;
        if (closed) {
            float l = first.x, t = first.y, r = first.x, b = first.y;
            for (PointF p : points) {
                l = Math.min(l, p.x);
                t = Math.min(t, p.y);
                r = Math.max(r, p.x);
                b = Math.max(b, p.y);
            }
            PointF c = new PointF((l + r) / 2, (t + b) / 2);
            float mean = 0;
            for (PointF p : points) mean += distance(c, p);
            mean /= points.size();
            circle = true;
            for (PointF p : points) {
                if (Math.abs(distance(c, p) - mean) > mean * 0.15f) circle = false;
            }
            if (circle) {
                List<PointF> round = new ArrayList<>();
                for (int i = 0; i < 63; i++) {
                    round.add(new PointF((float) (c.x + mean * Math.cos(i * 0.1)), (float) (c.y + mean * Math.sin(i * 0.1))));
                }
                round.add(new PointF(round.get(0).x, round.get(0).y));
                return round;
            }
        }
        List<PointF> line = new ArrayList<>();
        line.add(new PointF(first.x, first.y));
        simplify(points, 0, points.size() - 1, Math.max(8, size / 12), line);
        if (closed) line.get(line.size() - 1).set(first.x, first.y);
        return line;
    }

    public boolean isCircle() {
        return circle;
    }

    /**
     * Adds the kept points after index from up to index to.
     */
    private void simplify(List<PointF> points, int from, int to, float epsilon, List<PointF> out) {
        PointF a = points.get(from), b = points.get(to);
        // Ends that nearly meet (a closed stroke) give no line, so the distance is taken from a.
        boolean meet = distance(a, b) < epsilon;
        float max = 0;
        int index = -1;
        for (int i = from + 1; i < to; i++) {
            float d = meet ? distance(points.get(i), a) : distance(points.get(i), a, b);
            if (d > max) {
                max = d;
                index = i;
            }
        }
        if (max > epsilon) {
            simplify(points, from, index, epsilon, out);
            simplify(points, index, to, epsilon, out);
        } else {
            out.add(new PointF(b.x, b.y));
        }
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * Distance of p from the line through a and b.
     */
    private static float distance(PointF p, PointF a, PointF b) {
        float len = distance(a, b);
        return Math.abs((b.x - a.x) * (a.y - p.y) - (a.x - p.x) * (b.y - a.y)) / len;
    }
}
