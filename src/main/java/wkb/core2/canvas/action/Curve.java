/*
 * Builds a curve through points placed one gesture at a time and draws it as cubic Bezier segments
 * whose control points BezierSpline computes from the full point list. The first gesture places a
 * start point on touch-down and an end point that follows the finger; each later gesture, while
 * drawing stays true, appends one point that follows the finger until lift. isMoving tells lineTo
 * whether to append a point or move the newest one.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import org.json.JSONObject;

import wkb.core2.canvas.action.tools.BezierSpline;

public class Curve extends BaseShape {

    /**
     * Refilled by BezierSpline on every drawPath; entry i - 1 is the first control point of the
     * segment ending at point i.
     */
    private ArrayList<PointF> firstControlPoints;
    private ArrayList<PointF> secondControlPoints;
    /**
     * True while the newest point follows the finger, so lineTo moves that point instead of
     * appending.
     */
    private boolean isMoving = false;

    public Curve() {
        super();
        actionType = 200009;
        superPath.setActionType(actionType);
        firstControlPoints = new ArrayList<>();
        secondControlPoints = new ArrayList<>();
        // Curves are created with rotation turned off in params.
        params.setRotatable(false);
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
        if (!drawing) {
            drawing = true;
            superPath.add(new PointF(x, y));
        } else {
            // A later touch-down appends a point and marks it moving, so the following lineTo
            // calls drag it; with points A and B, a touch at C gives A, B, C and C follows the
            // finger.
            superPath.add(new PointF(x, y));
            isMoving = true;
            if (superPath.size() >= 2)
                drawPath();
        }
    }

    @Override
    public void lineTo(float x, float y) {
        // On the first stroke moveTo left isMoving false, so the first lineTo appends the end
        // point and later ones move it.
        if (!isMoving) {
            superPath.add(new PointF(x, y));
            isMoving = true;
        } else {
            superPath.set(superPath.size() - 1, new PointF(x, y));
        }
        // A single point has no segment to draw.
        if (superPath.size() >= 2)
            drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // Drawing stays true, so the next moveTo extends the same curve.
        isMoving = false;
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

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * Json文件 * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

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
        // drawPath reads point 0, so the loaded points must not be empty.
        drawPath();
    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * 复制粘贴 * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    @Override
    public BaseAction copy() {
        Curve newAction = new Curve();
        newAction.setSuperPath(superPath.copy());
        newAction.setDirtyRect(new RectF(rectF));
        return newAction;
    }

    /***********************************************************************************************
     * * * * * * * * * * * * * * * * * * * * 画笔配置 * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************************/

    public void setDrawing(boolean drawing) {
        // The only place in this class that clears drawing; after that the next moveTo appends a
        // point without setting isMoving, and the following lineTo appends another.
        this.drawing = drawing;
    }

    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        BezierSpline.getCurveControlPoints(superPath.getPoints(), firstControlPoints, secondControlPoints);
        for (int i = 1; i < superPath.size(); i++) {
            // Segment i uses control pair i - 1, so each list must hold at least size - 1 points
            // after the call.
            path.cubicTo(firstControlPoints.get(i - 1).x, firstControlPoints.get(i - 1).y,
                    secondControlPoints.get(i - 1).x, secondControlPoints.get(i - 1).y,
                    superPath.get(i).x, superPath.get(i).y);
            // Starts a new contour at each segment's end, so segments are separate contours that
            // meet only by position.
            this.path.moveTo(superPath.get(i).x, superPath.get(i).y);
        }
        setDirtyRect();
    }
}
