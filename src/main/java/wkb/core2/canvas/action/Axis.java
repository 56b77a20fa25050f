/*
 * A coordinate-axis shape drawn inside the box spanned by two points. Horizontal and vertical axes
 * run through the box centre, with tick marks every step pixels and arrowheads at the right and
 * top ends. moveTo adds the first corner, and lineTo adds the second corner and then drags it.
 * step starts as the configured seek plus 10, is written to JSON, and is read back when the stored
 * value is positive. changeStep(int) sets step and redraws, while changeStep(float) only scales
 * it. Rotation is switched off.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.WkbCore;

public class Axis extends BaseShape {
    private boolean isMoving = false;
    /**
     * Spacing between ticks in pixels. It must be positive, or the tick loops in drawPath never
     * end.
     */
    private float step;
    public static final String TAG = "DrawAxis";

    public Axis() {
        actionType = 200010;
        superPath.setActionType(actionType);
        // For example, a configured seek of 20 gives a step of 30.
        step = config.getObjectSeek(actionType) + 10;
        params.setRotatable(false);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
    }

    /**
     * init point one
     * */
    @Override
    public void moveTo(float px, float py) {
        drawing = true;
        // Appends without clearing, so the first corner is index 0 only on an empty path.
        superPath.add(new PointF(px, py));
    }

    /**
     * init point two
     * */
    @Override
    public void lineTo(float px, float py) {
        if (!isMoving) {
            isMoving = true;
            superPath.add(new PointF(px, py));
        } else {
            superPath.set(superPath.size() - 1, new PointF(px, py));
        }
        if (superPath.size() >= 2) {
            drawPath();
        }
    }

    @Override
    public void lineEnd(float px, float py) {
        // Resetting isMoving means a lineTo in a later gesture would append a third point;
        // drawPath reads only the first two.
        isMoving = false;
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix m) {
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        superPath.setStep(step);
        return superPath.toJson(imagePath);
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {
        superPath.parseJson(json, imagePath, version);
        // A stored step of zero or less keeps the step derived from config.
        if (superPath.getStep() > 0) step = superPath.getStep();
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Axis copy = new Axis();
        copy.step = step;
        copy.setSuperPath(superPath.copy());
        copy.setDirtyRect(new RectF(rectF));
        return copy;
    }

    @Override
    public void restitute(Matrix scaleMatrix) {
    }

    public void changeStep(int progress) {
        // The +10 offset means a progress of 0 still gives a step of 10.
        step = progress + 10;
        drawPath();
    }

    public void changeStep(float scale) {
        // The path is not rebuilt here; the new step takes effect at the next drawPath. For
        // example, a step of 30 scaled by 2 becomes 60.
        step = step*scale;
    }

    private void drawPath() {
        path.reset();
        // Both corners must exist. Their order does not matter, because min, max and centre are
        // taken from either corner.
        PointF p1 = superPath.get(0);
        PointF p2 = superPath.get(1);
        float xMin = p1.x > p2.x ? p2.x : p1.x;
        float yCen = (p1.y > p2.y ? p2.y : p1.y) + Math.abs(p2.y - p1.y) / 2;       //中点y坐标
        float xMax = p1.x > p2.x ? p1.x : p2.x;
        float xCen = (p1.x > p2.x ? p2.x : p1.x) + Math.abs(p1.x - p2.x) / 2;       //中点x坐标
        float yMin = p1.y > p2.y ? p2.y : p1.y;
        float yMax = p1.y > p2.y ? p1.y : p2.y;

        // The pen width is truncated before it is multiplied: 1.5 becomes 1×3 = 3 and is raised to
        // 4. The result is clamped to 4–7 and then scaled by applyDimension.
        int tickSize = (int) params.getPenWidth() * 3;
        if (tickSize < 4) tickSize = 4;
        if (tickSize > 7) tickSize = 7;
        tickSize = (int) WkbCore.INSTANCE.applyDimension(tickSize);          //箭头和刻度高度
        // Half the box size on each side is compared with step to choose between a full axis and a
        // stub.
        float areaSx = (xMax - xMin) / 2;
        float areaSy = (yMax - yMin) / 2;
        //Happen when area height or width smaller then current seek, if so only draw axis.
        if (areaSx < step) {
            // Too narrow for a full axis: only a stub of tickSize is drawn right from the centre.
            path.moveTo((xMin + xMax) / 2, yCen);
            path.lineTo((xMin + xMax) / 2 + tickSize, yCen);
        } else {
            //x_axle
            path.moveTo(xMin, yCen);
            path.lineTo(xMax, yCen);
        }
        // When the box is too short, only a stub of tickSize is drawn upward from the centre.
        if (areaSy < step) {
            // y_axle
            path.moveTo(xCen, yCen - tickSize);
            path.lineTo(xCen, yCen);
        } else {
            //y_axle
            path.moveTo(xCen, yMin);
            path.lineTo(xCen, yMax);
        }
        // Truncated bounds also limit the ticks. With xCen at 100, step 30, xMin 20 and tickSize
        // 5, the left ticks fall at 70 and 40; 10 is skipped because it is below 25.
        int minIntX = (int) xMin;
        int maxIntX = (int) xMax;
        int minIntY = (int) yMin;
        int maxIntY = (int) yMax;
        // Ticks start one step from the truncated centre and stop tickSize inside the box edge. X
        // ticks point up and y ticks point right. step must be positive, or these loops never end.
        for (float i = (int) xCen - step; i >= minIntX + tickSize; i -= step) {
            path.moveTo(i, yCen);
            path.lineTo(i, yCen - tickSize);
        }
        for (float i = (int) xCen + step; i <= maxIntX - tickSize; i += step) {
            path.moveTo(i, yCen);
            path.lineTo(i, yCen - tickSize);
        }
        for (float i = (int) yCen - step; i >= minIntY + tickSize; i -= step) {
            path.moveTo(xCen, i);
            path.lineTo(xCen + tickSize, i);
        }
        for (float i = (int) yCen + step; i <= maxIntY - tickSize; i += step) {
            path.moveTo(xCen, i);
            path.lineTo(xCen + tickSize, i);
        }

        //arrow
        if (areaSx >= step) {
            // The arrowhead is drawn only on a full axis. It is 2·tickSize long and spreads
            // tickSize to each side.
            path.moveTo(xMax, yCen);
            path.lineTo(xMax - tickSize * 2, yCen - tickSize);
            path.moveTo(xMax, yCen);
            path.lineTo(xMax - tickSize * 2, yCen + tickSize);
        }
        // yMin is the smaller y value, so this arrowhead sits at the upper end of the vertical
        // axis and opens downward.
        if (areaSy >= step) {
            path.moveTo(xCen, yMin);
            path.lineTo(xCen - tickSize, yMin + tickSize * 2);
            path.moveTo(xCen, yMin);
            path.lineTo(xCen + tickSize, yMin + tickSize * 2);
        }
        // Runs after every branch, so the dirty rectangle covers both the stub form and the full
        // axis.
        setDirtyRect();
    }


}
