/*
 * Turns touch input into a variable-width ink stroke. Each event becomes a timestamped InkPoint in
 * a short queue. Speed between points picks a target width, thinner when faster, between bounds
 * derived from the configured width. Once a point's neighbours are known, the cubic Bézier ending
 * on it is cut into short straight pieces stored in superPath, each with its own width.
 * draw(Canvas) strokes only pieces not yet painted. Used InkPoints move to pointRecycle for reuse.
 * Calls run moveTo, then lineTo repeatedly, then lineEnd, which flushes the last curve.
 */
package wkb.core2.canvas.action;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.Common;
import wkb.core2.canvas.action.tools.InkPoint;
import wkb.core2.canvas.action.tools.Superpoint;

/**
 * 钢笔
 */
public class Pen extends BaseShape {

	// 最大笔宽度
	private float maxStrokeWidth;
	// 最小笔宽度
	private float minStrokeWidth;
	// 前一次笔宽度
	private float lastWidth;

	// 控制点路径
	private ArrayList<InkPoint> pointQueue;
	// 可重用控制点路径
	private ArrayList<InkPoint> pointRecycle;

	/** 平滑比率 */
	private static final float DEFAULT_SMOOTHING_RATIO = 0.90f;
	/** 笔宽度-最大宽度 */
	private static final float DEFAULT_MAX_STROKE_WIDTH = 1.6f;
	/** 笔宽度-最小宽度 */
	private static final float DEFAULT_MIN_STROKE_WIDTH = 0.40f;

	/** 速度阈值 */
	private static final float THRESHOLD_VELOCITY = 4.2f;
	/** 加速度阈值 */
	private static final float THRESHOLD_ACCELERATION = 1.7f;
	/** 笔宽滤波-最小比率 */
	private static final float FILTER_RATIO_MIN = 0.22f;
	/** 笔宽滤波-加速度修正 */
	private static final float FILTER_RATIO_ACCELERATION_MODIFIER = 0.1f;

	public Pen() {
		//初始化参数
		actionType = 100004;
		superPath.setActionType(actionType);
		params.setPenColor(config.getPenColor(actionType));
		params.setPenWidth(config.getPenWidth(actionType));
		params.setPenStyle(Paint.Style.STROKE);
		setPaint();

		// 设置画笔样式
		float w = WkbCore.INSTANCE.applyDimension(config.getPenWidth(actionType));
		maxStrokeWidth  = w * DEFAULT_MAX_STROKE_WIDTH;
		minStrokeWidth  = w * DEFAULT_MIN_STROKE_WIDTH;
		lastWidth = w;

		DisplayMetrics metrics = WkbCore.INSTANCE.getResources().getDisplayMetrics();
		// Averages the horizontal and vertical dpi and passes the result to Common along with the
		// smoothing ratio, which the clamp leaves at 0.90.
		float density = (metrics.xdpi + metrics.ydpi) / 2;
		Common.setDensity(density);
		Common.setSmoothingRatio(Math.max(Math.min(DEFAULT_SMOOTHING_RATIO, 1), 0));
		pointQueue = new ArrayList<InkPoint>();
		pointRecycle = new ArrayList<InkPoint>();
	}

	@Override
	public void restitute(Matrix matrix) {
		
	}

	@Override
	public void pointsTranslate(Matrix matrix) {
	}
	
	public void pointsTranslate(Canvas canvas) {
		// Resets drawIndex so that draw repaints every stored piece onto the given canvas, not
		// only the new ones.
		drawIndex = 0;
		draw(canvas);
	}

	@Override
	public void moveTo(float x, float y) {
		drawing = true;
		addPoint( getRecycledPoint(x, y, System.nanoTime() / 1000000) );
	}

	@Override
	public void lineTo(float x, float y) {
		// moveTo must already have queued a point; an event at the same coordinates as the last
		// point adds nothing.
		InkPoint point = pointQueue.get(pointQueue.size() - 1);
		if (!point.equals(x, y)) {
			addPoint(getRecycledPoint(x, y, System.nanoTime() / 1000000));
		}
	}

