/*
 * Draws an axis-aligned rectangle from a drag. lineTo normalises the start and finger positions
 * into a box and stores its four corners in superPath, clockwise from top-left. drawPath traces
 * those corners into a closed path and updates the dirty rect. For saving, the pen settings are
 * copied into superPath before toJson, and after parseJson they are read back into params, then
 * applied with setPaint.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class Rectangle extends BaseShape {

    private float startTouchX;
    private float startTouchY;

    public Rectangle() {
        this.actionType = 200004;
        superPath.setActionType(actionType);
        // The config's fill flag picks between a filled shape and an outline for this action type.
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

    /**
     * Rebuilds all four corners on every move, so the shape always spans from the start point to
     * the current finger position.
     */
    @Override
    public void lineTo(float x, float y) {
        float left = startTouchX;
        float top = startTouchY;
        float right = x;
        float bottom = y;

        float width = x - startTouchX;
        float high = y - startTouchY;

        // A negative extent swaps the sides. For example, starting at (100,100) with the finger at
        // (60,130) gives left 60, right 100, top 100, bottom 130.
        if (width < 0) {
            left = x;
            right = startTouchX;
        }
        if (high < 0) {
            top = y;
            bottom = startTouchY;
        }

        superPath.clear();
        superPath.add(new PointF(left, top));
        superPath.add(new PointF(right, top));
        superPath.add(new PointF(right, bottom));
        superPath.add(new PointF(left, bottom));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        this.drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix m) {
        // Re-traces the path from superPath; the matrix is not read here.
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

        // The pen colour, width and style live in params while editing, so they are pushed into
        // superPath just before it serialises itself.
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

        // setPaint runs after params are restored, so the redrawn path uses the saved style.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Rectangle action = new Rectangle();
        // The copy gets its own superPath and its own dirty rect, so later edits to either shape
        // stay separate.
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        return action;
    }

    /**
     * Expects four points in superPath; lineTo always stores four.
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
