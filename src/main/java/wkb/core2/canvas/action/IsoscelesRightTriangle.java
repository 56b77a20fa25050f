/*
 * Builds an isosceles right triangle from a drag. moveTo records the anchor, each lineTo
 * recomputes three corner points into superPath and redraws the closed outline, and lineEnd only
 * clears the drawing flag. The base lies on the lower screen row of the anchor and touch, between
 * their x positions. The apex sits above the middle of the base at a height of half the base,
 * which puts the right angle at the apex. toJson and parseJson carry pen colour, width and style
 * between params and superPath, which holds the points that are saved and restored.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class IsoscelesRightTriangle extends BaseShape {
    /**
     * Anchor of the drag, set by moveTo and read by every later lineTo.
     */
    private float startTouchX;
    private float startTouchY;

    public IsoscelesRightTriangle() {
        actionType = 200021;
        superPath.setActionType(actionType);
        // The configured fill setting for this action type chooses between a filled and an
        // outlined triangle.
        boolean fill = config.getShapeFill(actionType);
        Paint.Style style = fill ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(style);
        setPaint();
    }

    @Override
    public void moveTo(float startTouchX, float startTouchY) {
        drawing = true;
        this.startTouchX = startTouchX;
        this.startTouchY = startTouchY;
    }

    @Override
    public void lineTo(float touchX, float touchY) {
        //清空路径集合
        superPath.clear();
        // Points are rebuilt from scratch on every move. Example: anchor (0,0) and touch (100,60)
        // give the base (0,60)-(100,60) and the apex (50,10), 50 above a base 100 wide. When the
        // touch shares the anchor's x or y, no branch below runs and the point list stays empty.
        float x1, y1, x2, y2, x3, y3;
        //当前触摸点在起点 右下
        if (touchX > startTouchX && touchY > startTouchY) {
            x1 = startTouchX;
            y1 = touchY;
            x2 = touchX;
            y2 = touchY;
            x3 = startTouchX + (touchX - startTouchX) / 2;
            y3 = y2 - (touchX - startTouchX) / 2;
            superPath.add(new PointF(x1, y1));
            superPath.add(new PointF(x2, y2));
            superPath.add(new PointF(x3, y3));
            drawPath();
        }
        //当前触摸点在起点 左上
        if (touchX < startTouchX && touchY < startTouchY) {
            x1 = touchX;
            y1 = startTouchY;
            x2 = startTouchX;
            y2 = startTouchY;
            x3 = x1 + (startTouchX - x1) / 2;
            y3 = startTouchY - (startTouchX - x1) / 2;
            superPath.add(new PointF(x1, y1));
            superPath.add(new PointF(x2, y2));
            superPath.add(new PointF(x3, y3));
            drawPath();
        }
        //当前触摸点在起点 左下
        if (touchX < startTouchX && touchY > startTouchY) {
            x1 = touchX;
            y1 = touchY;
            x2 = startTouchX;
            y2 = touchY;
            x3 = x1 + (startTouchX - x1) / 2;
            y3 = y2 - (startTouchX - x1) / 2;
            superPath.add(new PointF(x1, y1));
            superPath.add(new PointF(x2, y2));
            superPath.add(new PointF(x3, y3));
            drawPath();
        }
        //当前触摸点在起点 右上
        if (touchX > startTouchX && touchY < startTouchY) {
            // Touch above and to the right of the anchor: the base stays on the anchor's row, and
            // the apex rises above it by half the width.
            x1 = startTouchX;
            y1 = startTouchY;
            x2 = touchX;
            y2 = startTouchY;
            x3 = startTouchX + (touchX - startTouchX) / 2;
            y3 = y2 - (touchX - startTouchX) / 2;
            superPath.add(new PointF(x1, y1));
            superPath.add(new PointF(x2, y2));
            superPath.add(new PointF(x3, y3));
            drawPath();
        }
    }

    @Override
    public void lineEnd(float touchX, float touchY) {
        drawing = false;
    }

    /**
     * The matrix argument is not used here; the outline is redrawn from the points currently held
     * in superPath.
     */
    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) return null;
        // Pen settings live in params while editing and are copied into superPath only when
        // saving.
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

    @Override
    public BaseAction copy() {
        IsoscelesRightTriangle lt = new IsoscelesRightTriangle();
        lt.setSuperPath(superPath.copy());
        // The copy receives copies of the points and of the dirty rect; its outline path is not
        // rebuilt here.
        lt.setDirtyRect(new RectF(rectF));
        return lt;
    }

    /**
     * Reads points 0, 1 and 2, so superPath must hold three points, as each branch of lineTo
     * leaves it.
     */
    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.close();
        setDirtyRect();
    }
}
