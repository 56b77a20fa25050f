/*
 * Builds a straight line from a drag: moveTo stores the press point, each lineTo replaces
 * superPath with exactly two points (press and current) and redraws, and lineEnd clears the
 * drawing flag. The path is always stroked, never filled, with color and width taken from config
 * for action type 200001.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

public class Straight extends BaseShape {
	
	private float startTouchX;
	private float startTouchY;
	
	public Straight(){
		super();
		this.actionType = 200001;
		this.superPath.setActionType(actionType);
		
		params.setPenColor(config.getPenColor(actionType));
		params.setPenWidth(config.getPenWidth(actionType));
		params.setPenStyle(Paint.Style.STROKE);
		
		setPaint();
	}

	@Override
	public void moveTo(float x, float y) {
		drawing = true;

		this.startTouchX = x;
		this.startTouchY = y;
	}

	@Override
	public void lineTo(float x, float y) {
		// Clearing first keeps superPath at two points however many move events arrive, so
		// drawPath can read indexes 0 and 1.
		superPath.clear();
		superPath.add(new PointF(startTouchX, startTouchY));
		superPath.add(new PointF(x, y));
		drawPath();
	}

	@Override
	public void lineEnd(float x, float y) {
        drawing = false;
	}

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Ignores the matrix; it only rebuilds path and the dirty rect from the current points.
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
		// The copy's pen color and width come from config in its constructor, not from this
		// instance.
		Straight copy = new Straight();
		copy.setSuperPath(superPath.copy());
		copy.setDirtyRect(new RectF(rectF));
		return copy;
	}
	
	private void drawPath(){
        path.reset();
		path.moveTo(superPath.get(0).x, superPath.get(0).y);
    	// Only points 0 and 1 are drawn, and the path is left open; any further points in a parsed
    	// superPath are not drawn.
    	path.lineTo(superPath.get(1).x, superPath.get(1).y);
		setDirtyRect();
	}
}
