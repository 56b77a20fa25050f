/*
 * Turns raw finger positions into page transforms, each part gated by its flag: two-finger moves
 * scale, rotate and pan around the fingers' midpoint, and one-finger moves pan. Each move call
 * returns only that step's change and also folds it into the page's cumulative matrix and the
 * current gesture's matrix. The first move of a gesture records the start points and returns null,
 * and the up call ends the gesture and returns the gesture matrix. Scale is kept between SCALE_MIN
 * and the display maximum, and translation stays within bounds that grow and shrink with the
 * scale.
 */
package wkb.core2.canvas;

import android.graphics.Matrix;
import android.graphics.PointF;

import net.wkb.utils.AxisUtils;

import wkb.core2.WkbCore;
import wkb.core2.export.Config;
import wkb.core2.util.DisplayUtil;

public class PageTouchUtils {
	
	/**
	 * Base translation bound at scale 1; the live bounds are this value times the current scale.
	 */
	private static final float TRANSLATE_MAX_ = 204800F;
	private static final float TRANSLATE_MIN_ = -204800F;

	private static final float SCALE_MIN = 0.01F;
	private static final float SCALE_MAX = DisplayUtil.getMaxScale();
	/**
	 * Pixels of total movement before one-way mode picks an axis.
	 */
	private static final int SLOP = 10;

	private boolean multiMoving;
	private boolean singleMoving;
	private float lastScale;
	private float lastX1;
	private float lastY1;
	private float lastX2;
	private float lastY2;

	private float lastTranslateX;
	private float lastTranslateY;

	private float translateMin = TRANSLATE_MIN_;
	private float translateMax = TRANSLATE_MAX_;

	private float lastTouchRotation;
	private float currTranslateX;
	private float currTranslateY;

	private boolean lockX;
	private boolean lockY;

	private PointF lastTransBasePointF;
	private Matrix matrix;
	private Matrix currMultiTouchMatrix;
	private Matrix currTouchMatrix;
	private float scale ;
	private float translateX;
	private float translateY;
	private boolean scalable;
	private boolean rotatable;
	private boolean movable;
	private boolean onewaymovement;
	private boolean scaleLock;
	
	public PageTouchUtils(){
		scale = 1;
		lastScale = 1;
		lastTouchRotation = Float.NaN;
		matrix = new Matrix();
		currMultiTouchMatrix = new Matrix();
		currTouchMatrix = new Matrix();

		Config config = WkbCore.INSTANCE.getConfig();
		scalable(config.getPageScalable());
		rotatable(config.getPageRotatable());
		movable(config.getPageMovable());
	}
	
	public Matrix pageMultiTouchMove(float x1, float y1, float x2, float y2) {
		if(!multiMoving) {			
			lastX1 = x1;
			lastY1 = y1;
			lastX2 = x2;
			lastY2 = y2;
			multiMoving = true;
			currMultiTouchMatrix.reset();
			return null;
		}else{

			PointF midPointF = new PointF((x1 + x2)/2, (y1 + y2)/2);

			float lastDistance = AxisUtils.distance(lastX1 ,lastY1, lastX2, lastY2);			
			float distance = AxisUtils.distance(x1, y1, x2, y2);
			// Example: fingers that were 100 px apart and are now 120 px apart give a factor of
			// 1.2. Scale 1 then becomes 1.2, and the translation bounds grow to about ±245760.
			float factor = distance / lastDistance;
			
			Matrix matrix = new Matrix();

			// 缩放
			if (scalable && !scaleLock) {
			scale *= factor;
				// A step that would leave the scale range is dropped. Scale 0.012 with factor 0.5
				// gives 0.006, so scale returns to 0.012 and the factor becomes 1, leaving the
				// bounds and matrix unscaled.
				if (scale < SCALE_MIN || scale > SCALE_MAX) {
				scale = lastScale;
				factor = 1.0f;
			}

			lastScale = scale;
				translateMin *= factor;
				translateMax *= factor;
			matrix.postScale(factor, factor, midPointF.x, midPointF.y);
			}
			
			// 旋转
			
			if (rotatable){
				float rotation = AxisUtils.rotation(x1, y1, x2, y2);
				float degrees;
				// NaN means no previous angle, so the first step rotates 0 degrees instead of
				// jumping to the absolute angle. A level finger pair (angle 0) is a real angle.
				if (Float.isNaN(lastTouchRotation)) {
					degrees = 0;
				} else {
					degrees = rotation - lastTouchRotation;
				}
				lastTouchRotation = rotation;
				matrix.postRotate(degrees, midPointF.x, midPointF.y);
			}

			// 平移
			if (movable) {
				float dx = 0;
				float dy = 0;
				// The midpoint base is unset on the first moving step, so that step pans 0 and
				// only sets the base; pageMultiTouchUp clears it again.
				if (lastTransBasePointF != null) {
					dx = midPointF.x - lastTransBasePointF.x;					
					dy = midPointF.y - lastTransBasePointF.y;					
				}
				lastTransBasePointF = midPointF;

				translateX += dx;
				translateY += dy;

				// Each axis is checked on its own. At translateX 204790 with bounds ±204800 and dx
				// 20, the total would be 204810, so translateX returns to its last accepted value
				// and dx becomes 0.
				if(translateX < this.translateMin || translateX > this.translateMax){
					translateX = lastTranslateX;
					dx = 0;
				} else {
					lastTranslateX = translateX;
				}
				if(translateY < this.translateMin || translateY > this.translateMax){
					translateY = lastTranslateY;
					dy = 0;
				} else {
					lastTranslateY = translateY;
				}

				matrix.postTranslate(dx, dy);
			}
			
			lastX1 = x1;
			lastY1 = y1;
			lastX2 = x2;
			lastY2 = y2;

			// postConcat applies this step after everything before it, in screen coordinates.
			this.matrix.postConcat(matrix);
			this.currMultiTouchMatrix.postConcat(matrix);

			return matrix;
		}
	}
	