	@Override
	public void lineEnd(float x, float y) {
		// Two queued points still owe the stroke its last curve, which ends on the newest point.
		if (pointQueue.size() == 2) {
			InkPoint p0 = pointQueue.get(0);
			InkPoint p1 = pointQueue.get(1);
			p1.findControlPoints(p0, null);
			draw(p0, p1);
		}
		// Every queued point goes back to pointRecycle, and the last entry there supplies the next
		// stroke's starting velocity in addPoint.
		pointRecycle.addAll(pointQueue);
		pointQueue.clear();
		drawing = false;
	}

	@Override
	public boolean isAvailable() {
		return params.isVisible() && superPath.superPointSize() >= 2;
	}

	@Override
	public JSONObject toJson(String imagePath) throws Exception {
		if (!isAvailable()) return null;
		//更新绘制参数
		superPath.setPenColor(params.getPenColor());
		superPath.setPenWidth(params.getPenWidth());
		superPath.setPenStyle(params.getPenStyle());
		return superPath.toJson(imagePath);
	}

	@Override
	public void parseJson(JSONObject json, String imagePath, String version) throws Exception {
		superPath.parseJson(json, imagePath, version);
		//更新绘制参数
		params.setPenColor(superPath.getPenColor());
		params.setPenWidth(superPath.getPenWidth());
		params.setPenStyle(superPath.getPenStyle());
		setPaint();
	}

	@Override
	public BaseAction copy() {
		return null;
	}
	
	// 已绘制超级控制点数量
    private int drawIndex = 0;

	@Override
	public void draw(Canvas canvas) {
		List<Superpoint> superPoints = superPath.getSuperpoints();
		// Draws only the pieces from drawIndex onward, so repeated calls during a stroke paint
		// each new piece once; alpha rises with width, giving 254 at maxStrokeWidth and 158 at
		// minStrokeWidth, which is a quarter of it.
		for (int i = drawIndex; i < superPoints.size(); i++) {
			Superpoint sp = superPoints.get(i);
			paint.setStrokeWidth(sp.getWidth());
			//透明度随笔宽变化
			int alpha = 127 + (int)((255 * sp.getWidth() / maxStrokeWidth)*0.5f); 
			paint.setAlpha( alpha );
            canvas.drawLine(sp.getX1(), sp.getY1(), sp.getX2(), sp.getY2(), paint);
            if (drawIndex == 0) {
                path.reset();
                path.moveTo(sp.getX1(), sp.getY1());
            } else {
                path.lineTo(sp.getX1(), sp.getY1());
            }
            drawIndex ++;
        }
		path.computeBounds(rectF, true);
	}

	/**
     * @param point 增加的输入点
     */
    private void addPoint(InkPoint point) {
        pointQueue.add(point);
        int queueSize = pointQueue.size();
        if (queueSize == 1) { // 仅在输入开始时计算
            // 初始速度取上一笔末点到当前点速度的一半
            int size = pointRecycle.size();
            // On the first stroke nothing has been recycled, so it starts at velocity 0 and
            // therefore at maxStrokeWidth.
            point.velocity = size > 0 ? pointRecycle.get(size - 1).velocityTo(point) / 2 : 0;
            lastWidth = computeStrokeWidth(point.velocity);
        } else if (queueSize == 2) {
            InkPoint p0 = pointQueue.get(0);
            point.velocity = p0.velocityTo(point);
            // The first point's velocity becomes its carried-in value plus half the velocity of
            // the first step.
            p0.velocity += point.velocity / 2;
            // 求首段的贝塞尔控制点
            p0.findControlPoints(null, point);
            lastWidth = computeStrokeWidth(p0.velocity);
        } else if (queueSize == 3) {
            InkPoint p0 = pointQueue.get(0);
            InkPoint p1 = pointQueue.get(1);
            // 求中间点的贝塞尔控制点
            p1.findControlPoints(p0, point);
            point.velocity = p1.velocityTo(point);
            // The curve from p0 to p1 is drawn only once p1's control points can take the
            // following point into account, so output trails input by one point.
            draw(p0, p1);
            // 回收已绘制的首个点
            pointRecycle.add(pointQueue.remove(0));
        }
    }

    /**
     * 获取可重用超级控制点，在recycledPoints不存在时会使用new
     * @param x 事件x
     * @param y 事件y
     * @param time 时间
     * @return 可重用控制点
     */
    private InkPoint getRecycledPoint(float x, float y, long time) {
        if (pointRecycle.size() == 0) {
            return new InkPoint(x, y, time);
        } else {
            InkPoint point = pointRecycle.remove(0);
            return point.reset(x, y, time);
        }
    }

