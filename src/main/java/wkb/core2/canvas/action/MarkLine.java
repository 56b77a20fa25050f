/*
 * Records a freehand stroke whose points are appended on each touch call. The points are drawn as
 * a chain of quadratic curves, each ending halfway to the next point, and the path is extended
 * from index. Its paint is semi-transparent, uses a darken transfer mode, and has a width that
 * grows faster than the pen setting and is multiplied by the canvas zoom. A positive temporary
 * timeout from config flags the finished stroke temporary and later deletes it from the page it
 * was drawn on.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Constants;
import wkb.core2.listener.OnDrawingListener;

public class MarkLine extends BaseLine {

    /**
     * Position of the last point already turned into curve segments; pointsTranslate resets it to
     * 0 so the path is rebuilt from the start.
     */
    private int index;
    private int hideTimeout;

    public MarkLine() {
        actionType = 100005;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
        Integer timeout = Constants.tempActionTimeout.get(config.getTempActionTimeout(actionType));
        this.hideTimeout = timeout == null ? 0 : timeout;
    }

    @Override
    public void moveTo(float startTouchX, float startTouchY) {
        drawing = true;
        superPath.add(new PointF(startTouchX, startTouchY));
        drawPath();
    }

    @Override
    public void lineTo(float nextTouchX, float nextTouchY) {
        superPath.add(new PointF(nextTouchX, nextTouchY));
        drawPath();
    }

    @Override
    public void lineEnd(float nextTouchX, float nextTouchY){
        superPath.add(new PointF(nextTouchX, nextTouchY));
        drawPath();
        drawing = false;
        if (hideTimeout > 0) {
            params.setTemp(true);
            // Captured here so the deletion hits the page the stroke was drawn on.
            final int pageIndex = CanvasUtils.getInstance().pageIndex();
            OnDrawingListener l = new OnDrawingListener(hideTimeout) {
                @Override
                public void onAutoStop() {
                    CanvasUtils.getInstance().deleteAction(pageIndex, MarkLine.this.actionId);
                }
            };
            l.onTouchUp();
        }
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        index = 0;
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public void restitute(Matrix nowMatrix) {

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
        MarkLine line = new MarkLine();
        line.setSuperPath(superPath.copy());
        line.setDirtyRect(new RectF(rectF));
        return line;
    }

    private void drawPath() {
        // A rebuild resets and reuses the same Path object rather than creating a new one.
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

    @Override
    protected void setPaint() {
        paint.setStyle(params.getPenStyle());
        paint.setColor(params.getPenColor());
        float curWidth = params.getPenWidth();
        // The width is raised to the power 1.5 before applyDimension: a pen width of 4 becomes 4 ×
        // 2 = 8, and a width of 9 becomes 27.
        curWidth = curWidth * (float) Math.sqrt(curWidth);
        float widthDp = WkbCore.INSTANCE.applyDimension(curWidth);
        paint.setStrokeWidth(widthDp);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setDither(true); //设置图像抖动
        // Must follow setColor, which replaces the paint's alpha with the colour's own alpha.
        paint.setAlpha(100);
        // DARKEN keeps the darker value of stroke and destination in each colour channel.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

        // The stroke width is then multiplied by the canvas matrix's x scale, so a zoom of 1.5
        // turns a converted width of 8 into 12. Only the MSCALE_X entry is read.
        Matrix matrix = CanvasUtils.getInstance().getMatrix();
        float[] value = new float[9];
        matrix.getValues(value);
        float scale = value[Matrix.MSCALE_X];
        float w = paint.getStrokeWidth() * scale;
        paint.setStrokeWidth(w);
    }

    /**
     * Multiplies the current stroke width by the given matrix's x scale on top of any scaling
     * already applied, so repeated calls compound; a null matrix leaves the paint unchanged.
     */
    public void setPaint(Matrix matrix) {
        if (matrix == null) return;
        float[] value = new float[9];
        matrix.getValues(value);
        float scale = value[Matrix.MSCALE_X];
        float w = paint.getStrokeWidth() * scale;
        paint.setStrokeWidth(w);
    }
}
