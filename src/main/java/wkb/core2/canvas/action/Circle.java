/*
 * Draws a circle sized by the horizontal drag: the drag width becomes the diameter, and the circle
 * is stored as sampled points in superPath, from which the path is rebuilt. moveTo records the
 * start, each lineTo replaces every point, and rotation is switched off in the constructor.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class Circle extends BaseShape {
    private float startTouchX;
    private float startTouchY;

    public Circle() {
        actionType = 200014;
        superPath.setActionType(actionType);

        boolean isFill = config.getShapeFill(actionType);
        Paint.Style penStyle = isFill ? Paint.Style.FILL : Paint.Style.STROKE;

        params.setRotatable(false);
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

        float l = startTouchX;
        float t = startTouchY;
        float r = x;
        // 圆的直径取水平拖动宽度
        float b = startTouchY + x - startTouchX;

        float dx = x - startTouchX;
        float dy = y - startTouchY;

        // Dragging left or up changes which corner stays fixed. Example: start (100,100) and touch
        // (40,70) give l 40 and r 100, then t 70 and b 130. That makes a square 60 wide with
        // centre (70,100) and radius 30.
        if (dx < 0) {
            l = x;
            r = startTouchX;
            b = startTouchY + startTouchX - x;
        }
        if (dy < 0) {
            t = y;
            b = y + r - l;
        }

        superPath.clear();
        float lr = (b - t) / 2;
        float cx = (l + r) / 2;
        float cy = (t + b) / 2;
        float i = 0;
        superPath.add(new PointF(cx + lr, cy));
        // Steps of 0.05 rad give about 126 samples. The extra points before and after the loop sit
        // at angle 0 and close the ring.
        while (i <= 2 * Math.PI) {
            superPath.add(new PointF((float) (cx + (lr * Math.cos(i))), (float) (cy + (lr * Math.sin(i)))));
            i += 0.05F;
        }
        superPath.add(new PointF(cx + lr, cy));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // No rebuild is needed here, since the path already matches the last lineTo.
        drawing = false;
    }

    /**
     * 相对移位处理（重写，根据阵点数据重建路径）
     *
     * @param matrix
     */
    @Override
    public void pointsTranslate(Matrix matrix) {
        // The matrix itself is not used; the path is rebuilt from superPath's points.
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) return null;

        // Style is copied into superPath so the saved entry matches what is drawn.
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
    public void restitute(Matrix matrix) {

    }

    /**
     * 复制
     *
     * @return
     */
    @Override
    public BaseAction copy() {
        Circle circle = new Circle();
        circle.setSuperPath(superPath.copy());
        // A fresh RectF, so the copy's dirty rect is independent of this one.
        circle.setDirtyRect(new RectF(rectF));
        return circle;
    }

    private void drawPath() {
        path.reset();
        PointF pf = superPath.get(0);
        path.moveTo(pf.x, pf.y);
        for (int i = 1; i < superPath.size(); i++) {
            pf = superPath.get(i);
            path.lineTo(pf.x, pf.y);
        }
        setDirtyRect();
        // Adds a one-pixel diagonal stroke at the centre of rectF, which draws as a dot marking
        // the circle's centre.
        path.moveTo(rectF.centerX(), rectF.centerY());
        path.lineTo(rectF.centerX() + 1, rectF.centerY() + 1);
    }
}
