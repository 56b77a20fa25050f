package wkb.core2.canvas;

import android.graphics.Matrix;
import android.graphics.RectF;

import net.wkb.utils.AxisUtils;

public class ActionTouchUtils {

    private float lastX1;
    private float lastY1;
    private float lastX2;
    private float lastY2;
    private float lastTouchRotation;

    private boolean moving = false;

    /**
     * The first call of a gesture only records the points and returns null. Later calls return a
     * rotation-only matrix about the rectangle's centre. Both arrays need at least two entries.
     */
    public Matrix move(float[] xList, float[] yList, RectF rect){
        float x1 = xList[0];
        float y1 = yList[0];
        float x2 = xList[1];
        float y2 = yList[1];

        if(!moving){
            lastX1 = x1;
            lastY1 = y1;
            lastX2 = x2;
            lastY2 = y2;
            lastTouchRotation = Float.NaN;
            moving = true;
            return null;
        } else {
            Matrix matrix = new Matrix();

            //旋转矩阵计算，基于区域中心点旋转
            float rotation = AxisUtils.rotation(x1, y1, x2, y2);
            // A stored angle of NaN means no previous angle, so the first moving step rotates 0
            // degrees instead of jumping to the absolute angle. A level finger pair gives 0, a
            // real angle.
            float degrees = !Float.isNaN(lastTouchRotation) ? rotation - lastTouchRotation : 0;
            lastTouchRotation = rotation;
            matrix.postRotate(degrees, rect.centerX(), rect.centerY());

            //坐标点更新
            lastX1 = x1;
            lastY1 = y1;
            lastX2 = x2;
            lastY2 = y2;
            return matrix;
        }
    }

    public void up(){
        moving = false;
    }
}
