/*
 * Draws a right-opening parabola from one vertical drag. lineTo stores three points: the top and
 * bottom of a vertical segment at the press x, and a third point one third of the drag height to
 * its right at mid-height. drawPath strokes that segment, puts a one-unit dot at the third point,
 * and samples the curve every 5 units down the segment. toJson and parseJson copy pen colour,
 * width and style between params and superPath.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

/**
 * 抛物线
 */
public class Parabola extends BaseShape {

	private float startTouchX,startTouchY;		//手指按下时的x、y
	
	public Parabola() {
		//初始化参数
		actionType = 200016;
		superPath.setActionType(actionType);
		params.setPenColor(config.getPenColor(actionType));
		params.setPenWidth(config.getPenWidth(actionType));
		params.setPenStyle(Paint.Style.STROKE);
		setPaint();
	}

	public void restitute(Matrix matrix) {
		
	}

	@Override
	public void moveTo(float x1, float y1) {
		drawing = true;
		startTouchX = x1;
		startTouchY = y1;
	}

	@Override
	public void lineTo(float x2, float y2) {
		superPath.clear();
		// The first two points are stored top first, so drawPath can step y downward from index 0.
		superPath.add(new PointF(startTouchX, startTouchY < y2 ? startTouchY : y2));  //点在竖着画的直线上
		superPath.add(new PointF(startTouchX, startTouchY < y2 ? y2 : startTouchY)); 
		//点在竖着画的直线上
		superPath.add(new PointF(startTouchX + Math.abs(y2 - startTouchY) / 3, 
				(startTouchY < y2 ? startTouchY : y2 )+ Math.abs(y2 - startTouchY) / 2));
		
		drawPath();
	}

	@Override
	public void lineEnd(float x3, float y3) {
		drawing = false;
	}
	
	public void pointsTranslate(Matrix matrix) {
		drawPath();
	}

	// 设置绘制路径
	private void drawPath() {
		path.reset();
		
		path.moveTo( superPath.get(0).x, superPath.get(0).y );
		path.lineTo( superPath.get(1).x, superPath.get(1).y );
		
		path.moveTo( superPath.get(2).x, superPath.get(2).y );
		path.lineTo( superPath.get(2).x + 1, superPath.get(2).y );
		
		// The curve x = (y - originY)² / (2b) + originX has its vertex b/2 right of the segment,
		// so the segment is its directrix and the third point, up to the truncation of b to int,
		// is its focus; pressing at (100, 50) and dragging to (100, 350) gives b = 100, vertex
		// (150, 200), and x = 262.5 at the top.
		float b = (int) (superPath.get(2).x - superPath.get(0).x);
		float h = superPath.get(1).y - superPath.get(0).y;
		float originX = superPath.get(0).x + (superPath.get(2).x - superPath.get(0).x) / 2;
		float originY = superPath.get(2).y;
		
		// Samples stop before y reaches the bottom point, so the curve can end up to 5 units short
		// of it.
		for (int i = 0; i < h; i += 5) {
			float y = superPath.get(0).y + i;
			float x = (y - originY) * (y - originY) / (2 * b) + originX;
			
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		
		setDirtyRect();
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
		Parabola copy = new Parabola();
		copy.setSuperPath( superPath.copy() );
		copy.setDirtyRect( new RectF(rectF));
		return copy;
	}
}
