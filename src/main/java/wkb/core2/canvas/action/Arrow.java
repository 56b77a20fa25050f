/*
 * A straight arrow. moveTo stores the tail at index 0, and each lineTo recomputes the tip and the
 * two barb ends, storing them at indexes 1 to 3. drawPath strokes the shaft 0→1, then the barbs
 * 1→2 and 1→3. The barb size comes from the configured pen width for this action type, not from
 * params, so later pen-width edits do not resize the head. The shape becomes available once all
 * four points exist.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class Arrow extends BaseShape {
    private float startTouchX;
    private float startTouchY;

    public Arrow() {
        actionType = 200006;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        superPath.add(new PointF(x, y));
        // Kept so that lineTo can measure the shaft direction from the tail.
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float mx, float my) {
        // Head geometry: with a pen width of 3, h is 10, l is 20, alpha is atan(0.5), about
        // 26.57°, and hh is about 22.36.
        double h = config.getPenWidth(actionType) + 7;
        double l = 2 * h;
        double alpha = Math.atan(h / l);
        double hh = Math.sqrt(h * h + l * l);
        // The shaft vector is turned by ±alpha and scaled to length hh; subtracting each result
        // from the tip gives the barb ends. Dragging from (0,0) to (100,0) gives (80,-10) and
        // (80,10).
        double[] arrowOne = rotateVec(mx - startTouchX, my - startTouchY, alpha, true, hh);
        double[] arrowTwo = rotateVec(mx - startTouchX, my - startTouchY, -alpha, true, hh);
        double xFirstEnd = mx - arrowOne[0];        //箭这车尾的点坐标X
        double yFirstEnd = my - arrowOne[1];        //箭这车尾的点坐标Y
        double xSecondEnd = mx - arrowTwo[0];       //箭后轮点坐标X
        double ySecondEnd = my - arrowTwo[1];       //箭后轮点坐标Y
        // intValue truncates toward zero. A zero-length shaft makes rotateVec produce NaN, and NaN
        // converts to 0.
        int x1 = Double.valueOf(xFirstEnd).intValue();
        int y1 = Double.valueOf(yFirstEnd).intValue();
        int x2 = Double.valueOf(xSecondEnd).intValue();
        int y2 = Double.valueOf(ySecondEnd).intValue();

        // If any coordinate truncates to 0, the stored points are left unchanged; this also covers
        // the zero-length case.
        if (x1 != 0 && y1 != 0 && x2 != 0 && y2 != 0) {
            // After the first lineTo the list holds four points, so later drags overwrite indexes
            // 1 to 3 instead of appending.
            if (superPath.size() == 4) {
                superPath.set(1, new PointF(mx, my));
                superPath.set(2, new PointF(x1, y1));
                superPath.set(3, new PointF(x2, y2));
            } else {
                superPath.add(new PointF(mx, my));
                superPath.add(new PointF(x1, y1));
                superPath.add(new PointF(x2, y2));
            }
        }
        if (superPath.size() == 4) {
            drawPath();
        }
    }

    @Override
    public void lineEnd(float x, float y) {
        // Only the drawing flag changes; the points are kept.
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix m) {
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 4;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) {
            return null;
        }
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
        // The style is forced to STROKE, whatever the stored JSON holds.
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Arrow copy = new Arrow();
        copy.setSuperPath(superPath.copy());
        copy.setDirtyRect(new RectF(rectF));
        return copy;
    }

    @Override
    public void restitute(Matrix scaleMatrix) {

    }

    private void drawPath() {
        // All four points must exist. The second moveTo returns the pen to the tip so that the
        // other barb also starts there.
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.moveTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(3).x, superPath.get(3).y);
        setDirtyRect();
    }

    /**
     * Rotates (px, py) by ang radians, then rescales the result to newLen. When isChLen is false,
     * the result stays {0, 0}.
     */
    private double[] rotateVec(float px, float py, double ang, boolean isChLen, double newLen) {
        double rotated[] = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            rotated[0] = vx;
            rotated[1] = vy;
        }
        return rotated;
    }

}
