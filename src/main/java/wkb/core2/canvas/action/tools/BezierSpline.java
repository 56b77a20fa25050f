package wkb.core2.canvas.action.tools;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates the first and second control points of a cubic Bezier
 * spline that passes through the given knots. Segment i is drawn as
 * (knots[i], firstControlPoints[i], secondControlPoints[i], knots[i + 1]).
 */
public class BezierSpline {

    public static void getCurveControlPoints(List<PointF> knots, ArrayList<PointF> firstControlPoints, ArrayList<PointF> secondControlPoints ) {
        firstControlPoints.clear();
        secondControlPoints.clear();

        // With null or fewer than two knots, both output lists stay empty.
        if(null == knots || knots.size() < 2)
            return;

        int i = 0;
        double[] rhs; double[] ys; double[] xs;
        // Number of Segments
        int n = knots.size() - 1;
        // A single segment puts its control points at one and two thirds of the line. For example,
        // p0=(0,0) and p1=(3,0) give (1,0) and (2,0).
        if (n == 1) {
            // 直接用2个点,即可获得结果
            PointF p0 = knots.get(0); PointF p1 = knots.get(1);
            PointF c0 = new PointF( (2 * p0.x + p1.x) / 3f, ( 2 * p0.y + p1.y) / 3f);
            PointF c1 = new PointF(2 * c0.x - p0.x, 2 * c0.y - p0.y);
            firstControlPoints.add(c0);
            secondControlPoints.add(c1);
        } else { // 至少3个点,才需要用数值分析的方法进行求解
            // Right-hand side of the tridiagonal system. Its rows match the diagonals 2, 4…4, 3.5
            // used in getFirstControlPoints.
            rhs = new double[n];
            for (i = 1; i < n - 1; i++){
                rhs[i] = 4 * knots.get(i).x + 2 * knots.get(i + 1).x;
            }
            rhs[0] = knots.get(0).x + 2 * knots.get(1).x;
            rhs[n - 1] = (8 * knots.get(n - 1).x + knots.get(n).x) / 2;

            // 求解第一控制点的x坐标
            xs = getFirstControlPoints(rhs);
            // rhs can be reused for y because getFirstControlPoints returns a new array and xs
            // already holds the x results.
            for (i = 1; i < n - 1; i++){
                rhs[i] = 4 * knots.get(i).y + 2 * knots.get(i + 1).y;
            }
            rhs[0] = knots.get(0).y + 2 * knots.get(1).y;
            rhs[n - 1] = (8 * knots.get(n - 1).y + knots.get(n).y) / 2;
            ys = getFirstControlPoints(rhs);
            // 填充数据
            for (i = 0; i < n; i++) {
                firstControlPoints.add(new PointF((float) xs[i], (float) ys[i]));
                // 用下一个节点和下一个第一控制点计算出第二个点
                if (i < n - 1) {
                    // Mirroring the next first control point across the shared knot makes adjacent
                    // segments meet with a common tangent.
                    secondControlPoints.add(new PointF((float) (2 * knots.get(i + 1).x - xs[i + 1]), (float) (2 * knots.get(i + 1).y - ys[i + 1])));
                } else {
                    secondControlPoints.add(new PointF((float) ((knots.get(n).x + xs[n - 1]) / 2), (float) ((knots.get(n).y + ys[n - 1]) / 2)));
                }
            }
        }
    }

    /**
     * Solves a tridiagonal system with unit off-diagonals by forward elimination and
     * back-substitution. rhs is left unchanged.
     */
    private static double[] getFirstControlPoints(double[] rhs) {
        int n = rhs.length;
        double[] x = new double[n]; // Solution vector.
        double[] tmp = new double[n]; // Temp workspace.

        double b = 2.0;
        x[0] = rhs[0] / b;

        for (int i = 1; i < n; i++) // Decomposition and forward substitution.
        {
            // tmp keeps each elimination factor for the back-substitution pass.
            tmp[i] = 1 / b;
            b = (i < n - 1 ? 4.0 : 3.5) - tmp[i];
            x[i] = (rhs[i] - x[i - 1]) / b;
        }

        for (int i = 1; i < n; i++){
            x[n - i - 1] -= tmp[n - i] * x[n - i]; // Backsubstitution.
        }

        return x;
    }
}
