/*
 * Records a freehand stroke as a list of touch points and draws it as a chain of quadratic curves.
 * Each curve uses one point as its control and ends halfway to the next point. Every touch call
 * appends a point and extends the path from index, the last point already consumed. When the
 * configured temporary timeout is positive, the finished stroke is flagged temporary and later
 * deleted from the page it was drawn on.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Constants;
import wkb.core2.listener.OnDrawingListener;

public class Line extends BaseLine {
    /**
     * Position of the last point whose curve segment is already in path; 0 means the path is
     * rebuilt from the first point.
     */
    private int index;
    int hideTimeout;

    public Line() {
        actionType = 100002;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
        // The configured setting is looked up in Constants.tempActionTimeout; an unmapped value
        // gives 0, which turns auto-deletion off.
        Integer timeout = Constants.tempActionTimeout.get(config.getTempActionTimeout(actionType));
        this.hideTimeout = timeout == null ? 0 : timeout;
    }

    @Override
    public void moveTo(float startTouchX, float startTouchY) {
        drawing = true;
        superPath.add(new PointF(startTouchX, startTouchY));
        drawPath(false);
    }

    @Override
    public void lineTo(float nextTouchX, float nextTouchY) {
        superPath.add(new PointF(nextTouchX, nextTouchY));
        drawPath(false);
    }

    @Override
    public void lineEnd(float nextTouchX, float nextTouchY){
        superPath.add(new PointF(nextTouchX, nextTouchY));
        drawPath(false);
        drawing = false;
        if (hideTimeout > 0) {
            params.setTemp(true);
            // The page is captured here so the deletion targets the page the stroke was drawn on,
            // even if another page is current when onAutoStop runs.
            final int pageIndex = CanvasUtils.getInstance().pageIndex();
            OnDrawingListener l = new OnDrawingListener(hideTimeout) {
                @Override
                public void onAutoStop() {
                    CanvasUtils.getInstance().deleteAction(pageIndex, Line.this.actionId);
                }
            };
            l.onTouchUp();
        }
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Resetting index makes drawPath(true) rebuild the whole curve from the first point into a
        // new Path object.
        index = 0;
        drawPath(true);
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
        drawPath(false);
    }

    @Override
    public void restitute(Matrix nowMatrix) {

    }

    @Override
    public BaseAction copy() {
        Line line = new Line();
        line.setSuperPath(superPath.copy());
        line.setDirtyRect(new RectF(rectF));
        return line;
    }

    /**
     * Example: points A(0,0), B(10,0) and C(10,10) from index 0 give moveTo A, quadTo(A, (5,0))
     * and quadTo(B, (10,5)), leaving index at 2. The curve stops at the last midpoint, and a later
     * point D continues from C. Index advances with i, so after the loop it is the last point's
     * position.
     */
    private void drawPath(boolean clear) {
        if (clear) {
            Path path = new Path();
            path.moveTo(superPath.get(0).x, superPath.get(0).y);
            PointF point = superPath.get(index);
            float x1 = point.x, y1 = point.y, x3, y3;
            for (int i = index + 1; i < superPath.size(); i++, index++) {
                point = superPath.get(i);
                x3 = point.x;
                y3 = point.y;
                path.quadTo(x1, y1, (x1 + x3) / 2, (y1 + y3) / 2);
                x1 = x3;
                y1 = y3;
            }
            this.path = path;
            setDirtyRect();
            return;
        }
        // Only a build from index 0 resets the path; otherwise the new segments are appended to
        // the existing one.
        if (index == 0) {
            this.path.reset();
            this.path.moveTo(superPath.get(0).x, superPath.get(0).y);
        }
        PointF point = superPath.get(index);
        float x1 = point.x, y1 = point.y, x3, y3;
        for (int i = index + 1; i < superPath.size(); i++, index++) {
            point = superPath.get(i);
            x3 = point.x;
            y3 = point.y;
            path.quadTo(x1, y1, (x1 + x3) / 2, (y1 + y3) / 2);
            x1 = x3;
            y1 = y3;
        }
        setDirtyRect();
    }
}
