/*
 * Draws a parallelogram from one drag. The top edge spans the dragged width at the upper y, and
 * the bottom edge, equally wide, sits at the lower y shifted sideways by a third of that width
 * toward the drag direction. Fill or stroke comes from config when the shape is built, and
 * rotation is turned off. toJson and parseJson copy pen colour, width and style between params and
 * superPath, and parseJson then rebuilds the outline.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

/**
 * 平行四边形
 */
public class Parallelogram extends BaseShape {

	private float startTouchX,startTouchY;		//手指按下时的x、y
	
	public Parallelogram() {
		//初始化参数
		actionType = 200025;
		superPath.setActionType(actionType);
		Paint.Style style = config.getShapeFill(actionType) ? 
							Paint.Style.FILL : Paint.Style.STROKE;
		params.setRotatable(false);
		params.setPenColor(config.getPenColor(actionType));
		params.setPenWidth(config.getPenWidth(actionType));
		params.setPenStyle(style);
		setPaint();
	}

	public void restitute(Matrix matrix) {
	}

	@Override
	public void moveTo(float x, float y) {
		drawing = true;
		startTouchX = x;
		startTouchY = y;
	}

	@Override
	public void lineTo(float x, float y) {
		float xn_1 = startTouchX;
		float yn_1 = startTouchY;
		float xn = x;
		float yn = y;
		
		float w = x - startTouchX;
		float h = y - startTouchY;
		
		if (w < 0) { //向左拖动 ，交换坐标值保证通用性
			xn_1 = x;
			xn = startTouchX;
		}
		
		if (h < 0) { //向上拖动  ，交换坐标值保证通用性
			yn_1 = y;
			yn = startTouchY;
		}
		
		
		superPath.clear();
		superPath.add(new PointF(xn_1, yn_1));  //点在画的直线上
		superPath.add(new PointF(xn, yn_1)); //点在画的直线上
		
		// Pressing at (0, 0) and dragging to (90, 60) gives top corners (0, 0) and (90, 0) and
		// bottom corners (120, 60) and (30, 60); dragging from (90, 0) to (0, 60) instead shifts
		// the bottom to (60, 60) and (-30, 60).
		if (x < startTouchX) //矩形向左拖动
		{
			superPath.add(new PointF(xn - (xn - xn_1) / 3, yn));
			superPath.add(new PointF(xn_1 - (xn - xn_1) / 3, yn));
		} else { //矩形向右拖动
			superPath.add(new PointF(xn + (xn - xn_1) / 3, yn));
			superPath.add(new PointF(xn_1 + (xn - xn_1) / 3, yn));
		}
		
		drawPath();
	}

	@Override
	public void lineEnd(float x3, float y3) {
		drawing = false;
	}

	@Override
	public boolean isAvailable() {
		return params.isVisible() && superPath.size() >= 2;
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
		drawPath();
	}

	@Override
	public BaseAction copy() {
		Parallelogram copy = new Parallelogram();
		copy.setSuperPath( superPath.copy() );
		copy.setDirtyRect( new RectF(rectF));
		return copy;
	}

	@Override
	public void pointsTranslate(Matrix matrix) {
		drawPath();
	}
	
	// 设置绘制路径
	private void drawPath() {
		path.reset();
		
		// Joins corners 0-1-2-3 in order and closes back to 0, so lineTo's point order has to go
		// around the shape.
		path.moveTo( superPath.get(0).x, superPath.get(0).y );
		path.lineTo( superPath.get(1).x, superPath.get(1).y );
		path.lineTo( superPath.get(2).x, superPath.get(2).y );
		path.lineTo( superPath.get(3).x, superPath.get(3).y );
		path.close();

		setDirtyRect();
	}

}