    /**
     * 根据速度计算笔宽-速度按THRESHOLD_VELOCITY归一化，且最大不超过1，超出时即是最小宽度
     * @param velocity 速度
     * @return 笔宽度
     */
    private float computeStrokeWidth(float velocity) {
        // With maxStrokeWidth 8 and minStrokeWidth 2, a velocity of 2.1 gives 8 - 0.5 × 6 = 5, and
        // any velocity of 4.2 or more gives 2.
        float normalizedVelocity = Math.min(velocity / THRESHOLD_VELOCITY, 1);
        return maxStrokeWidth - normalizedVelocity * (maxStrokeWidth - minStrokeWidth);
    }
    
	/**
     * 笔画添加超级控制点-将两个控制点之间的贝塞尔曲线按约5像素一段分割
     * @param sp0 起始控制点
     * @param sp3 结束控制点
     */
    private void draw(InkPoint sp0, InkPoint sp3) {
        float acceleration = (sp3.velocity - sp0.velocity) / (sp3.time - sp0.time);
        // 根据加速度缩放笔锋
        float scale = FILTER_RATIO_MIN + FILTER_RATIO_ACCELERATION_MODIFIER * Math.abs(acceleration) / THRESHOLD_ACCELERATION;
        // The end width moves only part of the way toward the target: at |acceleration| 1.7, scale
        // is 0.32, so endWidth = 0.32 × target + 0.68 × lastWidth.
        scale = Math.min(scale, 1);
        // 目标宽度，用于线性插值
        float targetWidth = computeStrokeWidth(sp3.velocity);
        float startWidth = lastWidth;
        float endWidth = targetWidth * scale + (1F - scale) * startWidth;
        // 笔迹宽度变化值
        float widthDelta = endWidth - startWidth;
        // 分段数
        int segments = (int) (Math.sqrt(Math.pow(sp3.x - sp0.x, 2.0) + Math.pow(sp3.y - sp0.y, 2.0)) / 5.0);
        float dt = 1F / (segments + 1);
        float dt2 = dt * dt;
        float dt3 = dt2 * dt;
        float dt1x3 = dt * 3F;
        float dt2x3 = 3F * dt2;
        float dt2x6 = dt2 * 6F;
        float dt3x6 = 6F * dt3;
        // 三次贝塞尔多项式系数
        float ax = sp0.x - sp0.c2x * 2F + sp3.c1x;
        float ay = sp0.y - sp0.c2y * 2F + sp3.c1y;
        float bx = (sp0.c2x - sp3.c1x) * 3F - sp0.x + sp3.x;
        float by = (sp0.c2y - sp3.c1y) * 3F - sp0.y + sp3.y;
        // 前向差分：一阶、二阶、三阶增量
        float dx = (sp0.c2x - sp0.x) * dt1x3 + ax * dt2x3 + bx * dt3;
        float dy = (sp0.c2y - sp0.y) * dt1x3 + dt2x3 * ay + dt3 * by;
        float dddx = bx * dt3x6;
        float ddx = ax * dt2x6 + dddx;
        float dddy = by * dt3x6;
        float ddy = ay * dt2x6 + dddy;
        float x = sp0.x, y = sp0.y;
        int s = 0;
        while (s++ < segments) {
            float x1 = x + dx;
            float y1 = y + dy;
            lastWidth = s * widthDelta / segments + startWidth;
            // 采用直线绘制每一小段
            superPath.add(x, y, x1, y1, lastWidth);
            dx += ddx;
            dy += ddy;
            ddx += dddx;
            ddy += dddy;
            x = x1;
            y = y1;
        }
        lastWidth = endWidth;
        // The final piece ends exactly on sp3, so rounding drift in the running sums leaves no gap
        // before the next curve.
        superPath.add(x, y, sp3.x, sp3.y, lastWidth);
    }
	
	@Override
	protected void setPaint() {
		// 画笔初始化
		paint = new Paint();
		paint.setColor(params.getPenColor());
		paint.setStrokeWidth(params.getPenWidth());
		paint.setStyle(params.getPenStyle());
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setAlpha(255);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
	}

}
