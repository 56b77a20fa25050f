/*
 * Builds a star shape from a drag: moveTo stores the press point, each lineTo rebuilds superPath
 * as ten alternating outer and inner vertices of a five-pointed star and redraws the closed path,
 * and lineEnd only clears the drawing flag. superPath holds the points used for serialization and
 * copying, while path is regenerated from them by drawPath after every change, including after
 * parseJson. Pen color, width and fill or stroke style come from config for action type 200007.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import net.wkb.utils.AxisUtils;

import org.json.JSONObject;

public class Star extends BaseShape {
	
	private float startTouchX;
	private float startTouchY;
	
	public Star(){
		super();
		this.actionType = 200007;
		this.superPath.setActionType(actionType);
		
		// The configured fill flag for this action type picks FILL or STROKE; the style is kept in
		// params and written into superPath only by toJson.
		Paint.Style currentStyle = config.getShapeFill(actionType) ?
				Paint.Style.FILL : Paint.Style.STROKE;
		params.setPenColor(config.getPenColor(actionType));
		params.setPenWidth(config.getPenWidth(actionType));
		params.setPenStyle(currentStyle);
		
		setPaint();
	}

	@Override
	public void moveTo(float x, float y) {
		drawing = true;
		// The press point is one end of the circle's diameter, so it must be set before lineTo
		// builds vertices from it.
		this.startTouchX = x;
		this.startTouchY = y;
	}

	@Override
	public void lineTo(float x, float y) {
		path.reset();
		drawStar(x, y);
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
		// Any lineTo produces ten vertices, so this is false only before the first lineTo or when
		// hidden.
		return params.isVisible() && superPath.size() >= 2;
	}
	
	@Override
	public JSONObject toJson(String imagePath) throws Exception{
		if(!isAvailable())
			return null;
		superPath.setPenColor(params.getPenColor());
		superPath.setPenWidth(params.getPenWidth());
		superPath.setPenStyle(params.getPenStyle());
		return superPath.toJson(imagePath);
	}
	
	@Override
	public void parseJson(JSONObject json, String imagePath,String version) throws Exception {
		
		superPath.parseJson(json, imagePath, version);
		params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        
        setPaint();
        drawPath();
	}
	
	@Override
	public BaseAction copy() {
		// The copy's pen color, width and style come from config in its constructor, not from this
		// object's params.
		Star copy = new Star();
		copy.setSuperPath(superPath.copy());
		copy.setDirtyRect(new RectF(rectF));
		return copy;
	}

	// Builds the ten vertices of a five-pointed star inside the circle spanned by the drag.
	private void drawStar(float x, float y){
        // The drag spans the diameter, so the center is the midpoint and the radius is half the
        // distance; innerRadius = radius * sin 18 / cos 36, so a radius of 100 gives about 100 *
        // 0.309 / 0.809 ≈ 38.2.
        double radius = AxisUtils.distance(x, y, startTouchX, startTouchY) / 2f;
		float angle = 18;
		double innerRadius = radius * Math.sin(angle * Math.PI / 180) / Math.cos(36 * Math.PI / 180);
		PointF center = new PointF(startTouchX + (x - startTouchX) / 2, startTouchY + (y - startTouchY) / 2);
		superPath.clear();
		for(int i = 0; i < 5; i++){
			PointF outerPoint = new PointF();
			PointF innerPoint = new PointF();
			// Outer points sit at 90, 162, 234, 306 and 18 degrees, and y is subtracted so 90
			// degrees points up on a y-down canvas; each inner point at 54 + 72(i + 1) degrees
			// (126, 198, ...) falls between this outer point and the next.
			outerPoint.x = (float)(center.x + radius * Math.cos((90 + 72 * i) * (Math.PI / 180)));
			outerPoint.y = (float)(center.y - radius * Math.sin((90 + 72 * i) * (Math.PI / 180)));
			innerPoint.x = (float)(center.x + innerRadius * Math.cos((54 + 72 * (i + 1)) * (Math.PI / 180)));
			innerPoint.y = (float)(center.y - innerRadius * Math.sin((54 + 72 * (i + 1)) * (Math.PI / 180)));
			superPath.add(outerPoint);
			superPath.add(innerPoint);
		}
	}
	
	private void drawPath(){
		path.reset();
        // Expects at least one point in superPath; closing the path joins the last inner vertex
        // back to the top point.
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
    	for(int i = 1; i < superPath.size(); i++){
    		path.lineTo(superPath.get(i).x, superPath.get(i).y);
    	}
        path.close();
		setDirtyRect();
	}
}
