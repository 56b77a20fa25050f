/*
 * A shape made of two line segments through three points kept in superPath, forming an angle with
 * its vertex at the middle point. Points are collected over two gestures through moveTo and
 * lineTo, and drawPath rebuilds path through them after each change. Drawing ends only when
 * lineEnd sees exactly three points; only then does isAvailable hold and toJson produce output.
 * Rotation is switched off.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class Angle extends BaseShape {
    /**
     * True once the newest point exists, so that lineTo moves that point instead of adding
     * another.
     */
    private boolean isMoving = false;

    public Angle() {
        actionType = 200015;
        superPath.setActionType(actionType);
        params.setRotatable(false);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
    }

    @Override
    public void moveTo(float posx, float posy) {
        // The first moveTo of a gesture discards old points, and its first lineTo adds a point
        // again. Later moveTo calls while drawing append a new point that the following lineTo
        // calls drag.
        if (!drawing) {
            drawing = true;
            isMoving = false;
            superPath.clear();
            superPath.add(new PointF(posx, posy));
        } else {
            superPath.add(new PointF(posx, posy));
            isMoving = true;
            if (superPath.size() >= 2) {
                drawPath();
            }
        }
    }

    @Override
    public void lineTo(float posx, float posy) {
        if (!isMoving) {
            superPath.add(new PointF(posx, posy));
            isMoving = true;
        } else {
            superPath.set(superPath.size() - 1, new PointF(posx, posy));
        }
        if (superPath.size() >= 2) {
            drawPath();
        }
    }

    @Override
    public void lineEnd(float posx, float posy) {
        if (superPath.size() == 3) {
            drawing = false;
            drawPath();
        }
    }

    @Override
    public void pointsTranslate(Matrix m) {
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() == 3;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) {
            return null;
        }

        // Pen edits are made on params, so they are copied into superPath before it serialises.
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
        Angle copy = new Angle();
        copy.setSuperPath(superPath.copy());
        copy.setDirtyRect(new RectF(rectF));
        return copy;
    }

    @Override
    public void restitute(Matrix scaleMatrix) {
    }

    /**
     * At least one point must exist. With points A, B and C this draws A→B→C, so both arms meet at
     * B.
     */
    private void drawPath() {
        path.reset();
        PointF point;
        point = superPath.get(0);
        path.moveTo(point.x, point.y);
        for (int i = 1; i < superPath.size(); i++) {
            point = superPath.get(i);
            path.lineTo(point.x, point.y);
        }
        setDirtyRect();
    }
}
