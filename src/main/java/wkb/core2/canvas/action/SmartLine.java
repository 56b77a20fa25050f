/*
 * Records a freehand stroke and may replace it with a fitted shape when the finger lifts. Each
 * touch point is appended to superPath. While drawing, drawPath(false) extends the path with
 * smoothed quadratic segments, using mark to know which points are already drawn. At lineEnd, if
 * the points spread more than 90 apart, SmartLineUtils replaces them with a fitted point list and
 * the path is redrawn from it. The circle flag is kept in isCircle and is copied into superPath
 * only in toJson.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import org.json.JSONObject;

import wkb.core2.canvas.action.tools.SmartLineUtils;

public class SmartLine extends BaseShape {
    private boolean isCircle;
    /**
     * Index of the last point already turned into curve segments. Incremental drawing resumes from
     * it, so each point is processed once.
     */
    private int mark = 0;
    private int hideTimeout = 0;

    private SmartLineUtils smartLineUtils;

    public SmartLine() {
        this.actionType = 200024;
        superPath.setActionType(actionType);

        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();

        smartLineUtils = new SmartLineUtils();
    }

    @Override
    public void moveTo(float x, float y) {
        this.drawing = true;
        // This first point makes drawPath(false) reset the path and move to it; no segment is
        // added yet.
        superPath.add(new PointF(x, y));
        drawPath(false);
    }

    @Override
    public void lineTo(float x, float y) {
        superPath.add(new PointF(x, y));
        // Drawing waits for a third point, and then the catch-up loop adds segments for every
        // point after mark.
        if (superPath.size() >= 3) {
            drawPath(false);
        }
    }

    @Override
    public void lineEnd(float x, float y) {
        superPath.add(new PointF(x, y));
        List<PointF> points = superPath.getPoints();
        // Strokes no wider than 90 keep their smoothed live curve and raw points.
        if (smartLineUtils.getMaxDistance(points) > 90) {
            List<PointF> autoLine = smartLineUtils.autoLine(points);
            // The circle flag follows the utils; a circle comes back as its sampled outline.
            if (smartLineUtils.isCircle()) {
                isCircle = true;
            }
            // The fitted points replace the raw ones, so the saved data and later redraws use the
            // fitted shape.
            superPath.setPoints(autoLine);
            drawPath(true);
        }
        this.drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix m) {
        drawPath(true);
    }

    @Override
    public void restitute(Matrix m) {

    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) {
            return null;
        }

        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        // isCircle is held in this object while editing, so it is written into superPath just
        // before serialising.
        superPath.setCircle(isCircle);
        return superPath.toJson(imagePath);
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {
        superPath.parseJson(json, imagePath, version);
        // The circle flag is restored before drawPath, because it decides which drawing branch
        // runs.
        isCircle = superPath.getCircle();
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());

        setPaint();
        // The loaded points are traced as straight segments, or as a closed outline when the flag
        // is set, not as quadratic curves.
        drawPath( true);
    }

    @Override
    public BaseAction copy() {
        SmartLine action = new SmartLine();
        // The flag is copied by hand because superPath carries it only after toJson.
        action.isCircle = isCircle;
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        return action;
    }

    public void setCircle(int circle) {
        // Only the value 1 turns the circle flag on; any other value turns it off.
        this.isCircle = circle == 1;
    }

    private void drawPath(boolean isEnd) {

        //画圆
        if (isCircle) {
            // Joins points 0 through size-2 and closes back to point 0.
            path.reset();
            PointF startPointF = superPath.get(0);
            path.moveTo(startPointF.x, startPointF.y);
            for (int i = 1; i < superPath.size() - 1; i++) {
                PointF point = superPath.get(i);
                path.lineTo(point.x, point.y);
            }
            path.close();
            setDirtyRect();
            return;
        }

        if (isEnd) {
            path.reset();
            PointF startPoint = superPath.get(0);
            path.moveTo(startPoint.x, startPoint.y);

            // With two points this draws one segment; longer lists are joined point by point.
            if (superPath.size() == 2) {
                path.lineTo(superPath.get(1).x, superPath.get(1).y);
            } else {
                for (int i = 1; i < superPath.size(); i++) {
                    PointF point = superPath.get(i);
                    path.lineTo(point.x, point.y);
                }
            }
        } else {
            PointF startPoint = superPath.get(mark);

            if (mark == 0) {
                path.reset();
                path.moveTo(startPoint.x, startPoint.y);
            }

            float x1 = startPoint.x;
            float y1 = startPoint.y;

            // Each point becomes the control point of a curve that ends halfway to the next point.
            // With (0,0) at mark and a new point (10,0), the call is quadTo(0,0, 5,0), then mark
            // becomes 1.
            for (int i = mark + 1; i < superPath.size(); i++) {
                PointF point = superPath.get(i);
                path.quadTo(
                        x1, y1,
                        (point.x + x1) / 2.0f, (point.y + y1) / 2.0f
                );
                x1 = point.x;
                y1 = point.y;
                mark++;
            }

        }

        setDirtyRect();
    }

}
