/*
 * Draws a cube in oblique view from one drag: the dragged box, normalized so point 0 is top-left,
 * is the front face, and a back face is added shifted right by a third of the width and up by a
 * third of that. drawPath splits the twelve edges into a solid path for the nine visible ones and
 * a faded dashed path for the three that meet at the hidden back-bottom-left corner, and pairs
 * each with its paint in multiPath. Pen settings live in params and move to and from superPath in
 * toJson and parseJson. setPaint must run before drawPath, since it creates the Paths that
 * drawPath fills.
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

public class Cube extends BaseShape {

    private Paint solidPaint;
    private Paint dottedPaint;//画笔
    private Path solidPath;
    private Path dottedPath;

    /**
     * Alpha, out of 255, that fade() gives the hidden edges.
     */
    private int dottedPaintAlpha = 100;
    /**
     * Drag anchor, set by moveTo and read by every lineTo of the drag.
     */
    private float startTouchX;
    private float startTouchY;

    public Cube() {
        super();
        actionType = 200017;
        superPath.setActionType(actionType);
        multiPath = new ArrayList<>();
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
        // After these swaps point 0 is top-left and point 2 bottom-right, whatever the drag
        // direction.
        if (moveX < 0) {
            endX = startX;
            startX = x;
        }
        if (moveY < 0) {
            endY = startY;
            startY = y;
        }

        superPath.clear();
        superPath.add(new PointF(startX, startY));//0 左上 Left Upper
        superPath.add(new PointF(endX, startY));//1 右上 Right Upper
        superPath.add(new PointF(endX, endY));//2 右下 Right Down
        superPath.add(new PointF(startX, endY));//3 左下 Left Down
        // Depth offset: d is a third of the width and h a third of d; a drag from (100, 300) to
        // (400, 600) gives d = 100 and h ≈ 33.3, putting point 4 at (200, 266.7).
        float d = (endX - startX) / 3;
        float h = d / 3;
        superPath.add(new PointF(startX + d, startY - h));//4 左上 Left Upper
        superPath.add(new PointF(endX + d, startY - h));//5 右上 Right Upper
        superPath.add(new PointF(endX + d, endY - h));//6 右下 Right Down
        superPath.add(new PointF(startX + d, endY - h));//7 左下 Left Down

        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // Only ends the drag; the eight points from the last lineTo remain.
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
        // Needs only two points, though drawPath reads all eight.
        return params.isVisible() && superPath.size() >= 2;
    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * Json文件  * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) return null;
        // Copied into superPath so the serialized object carries the current pen settings.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(imagePath);
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {
        superPath.parseJson(json, imagePath, version);
        // Pen settings come back from the loaded points; setPaint rebuilds paints and Paths before
        // drawPath fills them.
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
        Cube newAction = new Cube();
        newAction.setSuperPath(superPath.copy());
        // A new RectF, so the copy doesn't share this shape's rectangle.
        newAction.setDirtyRect(new RectF(rectF));
        return newAction;
    }


    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * 画笔配置  * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    private void drawPath() {
        // Reads indices 0 to 7, so superPath must hold the eight corners lineTo writes.
        List<MultiPath> multiPathList = new ArrayList<>();
        //Solid
        solidPath.reset();
        // One stroke runs round the top face (0-1-5-4-0), then down the front left edge, along the
        // front bottom and right-side bottom and up the back right edge (0-3-2-6-5).
        solidPath.moveTo(superPath.get(0).x, superPath.get(0).y);
        solidPath.lineTo(superPath.get(1).x, superPath.get(1).y);
        solidPath.lineTo(superPath.get(5).x, superPath.get(5).y);
        solidPath.lineTo(superPath.get(4).x, superPath.get(4).y);
        solidPath.lineTo(superPath.get(0).x, superPath.get(0).y);
        solidPath.lineTo(superPath.get(3).x, superPath.get(3).y);
        solidPath.lineTo(superPath.get(2).x, superPath.get(2).y);
        solidPath.lineTo(superPath.get(6).x, superPath.get(6).y);
        solidPath.lineTo(superPath.get(5).x, superPath.get(5).y);

        // Separate contour for the front right edge 1-2, the one visible edge the stroke above
        // skips.
        solidPath.moveTo(superPath.get(1).x, superPath.get(1).y);
        solidPath.lineTo(superPath.get(2).x, superPath.get(2).y);
        multiPathList.add(new MultiPath(solidPath, solidPaint));

        //Dotted
        dottedPath.reset();
        // Each hidden edge is its own contour from back-bottom-left corner 7: to 4, to 3 and to 6.
        dottedPath.moveTo(superPath.get(7).x, superPath.get(7).y);
        dottedPath.lineTo(superPath.get(4).x, superPath.get(4).y);
        dottedPath.moveTo(superPath.get(7).x, superPath.get(7).y);
        dottedPath.lineTo(superPath.get(3).x, superPath.get(3).y);
        dottedPath.moveTo(superPath.get(7).x, superPath.get(7).y);
        dottedPath.lineTo(superPath.get(6).x, superPath.get(6).y);
        multiPathList.add(new MultiPath(dottedPath, dottedPaint));

        //Clip
        path.reset();
        // Traces all eight corners in index order into the inherited path.
        for (int i = 0; i < superPath.size(); i++) {
            if (i == 0) path.moveTo(superPath.get(i).x, superPath.get(i).y);
            path.lineTo(superPath.get(i).x, superPath.get(i).y);
        }

        multiPath = multiPathList;
        setDirtyRect();
    }

    /**
     * Keeps the RGB of color and replaces its alpha with dottedPaintAlpha; 0xFFFF0000 becomes
     * Color.argb(100, 255, 0, 0).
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
        // Scaled through applyDimension; the dotted stroke below uses the raw width.
        solidPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(width));
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeJoin(Paint.Join.ROUND);
        solidPaint.setStrokeCap(Paint.Cap.ROUND);
        solidPaint.setAntiAlias(true);
        solidPaint.setDither(true);
        // Full opacity after setColor, whatever alpha the pen color had.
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
        // Dashes and gaps of width + 5; pen width 2 gives 7 and 7.
        PathEffect pathEffect = new DashPathEffect(new float[]{width + 5, width + 5, width + 5, width + 5}, 1);
        dottedPaint.setPathEffect(pathEffect);
        dottedPath = new Path();

    }

}
