/*
 * Draws a cone from one drag: moveTo records the anchor, each lineTo rebuilds 67 points in
 * superPath (base ends, apex and the sampled base ellipse), and drawPath turns them into drawable
 * paths. The sides and front half of the base go into a solid path and the back half into a faded
 * dashed path, each paired with its paint in multiPath, while the inherited path traces every
 * point. Pen color, width and style live in params, and toJson and parseJson move them to and from
 * superPath. setPaint must run before drawPath, since it creates the Path objects that drawPath
 * resets and fills.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.MultiPath;

public class Cone extends BaseShape {

    private Path solidPath;//路径
    private Paint solidPaint;//画笔
    private Path dottedPath;
    private Paint dottedPaint;
    /**
     * Alpha, out of 255, that fade() gives the dotted back arc, so it shows at about 40% opacity.
     */
    private int dottedPaintAlpha = 100;
    /**
     * Drag anchor, set by moveTo and read by every lineTo of the same drag.
     */
    private float startTouchX;
    private float startTouchY;

    public Cone() {
        super();
        actionType = 200023;
        superPath.setActionType(actionType);
        multiPath = new ArrayList<>();
        // Pen color and width come from config for this action type; setPaint follows because it
        // reads them from params.
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * * 触摸事件  * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    @Override
    public void moveTo(float x, float y) {
        // Adds no points; superPath is filled only once lineTo runs.
        drawing = true;
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {

        // Each call rebuilds the whole shape from the anchor and the current finger position, so
        // earlier positions of the drag leave no points behind.
        float xa = startTouchX;
        float ya = startTouchY;
        float xb = x;
        float yb = y;
        PointF baseLeft = new PointF(0, 0);
        PointF apex = baseLeft;
        PointF baseRight = baseLeft;
        // In every drag direction, baseLeft and baseRight are the ends of the base, on the lower
        // edge (larger y) of the dragged box. The apex is at the box's horizontal
        // midpoint on the upper edge. A drag with zero width or height matches no branch, so all
        // three points stay at (0, 0).
        if (x > startTouchX && y > startTouchY) {
            baseLeft = new PointF(xa, yb);
            apex = new PointF(xa + (xb - xa) / 2, ya);
            baseRight = new PointF(xb, yb);
        }
        // Up-left drag: anchor (300, 400) and finger (100, 200) give baseLeft (100, 400), apex
        // (200, 200) and baseRight (300, 400).
        if (x < startTouchX && y < startTouchY) {
            baseLeft = new PointF(xb, ya);
            apex = new PointF(xb + (xa - xb) / 2, yb);
            baseRight = new PointF(xa, ya);
        }
        if (x > startTouchX && y < startTouchY) {
            baseLeft = new PointF(xa, ya);
            apex = new PointF(xa + (xb - xa) / 2, yb);
            baseRight = new PointF(xb, ya);
        }
        if (x < startTouchX && y > startTouchY) {
            baseLeft = new PointF(xb, yb);
            apex = new PointF(xb + (xa - xb) / 2, ya);
            baseRight = new PointF(xa, yb);
        }

        // drawPath() relies on this layout: indices 0-2 are baseLeft, apex and baseRight, 3-34 are
        // the front arc and 35-66 are the back arc.
        superPath.clear();
        superPath.add(new PointF(baseLeft.x, baseLeft.y));
        superPath.add(new PointF(apex.x, apex.y));
        superPath.add(new PointF(baseRight.x, baseRight.y));

        // The base ellipse runs from baseLeft to baseRight. A is half its width and B is a third of
        // A. For example, baseLeft.x = 100 and baseRight.x = 400 give A = 150, B = 50 and a centre
        // x of 250.
        float A = (baseRight.x - baseLeft.x) / 2;
        float B = (baseRight.x - baseLeft.x) / 6;
        float center_x = baseLeft.x + (baseRight.x - baseLeft.x) / 2;
        float center_y = baseLeft.y;

        // Front half of the base ellipse (solid), then the back half (dotted)
        for (float j = 0; j < Math.PI; j += 0.1f) {
            // sin is positive on [0, π), so these 32 samples, j = 0 to 3.1, lie up to B below
            // center_y; the first sits at baseRight because cos 0 is 1.
            superPath.add(new PointF((float) (center_x + A * Math.cos(j)), (float) (center_y + B * Math.sin(j))));
        }
        for (float j = (float) Math.PI; j < 2 * Math.PI; j += 0.1f) {
            // sin is negative from π on, so these 32 samples lie above center_y; the half-width A
            // - 2 keeps them just inside the base, e.g. A = 150 and center 250 give x from 102 to
            // about 397.9.
            superPath.add(new PointF((float) (center_x + (A - 2) * Math.cos(j)), (float) (center_y + B * Math.sin(j))));
        }
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // Only ends the drag; the points from the last lineTo stay as the shape.
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Rebuilds the paths from the points now in superPath.
        drawPath();
    }

    @Override
    public void restitute(Matrix matrix) {

    }
    @Override
    public boolean isAvailable() {
        // Needs only two points, while drawPath draws nothing until all 67 are present.
        return params.isVisible() && superPath.size() >= 2;
    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * Json文件  * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) return null;
        // Pen settings are copied into superPath first so the serialized object carries the
        // current color, width and style.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(imagePath);
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {
        superPath.parseJson(json, imagePath, version);
        // Restores pen settings from the loaded points; setPaint then rebuilds both paints and
        // fresh Paths before drawPath fills them.
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * 复制粘贴  * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    @Override
    public BaseAction copy() {
        Cone newAction = new Cone();
        newAction.setSuperPath(superPath.copy());
        // The copy gets its own RectF built from rectF, so the two shapes don't share that
        // rectangle.
        newAction.setDirtyRect(new RectF(rectF));
        return newAction;
    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * 画笔配置  * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    private void drawPath() {
        // Any other count, such as an empty superPath, leaves the previous paths as they were
        // instead of reading past the end.
        if (superPath.size() != 67) return;

        List<MultiPath> multiPathList = new ArrayList<>();
        //Solid
        solidPath.reset();
        PointF baseLeft = superPath.get(0);
        solidPath.moveTo(baseLeft.x, baseLeft.y);
        // baseLeft to apex to baseRight draws both sides. The front arc then starts at baseRight
        // and runs back toward baseLeft.
        for (int i = 1; i < 35; i++) {
            PointF p = superPath.get(i);
            solidPath.lineTo(p.x, p.y);
        }
        multiPathList.add(new MultiPath(solidPath, solidPaint));

        //Dotted
        dottedPath.reset();
        // The back arc starts its own contour at index 35, so no line joins it to the front arc's
        // last point.
        PointF backStart = superPath.get(35);
        dottedPath.moveTo(backStart.x, backStart.y);
        for (int i = 36; i < superPath.size(); i++) {
            PointF p = superPath.get(i);
            dottedPath.lineTo(p.x, p.y);
        }
        multiPathList.add(new MultiPath(dottedPath, dottedPaint));

        //Clip
        path.reset();
        // Traces every stored point in index order, triangle then both arcs, into the inherited
        // path.
        for (int i = 0; i < superPath.size(); i++) {
            if (i == 0) path.moveTo(superPath.get(i).x, superPath.get(i).y);
            path.lineTo(superPath.get(i).x, superPath.get(i).y);
        }

        multiPath = multiPathList;
        setDirtyRect();
    }

    /**
     * Keeps the RGB of color and swaps its alpha for dottedPaintAlpha; e.g. 0xFF3366CC gives red
     * 0x33, green 0x66, blue 0xCC at alpha 100.
     */
    private int fade(int color) {
        int alpha = dottedPaintAlpha;
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        color = Color.argb(alpha, red, green, blue);
        return color;
    }

    @Override
    protected void setPaint() {
        int color = params.getPenColor();
        float width = params.getPenWidth();
        solidPaint = new Paint();
        solidPaint.setColor(color);
        // The solid stroke width passes through applyDimension, while the dotted stroke below uses
        // the raw pen width.
        solidPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(width));
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeJoin(Paint.Join.ROUND);
        solidPaint.setStrokeCap(Paint.Cap.ROUND);
        solidPaint.setAntiAlias(true);
        solidPaint.setDither(true);
        // Sets full opacity after setColor, whatever alpha the pen color carried.
        solidPaint.setAlpha(255);
        solidPath = new Path();

        dottedPaint = new Paint();
        dottedPaint.setColor(fade(color));
        dottedPaint.setStrokeWidth(width);
        dottedPaint.setStyle(Paint.Style.STROKE);
        dottedPaint.setStrokeJoin(Paint.Join.ROUND);
        dottedPaint.setStrokeCap(Paint.Cap.ROUND);
        dottedPaint.setAntiAlias(true);
        dottedPaint.setDither(true);
        // Dash and gap are both width + 5, with phase 1; pen width 3 gives 8-unit dashes and
        // 8-unit gaps.
        PathEffect pathEffect = new DashPathEffect(new float[]{width + 5, width + 5, width + 5, width + 5}, 1);
        dottedPaint.setPathEffect(pathEffect);
        dottedPath = new Path();

    }

}
