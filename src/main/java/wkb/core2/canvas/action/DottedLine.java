package wkb.core2.canvas.action;

import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Constants;
import wkb.core2.listener.OnDrawingListener;

/**
 * Freehand stroke drawn dashed, smoothed with quadratic curves as Line does. index marks the last
 * sample already added to the path.
 */
public class DottedLine extends BaseLine {
    private int index;
    private int hideTimeout;

    public DottedLine() {
        actionType = 100003;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
        Integer timeout = Constants.tempActionTimeout.get(config.getTempActionTiomeout(actionType));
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
    public void lineEnd(float nextTouchX, float nextTouchY) {
        superPath.add(new PointF(nextTouchX, nextTouchY));
        drawPath(false);
        drawing = false;
        // A temporary stroke is deleted hideTimeout ms after the finger lifts.
        if (hideTimeout > 0) {
            params.setTemp(true);
            final int pageIndex = CanvasUtils.getInstance().pageIndex();
            new OnDrawingListener(hideTimeout) {
                @Override
                public void onAutoStop() {
                    CanvasUtils.getInstance().deleteAction(pageIndex, DottedLine.this.actionId);
                }
            }.onTouchUp();
        }
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        index = 0;
        drawPath(true);
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String workspaceSrc) throws Exception {
        if (!isAvailable()) return null;
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(workspaceSrc);
    }

    @Override
    public void parseJson(JSONObject json, String workspaceSrc, String actionId) throws Exception {
        superPath.parseJson(json, workspaceSrc, actionId);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        index = 0;
        drawPath(false);
    }

    @Override
    public void restitute(Matrix nowMatrix) {
    }

    @Override
    public BaseAction copy() {
        DottedLine line = new DottedLine();
        line.setSuperPath(superPath.copy());
        line.setDirtyRect(new RectF(rectF));
        return line;
    }

    /**
     * The solid line's paint with dashes and gaps sized by the stroke width (round caps narrow
     * each gap by one width).
     */
    @Override
    protected void setPaint() {
        super.setPaint();
        float width = WkbCore.INSTANCE.applyDimension(params.getPenWidth());
        paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 3}, 0));
    }

    /**
     * When clear is true the path is rebuilt from point 0; otherwise only the new segments are
     * appended.
     */
    private void drawPath(boolean clear) {
        if (clear || index == 0) {
            path = new Path();
            path.moveTo(superPath.get(0).x, superPath.get(0).y);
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
