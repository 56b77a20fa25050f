/*
 * Builds a polygon over several touches. The first press starts it, the first drag adds a second
 * vertex that follows the finger, and each later press appends a vertex that the next drag moves.
 * drawing stays true between touches, so every press after the first extends the same shape until
 * a lift near the start closes it.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import net.wkb.utils.AxisUtils;

import org.json.JSONObject;

import wkb.core2.WkbCore;

/**
 * 多边形
 */
public class Polygon extends BaseShape {

	private float startTouchX,startTouchY;		//绘制多边形的开始点
	private boolean isMoving = false;
	
	public Polygon() {
		actionType = 200005;
		superPath.setActionType(actionType);
		params.setPenColor(config.getPenColor(actionType));
		params.setPenWidth(config.getPenWidth(actionType));
		params.setPenStyle(Paint.Style.STROKE);
		setPaint();
	}


	@Override
	public void restitute(Matrix matrix) {

	}

	@Override
	public void moveTo(float x, float y) {
		if (!drawing ) {  //第一次down落
			drawing = true;
			superPath.clear();
			superPath.add(new PointF(x, y));
			startTouchX = x;
			startTouchY = y;
		} else { //后续down落时添加新顶点
			superPath.add(new PointF(x, y));
			isMoving = true;
			if (superPath.size() >= 2) 
				drawPath();
		}
	}

	@Override
	public void lineTo(float x, float y) {
		if (!isMoving ) { 
			superPath.add(new PointF(x, y)); //第一次move时，添加第二个点
			isMoving = true;
		} else { 	//move时 更新最后一个点
			// Replacing the last point instead of appending makes a drag move the current vertex
			// rather than leave a trail of points.
			superPath.set(superPath.size()-1, new PointF(x, y));
		}
		
		if (superPath.size() >= 2) 
			drawPath();
		setDirtyRect();
	}

	@Override
	public void lineEnd(float x, float y) {
		// Closes only when the lift lands within 30 units, converted by applyDimension, of the
		// first point and more than two points exist; for example, pressing at (100, 100) and
		// lifting at (110, 115) puts the lift about 18 units from the start.
		if (AxisUtils.distance(x, y, startTouchX, startTouchY) < WkbCore.INSTANCE.applyDimension(30)
				&& superPath.size() > 2) {
			if (config.getShapeFill(actionType)) {
				paint.setStyle(Paint.Style.FILL);
				params.setPenStyle(Paint.Style.FILL);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				params.setPenStyle(Paint.Style.STROKE);
			}
			//收尾
			superPath.set(superPath.size()-1, new PointF(startTouchX, startTouchY));
			drawPath();
			drawing = false;
		}
		setDirtyRect();
	}
	
	public void pointsTranslate(Matrix matrix) {
		drawPath();
	}
	
	// 设置绘制路径
	private void drawPath() {
		// Needs at least one point; callers only draw once there are two.
		path.reset();
		
		PointF point = superPath.get(0);
		path.moveTo(point.x, point.y);
		for (int i = 1; i < superPath.size(); i++) {
			point = superPath.get(i);
			path.lineTo(point.x, point.y);
		}
		
		setDirtyRect();
	}

	@Override
	public BaseAction copy() {
		Polygon copy = new Polygon();
		copy.setSuperPath( superPath.copy() );
		copy.setDirtyRect( new RectF(rectF));
		return copy;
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

}
