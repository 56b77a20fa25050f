package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.MultiPath;

/**
 * A cylinder drawn by a drag: a top ellipse, two sides and the front half of the bottom ellipse
 * solid, the back half of the bottom dashed in a faded colour. All geometry is held as 67 points
 * in superPath: 0-32 the top ellipse, 33-49 the front bottom arc, 50-66 the back bottom arc.
 */
public class Cylinder extends BaseShape {

    private Path solidPath;
    private Paint solidPaint;
    private Path dottedPath;
    private Paint dottedPaint;
    private int dottedPaintAlpha = 100;
    private float startTouchX;
    private float startTouchY;

    public Cylinder() {
        super();
        actionType = 200022;
        superPath.setActionType(actionType);
        multiPath = new ArrayList<>();
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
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
        float left = Math.min(x, startTouchX);
        float right = Math.max(x, startTouchX);
        float top = Math.min(y, startTouchY);
        float bottom = Math.max(y, startTouchY);
        // As for the cone's base, A is half the width and B a third of A; the ellipses touch the
        // top and bottom of the dragged box.
        float A = (right - left) / 2;
        float B = A / 3;
        float cx = left + A;
        float topY = top + B;
        float bottomY = bottom - B;

        superPath.clear();
        for (int k = 0; k <= 32; k++) {
            double j = Math.PI * k / 16;
            superPath.add(new PointF((float) (cx + A * Math.cos(j)), (float) (topY + B * Math.sin(j))));
        }
        // sin is non-negative on [0, π], so the front arc (k 0-16) lies below the bottom centre
        // line; the back arc (k 16-32) starts where the front one ends.
        for (int k = 0; k <= 33; k++) {
            double j = Math.PI * (k <= 16 ? k : k - 1) / 16;
            superPath.add(new PointF((float) (cx + A * Math.cos(j)), (float) (bottomY + B * Math.sin(j))));
        }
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
        Cylinder newAction = new Cylinder();
        newAction.setSuperPath(superPath.copy());
        newAction.setDirtyRect(new RectF(rectF));
        return newAction;
    }

    private void drawPath() {
        // Only the full 67-point layout is drawn; any other count keeps the previous paths.
        if (superPath.size() != 67) return;

        List<MultiPath> multiPathList = new ArrayList<>();
        // Solid: the top ellipse, then the right side down, the front arc and the left side up.
        solidPath.reset();
        solidPath.moveTo(superPath.get(0).x, superPath.get(0).y);
        for (int i = 1; i <= 32; i++) {
            solidPath.lineTo(superPath.get(i).x, superPath.get(i).y);
        }
        for (int i = 33; i <= 49; i++) {
            solidPath.lineTo(superPath.get(i).x, superPath.get(i).y);
        }
        solidPath.lineTo(superPath.get(16).x, superPath.get(16).y);
        multiPathList.add(new MultiPath(solidPath, solidPaint));

        // Dotted: the back arc.
        dottedPath.reset();
        dottedPath.moveTo(superPath.get(50).x, superPath.get(50).y);
        for (int i = 51; i < superPath.size(); i++) {
            dottedPath.lineTo(superPath.get(i).x, superPath.get(i).y);
        }
        multiPathList.add(new MultiPath(dottedPath, dottedPaint));

        // Clip
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        for (int i = 1; i < superPath.size(); i++) {
            path.lineTo(superPath.get(i).x, superPath.get(i).y);
        }

        multiPath = multiPathList;
        setDirtyRect();
    }

    /**
     * Keeps the RGB of color and applies dottedPaintAlpha.
     */
    private int fade(int color) {
        return Color.argb(dottedPaintAlpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Creates fresh, empty paths, so drawPath() must run afterwards.
     */
    @Override
    protected void setPaint() {
        int color = params.getPenColor();
        float width = params.getPenWidth();
        solidPaint = new Paint();
        solidPaint.setColor(color);
        solidPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(width));
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeJoin(Paint.Join.ROUND);
        solidPaint.setStrokeCap(Paint.Cap.ROUND);
        solidPaint.setAntiAlias(true);
        solidPaint.setDither(true);
        solidPaint.setAlpha(255);
        solidPath = new Path();

        // As in Cone and Cube, the dashed back arc takes the width without applyDimension.
        dottedPaint = new Paint();
        dottedPaint.setColor(fade(color));
        dottedPaint.setStrokeWidth(width);
        dottedPaint.setStyle(Paint.Style.STROKE);
        dottedPaint.setStrokeJoin(Paint.Join.ROUND);
        dottedPaint.setStrokeCap(Paint.Cap.ROUND);
        dottedPaint.setAntiAlias(true);
        dottedPaint.setDither(true);
        dottedPaint.setPathEffect(new DashPathEffect(new float[]{width + 5, width + 5}, 1));
        dottedPath = new Path();
    }
}
