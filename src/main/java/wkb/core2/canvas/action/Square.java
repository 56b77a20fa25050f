/*
 * Draws an axis-aligned square from a drag, with its side set by the horizontal drag. lineTo works
 * out the top-left and opposite corners and stores four corners in superPath, clockwise from
 * top-left. drawPath closes them into the path and updates the dirty rect. Pen settings move
 * between params and superPath around toJson and parseJson, and copy duplicates the points and the
 * dirty rect.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class Square extends BaseShape {

    private float startTouchX;
    private float startTouchY;

    public Square() {
        this.actionType = 200013;
        superPath.setActionType(actionType);
        // The config's fill flag for this action type picks between a filled square and an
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
        float startX = startTouchX;
        float endX = x;
        float startY = startTouchY;
        // The vertical finger position only decides direction, not size. For example, starting at
        // (0,0) with the finger at (50,20) gives endY 50 and the corners (0,0), (50,0), (50,50)
        // and (0,50).
        float endY = startY + (endX - startX);

        float width = x - startTouchX;
        float high = y - startTouchY;

        // A leftward drag makes the finger's x the left side and the start's x the right side.
        if (width < 0) {
            startX = x;
            endX = startTouchX;
            endY = endX + (startY - startX);
        }
        // An upward drag puts the top at the finger's y and the bottom one side length below. For
        // example, starting at (0,100) with the finger at (50,70) gives a top of 70 and a bottom
        // of 120.
        if (high < 0) {
            endY = y + (endX - startX);
            startY = y;
        }

        superPath.clear();
        superPath.add(new PointF(startX, startY));
        superPath.add(new PointF(endX, startY));
        superPath.add(new PointF(endX, endY));
        superPath.add(new PointF(startX, endY));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        this.drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix m) {
        // Re-traces from the stored corners; the matrix is not read here.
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

        // Copies the editing pen settings into superPath, so they are saved with the corners.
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

        // Applies the restored pen settings to the paint before the loaded square is traced.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Square action = new Square();
        // The copy owns a duplicate of superPath and of the dirty rect.
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        return action;
    }

    /**
     * Reads points 0 to 3, in the clockwise order that lineTo stores them.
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
