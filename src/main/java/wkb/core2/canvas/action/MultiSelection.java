/*
 * Draws the dashed red rubber-band box used for a multi-item selection. A press records the
 * anchor, and each drag rebuilds four corners in superPath in the order top-left, top-right,
 * bottom-right, bottom-left; drawPath then turns them into the Android Path. While drawing is true
 * the outline is one closed rectangle. After lineEnd clears it, a later rebuild draws each edge
 * shortened by AnchorR at both ends, which leaves every corner open. pointsTranslate(RectF) lets
 * callers move the box onto a given rectangle.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.WkbCore;

public class MultiSelection extends BaseShape{

	private float startTouchX,startTouchY;
	/**
	 * Distance in pixels, converted from 4 by applyDimension, by which drawPath pulls each edge
	 * back from the corners once drawing has stopped.
	 */
	private int AnchorR = (int) WkbCore.INSTANCE.applyDimension(4);  //锚点半径

	
	public MultiSelection() {
		actionType = 400003;
		superPath.setActionType(actionType);
		setPaint();
	}

	public BaseAction copy() {
		return null;
	}
	
	@Override
	public void moveTo(float x1, float y1) {
		drawing = true;
		startTouchX = x1;
		startTouchY = y1;
	}

	@Override
	public void lineTo(float x2, float y2) {
		
		// Orders the two corners so (xn_1, yn_1) is top-left and (xn, yn) is bottom-right whatever
		// the drag direction; pressing at (100, 80) and dragging to (40, 120) gives w = -60, so x
		// runs 40..100 and y runs 80..120.
		float xn_1 = startTouchX;
		float yn_1 = startTouchY;
		float xn = x2;
		float yn = y2;
		
		float w = x2 - startTouchX;
		float h = y2 - startTouchY;
		
		if (w < 0) { //向左拖动 ，交换坐标值保证通用性
			xn_1 = x2;
			xn = startTouchX;
		}
		
		if (h < 0) { //向上拖动  ，交换坐标值保证通用性
			yn_1 = y2;
			yn = startTouchY;
		}
		
		superPath.clear();
		superPath.add(new PointF(xn_1, yn_1));
		superPath.add(new PointF(xn, yn_1));
		superPath.add(new PointF(xn, yn));
		superPath.add(new PointF(xn_1, yn));

		drawPath();
	}

	@Override
	public void lineEnd(float x3, float y3) {
		drawing = false;
	}
	
	public void restitute(Matrix matrix) {
		
	}

	public void pointsTranslate(Matrix matrix) {
		drawPath();
	}
	
	/**
	 * 按传入的矩形更新四个顶点
	 * @param rectf 目标矩形
	 */
	public void pointsTranslate(RectF rectf) {
		// Overwrites slots 0 to 3 in place, so superPath must already hold four corners, as lineTo
		// leaves it.
		superPath.set(0, new PointF(rectf.left, rectf.top));
		superPath.set(1, new PointF(rectf.right, rectf.top));
		superPath.set(2, new PointF(rectf.right, rectf.bottom));
		superPath.set(3, new PointF(rectf.left, rectf.bottom));
		
		drawPath();
	}

	// 设置绘制路径
	private void drawPath() {
		path.reset();
		
		if (drawing) {
			path.moveTo(superPath.get(0).x, superPath.get(0).y);
			path.lineTo(superPath.get(1).x, superPath.get(1).y);
			path.lineTo(superPath.get(2).x, superPath.get(2).y);
			path.lineTo(superPath.get(3).x, superPath.get(3).y);
			path.close();
		} else {
			//线
			path.moveTo(superPath.get(0).x + AnchorR, superPath.get(0).y);
			path.lineTo(superPath.get(1).x - AnchorR, superPath.get(1).y);
			
			path.moveTo(superPath.get(1).x, superPath.get(1).y + AnchorR);
			path.lineTo(superPath.get(2).x, superPath.get(2).y - AnchorR);
			
			path.moveTo(superPath.get(2).x - AnchorR, superPath.get(2).y);
			path.lineTo(superPath.get(3).x + AnchorR, superPath.get(3).y);
			
			path.moveTo(superPath.get(3).x, superPath.get(3).y - AnchorR);
			path.lineTo(superPath.get(0).x, superPath.get(0).y + AnchorR);
		}
		
		setDirtyRect();
	}

	@Override
	public void setPaint() {
		// 画笔初始化
		paint.setColor(Color.rgb(255, 64, 64));
		paint.setStrokeWidth(1.0f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setAlpha(255);
		
		// The dash pattern is 5 on and 5 off, starting 1 unit into the pattern.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
		paint.setPathEffect(dashPathEffect);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public JSONObject toJson(String imagePath) throws Exception {
		return null;
	}

	@Override
	public void parseJson(JSONObject json, String imagePath, String version) throws Exception {
		
	}

}
