package wkb.core2.canvas.action;

import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.WkbCore;

/**
 * A dashed straight segment from the press point to the current point.
 */
public class DottedStraight extends BaseShape {

    private float startTouchX;
    private float startTouchY;

    public DottedStraight() {
        super();
        this.actionType = 200002;
        this.superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        this.startTouchX = x;
        this.startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        // superPath always holds exactly the start point and the current point.
        superPath.clear();
        superPath.add(new PointF(startTouchX, startTouchY));
        superPath.add(new PointF(x, y));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public void restitute(Matrix matrix) {
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String pageKey) throws Exception {
        if (!isAvailable()) return null;
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(pageKey);
    }

    @Override
    public void parseJson(JSONObject obj, String remoteFilePath, String localFilePath) throws Exception {
        superPath.parseJson(obj, remoteFilePath, localFilePath);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        DottedStraight copy = new DottedStraight();
        copy.setSuperPath(superPath.copy());
        copy.setDirtyRect(new RectF(rectF));
        return copy;
    }

    @Override
    protected void setPaint() {
        super.setPaint();
        float width = WkbCore.INSTANCE.applyDimension(params.getPenWidth());
        paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 3}, 0));
    }

    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        setDirtyRect();
    }
}
