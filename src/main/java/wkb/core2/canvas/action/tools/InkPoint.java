/*
 * Holds one ink sample with position, timestamp, velocity and two Bezier control points;
 * findControlPoints places the control points from the neighbouring samples, and distanceTo and
 * velocityTo measure between samples.
 */
package wkb.core2.canvas.action.tools;

public class InkPoint {
		
    public float x;
    public float y;
    public long time;
    public float velocity;
    public float c1x; // control point 1
    public float c1y;
    public float c2x; // control point 2
    public float c2y;

    public InkPoint(float x, float y, long time) {
        reset(x, y, time);
    }

    /**
     * Resets every field so an instance can be reused: the control points collapse onto the point
     * and velocity returns to zero; returns this for chaining.
     */
    public InkPoint reset(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.velocity = 0;
        this.c1x = x;
        this.c1y = y;
        this.c2x = x;
        this.c2y = y;
        return this;
    }

    public boolean equals(float x, float y) {
        return this.x == x && this.y == y;
    }

    public float distanceTo(InkPoint point) {
        float dx = point.x - this.x;
        float dy = point.y - this.y;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    public float velocityTo(InkPoint point) {
        // Computes 1000 times the distance over the absolute time gap, divided by Common.density:
        // distance 50, gap 100 and density 2 give 1000 * 50 / 200 = 250; equal timestamps make the
        // divisor zero, giving Infinity or NaN.
        return 1000f * this.distanceTo(point) / (Math.abs(point.time - this.time) * Common.density);
    }

    public void findControlPoints(InkPoint prev, InkPoint next) {

        float ratio = Common.smoothingRatio;

        // No neighbours, nothing to adjust.
        if (prev == null && next == null) {
            return;
        }

        // The very first point.
        if (prev == null) {
            // For the first point only c2 moves, toward next by ratio / 2 of the gap; c1 stays on
            // the point, and the last point mirrors this with c1.
            this.c2x = this.x + (next.x - this.x) * ratio / 2;
            this.c2y = this.y + (next.y - this.y) * ratio / 2;
            return;
        }

        // The very last point.
        if (next == null) {
            this.c1x = this.x + (prev.x - this.x) * ratio / 2;
            this.c1y = this.y + (prev.y - this.y) * ratio / 2;
            return;
        }

        // Start from the midpoints towards both neighbours.
        this.c1x = (this.x + prev.x) / 2;
        this.c1y = (this.y + prev.y) / 2;
        this.c2x = (this.x + next.x) / 2;
        this.c2y = (this.y + next.y) / 2;

        // Split the line between the midpoints in proportion to the
        // distances to the neighbours.
        float d1 = this.distanceTo(prev);
        float d2 = this.distanceTo(next);
        // k splits the segment between the midpoints in the ratio d1 : d2; when both neighbours
        // coincide with this point the sum is zero and k is NaN.
        float k = d1 / (d1 + d2);
        float mx = this.c1x + (this.c2x - this.c1x) * k;
        float my = this.c1y + (this.c2y - this.c1y) * k;

        // Adjust two control points.
        float dx = this.x - mx;
        float dy = this.y - my;
        // Each control point moves toward m by 1 - ratio of the gap, then both shift by (point -
        // m) so m lands on the point; with ratio 0 both end on the point, with ratio 1 they keep
        // the midpoints' spacing.
        this.c1x += (mx - this.c1x) * (1 - ratio) + dx;
        this.c1y += (my - this.c1y) * (1 - ratio) + dy;
        this.c2x += (mx - this.c2x) * (1 - ratio) + dx;
        this.c2y += (my - this.c2y) * (1 - ratio) + dy;
    }
}
