/*
 * Draws a right triangle whose hypotenuse runs from the drag start to the finger. lineTo stores
 * three points in superPath: the start, the finger, and the right-angle corner that shares the
 * start's x and the finger's y. drawPath closes those points into the path. Pen settings move
 * between params and superPath around toJson and parseJson, and copy duplicates the points and the
 * dirty rect.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class RightTriangle extends BaseShape {
    private float startTouchX;
    private float startTouchY;

    public RightTriangle() {
        this.actionType = 200020;
        superPath.setActionType(actionType);

        Paint.Style style = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(style);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        this.drawing = true;
        this.startTouchX = x;
        this.startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {

        // Clearing first means that when the finger lines up with the start on either axis, no
        // branch below matches. superPath then stays empty, while the path keeps its last outline.
        superPath.clear();

        //第一象限 右下
        if (x > startTouchX && y > startTouchY) {
            // For example, starting at (10,10) with the finger at (50,40) stores (10,10), (50,40)
            // and the right-angle corner (10,40).
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF(x, y));
            superPath.add(new PointF(startTouchX, y));
            drawPath();
        }

        //第三象限 左上
        if (x < startTouchX && y < startTouchY) {
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF(x, y));
            superPath.add(new PointF(startTouchX, y));
            drawPath();
        }

        //第二象限 左下
        if (x < startTouchX && y > startTouchY) {
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF(x, y));
            superPath.add(new PointF(startTouchX, y));
            drawPath();
        }

        //第四象限 右上
        if (x > startTouchX && y < startTouchY) {
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF(x, y));
            superPath.add(new PointF(startTouchX, y));
            drawPath();
        }
    }

    @Override
    public void lineEnd(float x, float y) {
        this.drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix m) {
        // Re-traces the path from superPath without reading the matrix.
        drawPath();
    }

    @Override
    public void restitute(Matrix m) {

    }

    @Override
    public boolean isAvailable() {
        // Needs the visible flag and at least two stored points, so a stroke that ends with an
        // empty superPath reports itself as unavailable.
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) {
            return null;
        }

        // Pen settings go into superPath, so the saved points carry their colour, width and style.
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

        // The paint is rebuilt from the restored params before the loaded triangle is traced.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        RightTriangle action = new RightTriangle();
        // The copy owns a duplicate of superPath and of the dirty rect.
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        return action;
    }

    /**
     * Reads exactly three points; it is only reached when lineTo has just stored three, or from a
     * redraw or a load.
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
