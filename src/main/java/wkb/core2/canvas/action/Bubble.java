/*
 * Draws a bubble outline: an ellipse fitted to the box between the touch-down point and the
 * current touch, with a tail reaching out to the current touch. moveTo records the start, each
 * lineTo rebuilds every point in superPath and then the path, and lineEnd makes a final rebuild.
 * The path is always rebuilt from the superPath points, and those points are what toJson writes
 * and parseJson reads.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class Bubble extends BaseShape {
    private float startTouchX;
    private float startTouchY;

    public Bubble() {
        actionType = 200008;
        superPath.setActionType(actionType);

        boolean isFill = config.getShapeFill(actionType);
        Paint.Style penStyle = isFill ? Paint.Style.FILL : Paint.Style.STROKE;

        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(penStyle);

        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        startTouchX = x;
        startTouchY = y;

    }

    @Override
    public void lineTo(float x, float y) {

        float l = startTouchX;
        float t = startTouchY;
        float r = x;
        float b = y;

        float dx = x - startTouchX;
        float dy = y - startTouchY;
        // p is the quadrant the drag points into in screen coordinates: 0 down-right, 1 down-left,
        // 2 up-left, 3 up-right. Each branch orders the edges so that l < r and t < b. If either
        // delta is zero, p stays 0 and the raw corners are used.
        int p = 0;
        if (dx > 0 && dy > 0) {
            p = 0;
        }
        if (dx < 0 && dy > 0) {
            p = 1;
            l = x;
            t = startTouchY;
            r = startTouchX;
            b = y;
        }
        if (dx < 0 && dy < 0) {
            p = 2;
            l = x;
            t = y;
            r = startTouchX;
            b = startTouchY;
        }
        if (dx > 0 && dy < 0) {
            p = 3;
            l = startTouchX;
            t = y;
            r = x;
            b = startTouchY;
        }

        RectF rect = new RectF(l, t, r, b);
        float lr = (r - l) / 2;
        float tb = (b - t) / 2;
        float cx = rect.centerX();
        float cy = rect.centerY();

        float a = 0;

        superPath.clear();
        superPath.add(new PointF(cx + lr, cy));
        while (a < 2 * Math.PI) {
            // Near 45° into quadrant p, the sweep inserts the touch point and skips ahead to p·π/2
            // + 0.9, which forms the tail. Example: start (0,0) and touch (100,60) give p 0,
            // centre (50,30) and radii 50 and 30. The tip at (100,60) then lands between the
            // ellipse points on either side of that window, the later one at 0.9 rad.
            if (a > (p * Math.PI / 2 + 0.6) && a < (p * Math.PI / 2 + 0.9)) {
                a = (float) (p * Math.PI / 2 + 0.9);
                superPath.add(new PointF(x, y));
            }
            superPath.add(new PointF((float) (cx + (lr * Math.cos(a))), (float) (cy + (tb * Math.sin(a)))));
            a += 0.1f;
        }
        // Repeats the first point so the outline closes.
        superPath.add(new PointF(cx + lr, cy));

        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawPath();
        drawing = false;
    }

    /**
     * 相对移位处理（重写，根据阵点数据重建路径）
     *
     * @param matrix
     */
    @Override
    public void pointsTranslate(Matrix matrix) {
        // The matrix is not applied here; the path is rebuilt from superPath's current points.
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) return null;

        // Pen settings are copied into superPath first so the saved data carries the current
        // style.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());

        return superPath.toJson(imagePath);
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {
        superPath.parseJson(json, imagePath, version);

        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());

        setPaint();

        drawPath();
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    /**
     * 复制
     *
     * @return
     */
    @Override
    public BaseAction copy() {
        Bubble bubble = new Bubble();
        bubble.setSuperPath(superPath.copy());
        // A new RectF, so later changes to either bubble's dirty rect do not reach the other.
        bubble.setDirtyRect(new RectF(rectF));
        return bubble;
    }

    private void drawPath() {
        path.reset();
        PointF pf = superPath.get(0);
        path.moveTo(pf.x, pf.y);
        for (int i = 1; i < superPath.size(); i++) {
            pf = superPath.get(i);
            path.lineTo(pf.x, pf.y);
        }
        setDirtyRect();
    }
}
