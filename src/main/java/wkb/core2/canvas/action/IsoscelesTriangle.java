/*
 * Builds an isosceles triangle inside the rectangle spanned by a drag. moveTo records the anchor,
 * and each lineTo sorts the anchor and touch into left, right, top and bottom edges. It then
 * stores the apex at the top centre and the two base corners at the bottom. drawPath closes these
 * three points into the outline, and toJson and parseJson carry pen settings between params and
 * superPath.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class IsoscelesTriangle extends BaseShape {
    private float startTouchX;
    private float startTouchY;

    public IsoscelesTriangle() {
        actionType = 200011;
        superPath.setActionType(actionType);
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
        // x2 and y2 first hold the signed drag deltas, used only to test direction, before they
        // are replaced by the right and bottom edges. Example: anchor (100,50) and touch (20,130)
        // give x1=20, x2=100, y1=50, y2=130, so the points are (60,50), (20,130) and (100,130). A
        // zero delta takes the else branch and yields a flat triangle.
        float x1 = startTouchX;
        float y1 = startTouchY;
        float x2 = touchX - startTouchX;
        float y2 = touchY - startTouchY;
        if (x2 < 0) {
            x1 = touchX;
            x2 = startTouchX;
        } else x2 = touchX;
        if (y2 < 0) {
            y1 = touchY;
            y2 = startTouchY;
        } else y2 = touchY;
        //清空路径集合
        superPath.clear();
        superPath.add(new PointF(x1 + (x2 - x1) / 2, y1));
        superPath.add(new PointF(x1, y2));
        superPath.add(new PointF(x2, y2));
        drawPath();
    }

    @Override
    public void lineEnd(float touchX, float touchY) {
        drawing = false;
    }

    /**
     * The matrix is ignored; the outline is rebuilt from the stored points.
     */
    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public void restitute(Matrix nowMatrix) {

    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) return null;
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
    public BaseAction copy() {
        IsoscelesTriangle it = new IsoscelesTriangle();
        it.setSuperPath(superPath.copy());
        it.setDirtyRect(new RectF(rectF));
        return it;
    }

    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.close();
        setDirtyRect();
    }
}
