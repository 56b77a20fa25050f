/*
 * Draws a dashed rectangle that follows a drag: moveTo records the anchor, each lineTo normalizes
 * the four corners into superPath, and drawPath closes them into the inherited path. It keeps no
 * pen settings in params; toJson and copy return null, parseJson does nothing, and isAvailable
 * always returns true.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;

import org.json.JSONObject;

public class Crop extends BaseShape {

    private float startTouchX;
    private float startTouchY;
    /**
     * Stroke color, set in the constructor before setPaint reads it.
     */
    private int borderColor;


    public Crop() {
        super();
        actionType = 400004;
        superPath.setActionType(actionType);
        // Must be assigned before setPaint, which reads borderColor.
        borderColor = Color.argb(160, 255, 100, 100);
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
        float startX = startTouchX;
        float startY = startTouchY;
        float endX = x;
        float endY = y;
        float moveX = endX - startX;
        float moveY = endY - startY;
        // The swaps make point 0 top-left and point 2 bottom-right; anchor (300, 200) and finger
        // (100, 50) give corners (100, 50) to (300, 200).
        if (moveX < 0) {
            endX = startX;
            startX = x;
        }
        if (moveY < 0) {
            endY = startY;
            startY = y;
        }
        // Corners go in clockwise order from top-left, the order drawPath follows.
        superPath.clear();
        superPath.add(new PointF(startX, startY));//0
        superPath.add(new PointF(endX, startY));//1
        superPath.add(new PointF(endX, endY));//2
        superPath.add(new PointF(startX, endY));//3
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Rebuilds the outline from the corners now in superPath.
        drawPath();
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * Json文件 * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        // Returns no JSON, so this shape is not written out.
        return null;
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {

    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * 复制粘贴 * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    @Override
    public BaseAction copy() {
        return null;
    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * 画笔 * * * * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    private void drawPath() {
        // Needs the four corners that lineTo() writes.
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.lineTo(superPath.get(3).x, superPath.get(3).y);
        // close() adds the left edge back to corner 0.
        path.close();
        setDirtyRect();
    }

    @Override
    protected void setPaint() {
        // Uses the inherited paint; the stroke width is a raw 1, not passed through
        // applyDimension.
        paint.setColor(borderColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Overrides the 160 alpha from borderColor, so the border is drawn fully opaque.
        paint.setAlpha(255);
        // 5-unit dashes and 5-unit gaps, with phase 1.
        PathEffect pathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setPathEffect(pathEffect);
    }

}
