/*
 * Builds an ellipse as sampled points in superPath, inside the box that runs from the press point
 * to the current point. drawPath turns those points into a closed polyline. moveTo records the
 * press point, and each lineTo replaces all points using that press point and the new one.
 * parseJson and pointsTranslate rebuild the Path from superPath the same way, so superPath is the
 * only source of the shape. Colour, width and fill live in params and are copied into superPath
 * only by toJson.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

/**
 * An ellipse inscribed in the dragged box, with its own horizontal and vertical radii. Unlike the
 * circle it can be rotated, since its points are mapped and the path rebuilt from them.
 */
public class Ellipse extends BaseShape {
    /**
     * The press point set by moveTo. lineTo uses it as the fixed corner of the box.
     */
    private float startTouchX;
    private float startTouchY;

    public Ellipse() {
        actionType = 200003;
        superPath.setActionType(actionType);

        // A fill setting gives a solid ellipse; otherwise only the outline is stroked.
        boolean isFill = config.getShapeFill(actionType);
        Paint.Style penStyle = isFill ? Paint.Style.FILL : Paint.Style.STROKE;

        params.setRotatable(true);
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
        // The radii are half the box's sides and the centre is its midpoint. For example, a press
        // at (0,0) and a drag to (100,60) give a centre of (50,30), rx = 50 and ry = 30.
        float rx = Math.abs(x - startTouchX) / 2;
        float ry = Math.abs(y - startTouchY) / 2;
        float cx = (startTouchX + x) / 2;
        float cy = (startTouchY + y) / 2;

        // The earlier points are dropped, so each move redraws the whole ellipse from scratch.
        superPath.clear();
        // Samples every 0.05 rad as the circle does, then the closing point.
        for (float i = 0; i <= 2 * Math.PI; i += 0.05F) {
            superPath.add(new PointF((float) (cx + rx * Math.cos(i)), (float) (cy + ry * Math.sin(i))));
        }
        // Float steps of 0.05 seldom land exactly on 2π, so the start point (cx + rx, cy) is added
        // to close the outline.
        superPath.add(new PointF(cx + rx, cy));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // The matrix is not applied here; the Path is only rebuilt from superPath's current
        // points.
        drawPath();
    }

    @Override
    public void restitute(Matrix matrix) {
    }

    @Override
    public boolean isAvailable() {
        // Fewer than two points means no drag happened after the press, so the action is neither
        // saved nor kept.
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) return null;
        // Params are copied into superPath first, so colour, width or fill changes made after
        // drawing are the ones saved.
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
        // The paint is rebuilt from the loaded params before drawing, so the saved colour and
        // width are used.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Ellipse ellipse = new Ellipse();
        ellipse.setSuperPath(superPath.copy());
        ellipse.setDirtyRect(new RectF(rectF));
        return ellipse;
    }

    private void drawPath() {
        path.reset();
        PointF pf = superPath.get(0);
        path.moveTo(pf.x, pf.y);
        for (int i = 1; i < superPath.size(); i++) {
            pf = superPath.get(i);
            path.lineTo(pf.x, pf.y);
        }
        path.close();
        // Drawing ends by updating the dirty rect to the new Path's bounds.
        setDirtyRect();
    }
}
