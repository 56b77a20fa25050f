/*
 * Draws an upright isosceles triangle from a drag, with its height tied to its width. lineTo works
 * out an apex at the top-middle and two base corners, then stores them in superPath. drawPath
 * closes those three points into the path. Pen settings travel between params and superPath around
 * toJson and parseJson, and copy duplicates the points and the dirty rect.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class RegularTriangle extends BaseShape {

    private float startTouchX;
    private float startTouchY;

    public RegularTriangle() {
        this.actionType = 200012;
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

    /**
     * Only the horizontal drag sets the size; the vertical finger position only decides which way
     * the triangle is placed. For example, starting at (0,0) with the finger at (100,40) gives
     * endY = 87 and the points (50,0), (0,87) and (100,87).
     */
    @Override
    public void lineTo(float x, float y) {
        float startX0 = startTouchX;
        float startY0 = startTouchY;
        // height of an equilateral triangle is about 0.87 of its side
        float endY = startY0 + (x - startTouchX) * 0.87f;

        float width = x - startTouchX;
        float high = y - startTouchY;

        // A leftward drag swaps the ends so that startX0 is the smaller x. Starting at (100,0)
        // with the finger at (0,40) gives startX0 0, x 100 and endY 87.
        if (width < 0) {
            startX0 = x;
            x = startTouchX;
            endY = startY0 + (x - startX0) * 0.87f;
        }
        // An upward drag moves the apex row to the finger's y and puts the base one computed
        // height below it.
        if (high < 0) {
            endY = y + (x - startX0) * 0.87f;
            startY0 = y;
        }

        superPath.clear();
        // Apex first, then the base corners from left to right; drawPath depends on this order.
        superPath.add(new PointF(startX0 + (x - startX0) / 2.0f, startY0));
        superPath.add(new PointF(startX0, endY));
        superPath.add(new PointF(x, endY));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        this.drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix m) {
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

        // Pen settings are copied from params into superPath so that they are saved with the
        // points.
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

        // Restoring params before setPaint lets the redrawn path take the saved colour, width and
        // style.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        RegularTriangle action = new RegularTriangle();
        // The copy gets a duplicated superPath and dirty rect, so it does not share state with
        // this shape.
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        return action;
    }

    /**
     * Reads exactly three points from superPath, as lineTo stores them.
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
