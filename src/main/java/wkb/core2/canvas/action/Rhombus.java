/*
 * Draws a diamond inside the dragged box. lineTo normalises the start and finger positions into a
 * box, then stores the midpoints of its top, right, bottom and left edges in superPath. drawPath
 * closes those four points into the path and updates the dirty rect. Pen settings are copied
 * between params and superPath when saving and loading, and copy duplicates the points and the
 * dirty rect.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class Rhombus extends BaseShape {

    private float startTouchX;
    private float startTouchY;

    public Rhombus() {
        this.actionType = 200019;
        superPath.setActionType(actionType);
        // The config's fill flag for this action type picks between a solid diamond and an
        // outline.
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
        float left = startTouchX;
        float top = startTouchY;
        float right = x;
        float bottom = y;

        float width = x - startTouchX;
        float high = y - startTouchY;

        // Negative extents swap the edges so that left is at most right and top is at most bottom,
        // whatever the drag direction.
        if (width < 0) {
            left = x;
            right = startTouchX;
        }
        if (high < 0) {
            top = y;
            bottom = startTouchY;
        }

        // The points go clockwise from the top. For example, a box from (0,0) to (80,40) gives
        // (40,0), (80,20), (40,40) and (0,20).
        superPath.clear();
        superPath.add(new PointF(left + (right - left) / 2.0f, top));
        superPath.add(new PointF(right, top + (bottom - top) / 2.0f));
        superPath.add(new PointF(left + (right - left) / 2.0f, bottom));
        superPath.add(new PointF(left, top + (bottom - top) / 2.0f));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        this.drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix m) {
        // Re-traces from the stored points; the matrix is not read here.
        drawPath();
    }

    @Override
    public void restitute(Matrix m) {

    }

    @Override
    public boolean isAvailable() {
        // Needs the visible flag and at least two stored points.
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        // Pushes the editing pen settings into superPath, so the serialised data carries them.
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

        // Applies the restored pen settings to the paint before drawing the loaded points.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Rhombus action = new Rhombus();
        // Duplicating superPath and the dirty rect keeps the copy separate from this shape.
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        return action;
    }

    /**
     * Reads points 0 to 3, in the order that lineTo stores them.
     */
    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.lineTo(superPath.get(3).x, superPath.get(3).y);
        path.close();
        setDirtyRect();
    }

}