	public Matrix pageMultiTouchUp() {
		if(multiMoving){
			multiMoving = false;
			lastTransBasePointF = null;
			lastTouchRotation = Float.NaN;
			return currMultiTouchMatrix;
		}
		return null;
	}

	public Matrix pageTouchMove(float x, float y) {
		if(!singleMoving) {
			lastX1 = x;
			lastY1 = y;
			singleMoving = true;
			currTouchMatrix.reset();
			return null;
		}else{
			Matrix matrix = new Matrix();			

			// 平移
			if (movable) {
				float dx = x - lastX1;
				float dy = y - lastY1;

				if(onewaymovement) {

					currTranslateX += Math.abs(dx);
					currTranslateY += Math.abs(dy);

					// Example: after 12 px across and 3 px down, vertical motion is locked out and
					// the drag moves only horizontally. A tie locks out horizontal motion.
					if((currTranslateX > SLOP || currTranslateY > SLOP) && !lockX && !lockY) {
						if(currTranslateX > currTranslateY) lockY = true;
						else lockX = true;
					}

					// Until an axis is chosen nothing moves and the last point is not updated. The
					// first step after the choice therefore carries all movement since then.
					if(!lockX && !lockY) return null;
					if(lockX) dx = 0;
					if(lockY) dy = 0;

				}

				translateX += dx;
				translateY += dy;

				if(translateX < this.translateMin || translateX > this.translateMax){
					translateX = lastTranslateX;
					dx = 0;
				} else {
					lastTranslateX = translateX;
				}
				if(translateY < this.translateMin || translateY > this.translateMax){
					translateY = lastTranslateY;
					dy = 0;
				} else {
					lastTranslateY = translateY;
				}

				matrix.postTranslate(dx, dy);
			}
			
			lastX1 = x;
			lastY1 = y;

			this.matrix.postConcat(matrix);
			this.currTouchMatrix.postConcat(matrix);

			return matrix;
		}
	}
	
	public Matrix pageTouchUp() {
		// One-way state is cleared on every up, even when no gesture is in progress.
		currTranslateX = 0;
		currTranslateY = 0;
		lockX = false;
		lockY = false;

		if(singleMoving) {
			singleMoving = false;
			return currTouchMatrix;
		}

		return null;
	}
	
	public void movable(boolean movable){
		this.movable = movable;
	}
	
	public void scalable(boolean scalable){
		this.scalable = scalable;
	}
	
	public void rotatable(boolean rotatable){
		this.rotatable = rotatable;
	}

	public void onewaymovement(boolean onewaymovement){
		this.onewaymovement = onewaymovement;
	}
	
	public Matrix getMatrix() {
		return matrix;
	}
	
	public void setMatrix(Matrix matrix) {
		// Keeps the caller's matrix object itself, and later gestures post their changes onto it.
		this.matrix = matrix;
	}
	
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
		lastScale = scale;
		// The bounds are recomputed from the new scale, e.g. setScale(2) gives ±409600.
		translateMin = TRANSLATE_MIN_ * this.scale;
		translateMax = TRANSLATE_MAX_ * this.scale;
	}
	
	public float getTranslateX() {
		return translateX;
	}
	
	public void setTranslateX(float translateX) {
		this.translateX = translateX;
	}
	
	public float getTranslateY() {
		return translateY;
	}

	public void setTranslateY(float translateY) {
		this.translateY = translateY;
	}

	public void restoreTransParams() {
		lastScale = 1;
		scale = 1;
		// Clears the rotation base so the next gesture starts at 0 degrees.
		lastTouchRotation = Float.NaN;
		translateX = 0;
		translateY = 0;
		matrix.reset();
		currMultiTouchMatrix.reset();
		currTouchMatrix.reset();
	}

	/**
	 * 锁定缩放
	 */
	public void lockScale(){
		scaleLock = true;
	}

	public void unlockScale(){
		scaleLock = false;
	}

}
