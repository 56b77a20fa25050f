/*
 * Builds and paints the selection decoration for a canvas action: a border outline, anchor dots,
 * and for some action types an angle readout and a rotate-arrow bitmap. draw resets and refills
 * two paths and the corners array from the action type, select model and bounds. show then paints
 * what draw built, so draw has to run before show for the result to be current. corners holds an
 * enlarged touch square for each anchor and is read by callers through getCorners. touchDown
 * records the bounds at the start of a rotate gesture, and each rotating call then returns only
 * the rotation added since the previous call.
 */
package wkb.core2.canvas.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;

import net.wkb.utils.AxisUtils;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.SuperPath;

public class Border {
    /**
     * Radius of each visible anchor dot, and also the gap left in the border at each corner so the
     * line does not run through the dot.
     */
    private final int AnchorR = (int) WkbCore.INSTANCE.applyDimension(3);
    /**
     * Half-size of the square touch area stored for each anchor, much larger than the dot so the
     * anchor is easy to hit.
     */
    private final int AnchorVR = (int) WkbCore.INSTANCE.applyDimension(20);
    private final int COLOR_SELECTED = Color.argb(160, 255, 100, 100);
    private final int COLOR_MULTI_SELECTED = Color.argb(160, 255, 100, 100);
    private final int COLOR_MULTI_SELECTED_INNER = Color.argb(100, 255, 100, 100);
    private final int COLOR_CROP = Color.argb(160, 255, 100, 100);
    private final int COLOR_TEXT = Color.rgb(4, 87, 183);
    private final int COLOR_TEXT_HL = Color.rgb(0, 100, 0);

    private float lastRotation; //用于记录上次旋转角度的中间变量(注意管理本引用)
    /**
     * Copy of the bounds taken at touchDown; rotating turns about its centre for the whole
     * gesture, so touchDown must run before rotating.
     */
    private RectF lastRectF;

    private Path mBorderPath; // 外边框路径
    private Path mAnchorPath; // 锚点路径
    private Paint mBorderPaint;
    private Paint mAnchorPaint;
    private Paint mTextPaint;
    private Bitmap arrow;

    /**
     * Touch squares filled by drawBorderAnchor. For single selection, slots 0–3 are the corners
     * clockwise from top left and slot 4 is the rotate anchor above the top edge. Point-based
     * types get one slot per point, and slots that are never filled stay null.
     */
    private RectF[] corners;
    /**
     * Half the arrow bitmap's width and height; both stay zero until show first decodes the
     * bitmap.
     */
    private float   arrowWidthR;
    private float   arrowHeightR;

    public Border() {
        mBorderPath = new Path();
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setDither(true);
        mBorderPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(1f));
        mBorderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mBorderPaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1F));

        mAnchorPath = new Path();
        mAnchorPaint = new Paint();
        mAnchorPaint.setStyle(Paint.Style.STROKE);
        mAnchorPaint.setAntiAlias(true);
        mAnchorPaint.setDither(true);
        mAnchorPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(1f));
        mAnchorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        mTextPaint = new TextPaint();
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextSize(WkbCore.INSTANCE.applyDimension(12));
        mTextPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(0.2f));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
    }

    /**
     * 绘制锚点
     *
     * @param penWidth
     * @param actionType
     * @param model
     * @param superPath
     * @param rectF
     * @param isAddAnchor
     */
    public void draw(float penWidth, int actionType, BaseAction.SelectModel model, SuperPath superPath, RectF rectF, boolean isAddAnchor) {
        // 阵点X轴两边边框范围（外延）
        int range = (int) WkbCore.INSTANCE.applyDimension(2) + (int) penWidth / 2;

        // Both paths are rebuilt from scratch on every call; without the reset, outlines from
        // earlier calls would pile up.
        mBorderPath.reset();
        mAnchorPath.reset();

        switch (actionType) {
            case 200009:
            case 200015:
                mBorderPaint.setColor(Color.YELLOW);
                mAnchorPaint.setColor(Color.YELLOW);
                mAnchorPaint.setStyle(Paint.Style.FILL);
                // One touch square per path point, so each vertex can be dragged; the slot index
                // ties a square back to its point.
                corners = new RectF[superPath.size()];
                for (int i = 0; i < superPath.size(); i++) {
                    drawBorderAnchor(superPath.get(i).x, superPath.get(i).y, i, true);
                }
                break;
            case 200016:
                mBorderPaint.setColor(Color.YELLOW);
                mAnchorPaint.setColor(Color.YELLOW);
                mAnchorPaint.setStyle(Paint.Style.FILL);
                corners = new RectF[1];
                // Only the point at index 2 gets an anchor, so superPath must hold at least three
                // points.
                drawBorderAnchor(superPath.get(2).x, superPath.get(2).y, 0, true);
                break;
            case 400004:
                mBorderPaint.setColor(COLOR_CROP);
                mAnchorPaint.setColor(COLOR_CROP);
                // Crop allocates eight slots but draws no outline or anchor here, so every slot
                // stays null.
                corners = new RectF[8];
                break;
            case 400003:
                mBorderPaint.setColor(COLOR_MULTI_SELECTED);
                mAnchorPaint.setColor(COLOR_MULTI_SELECTED);
                corners = new RectF[8];
                float l = rectF.left;
                float t = rectF.top;
                float r = rectF.right;
                float b = rectF.bottom;
                // Multi-selection anchors sit on the bounds themselves, with no outward offset.
                drawBorderAnchor(l, t, 0, true);
                drawBorderAnchor(r, t, 1, true);
                drawBorderAnchor(r, b, 2, true);
                drawBorderAnchor(l, b, 3, true);
                break;
            default:
                if (model == BaseAction.SelectModel.SINGLE) {//选中时边框边缘线描边
                    mBorderPaint.setColor(COLOR_SELECTED);
                    mAnchorPaint.setColor(COLOR_SELECTED);
                    corners = new RectF[8];

                    // range pushes the outline past the stroke. With 2 dp at density 1 and a
                    // penWidth of 5, range is 2 + 5/2 = 4 in integer maths, so the box sits 4 px
                    // outside the bounds.
                    float x1 = rectF.left - range;
                    float y1 = rectF.top - range;
                    float x2 = rectF.right + range;
                    float y2 = rectF.bottom + range;

                    float centerX = (rectF.left + rectF.right) / 2;

                    // Each side starts and stops AnchorR short of the corner, so the dashed line
                    // ends at the anchor dot instead of crossing it.
                    mBorderPath.moveTo(x1 + AnchorR, y1);
                    if (isAddAnchor) {
                        // The top edge leaves a gap of arrowWidthR on each side of the centre,
                        // where the arrow bitmap sits. Until show has first loaded the bitmap,
                        // that gap is zero.
                        mBorderPath.lineTo(centerX - arrowWidthR, y1);
                        mBorderPath.moveTo(centerX + arrowWidthR, y1);
                        mBorderPath.lineTo(x2 - AnchorR, y1);
                    } else {
                        mBorderPath.lineTo(x2 - AnchorR, y1);
                    }
                    mBorderPath.moveTo(x2, y1 + AnchorR);
                    mBorderPath.lineTo(x2, y2 - AnchorR);
                    mBorderPath.moveTo(x2 - AnchorR, y2);
                    mBorderPath.lineTo(x1 + AnchorR, y2);
                    mBorderPath.moveTo(x1, y2 - AnchorR);
                    mBorderPath.lineTo(x1, y1 + AnchorR);

                } else {
                    //框选时画边框虚线矩形
                    mBorderPaint.setColor(COLOR_MULTI_SELECTED_INNER);

                    // Box selection has no anchors, so an empty array is stored and a loop over it
                    // finds nothing.
                    corners = new RectF[0];

                    // The offset here is a fixed 2 pixels, scaled by neither density nor pen
                    // width.
                    float x1 = rectF.left - 2;
                    float y1 = rectF.top - 2;
                    float x2 = rectF.right + 2;
                    float y2 = rectF.bottom + 2;

                    mBorderPath.moveTo(x1, y1);
                    mBorderPath.lineTo(x2, y1);
                    mBorderPath.lineTo(x2, y2);
                    mBorderPath.lineTo(x1, y2);
                    mBorderPath.close();
                }
                if (model == BaseAction.SelectModel.SINGLE) {
                    drawBorderAnchor(rectF.left - range, rectF.top - range, 0, true);   // 实体旋转点1（TL Top Left）
                    drawBorderAnchor(rectF.right + range, rectF.top - range, 1, true);  // 实体旋转点2（TR Top Right）
                    drawBorderAnchor(rectF.right + range, rectF.bottom + range, 2, true);   // 实体旋转点3（BR Bottom Right）
                    drawBorderAnchor(rectF.left - range, rectF.bottom + range, 3, true);    // 实体旋转点4（BL Bottom Left）
                    if (isAddAnchor) {
                        float centerX = (rectF.left + rectF.right) / 2;
                        // The rotate anchor gets a touch square but no dot; show draws the arrow
                        // bitmap over it instead.
                        drawBorderAnchor(centerX, rectF.top - range, 4, false);
                    }
                }
        }

    }

    private void drawBorderAnchor(float postX, float postY, int index, boolean isShowMark) {
        // The square is written to corners[index], so index must be below the corners length that
        // draw chose.
        RectF rectDot = new RectF(postX - AnchorR, postY - AnchorR, postX + AnchorR, postY + AnchorR);
        RectF rectDotClick = new RectF(postX - AnchorVR, postY - AnchorVR, postX + AnchorVR, postY + AnchorVR);
        corners[index] = rectDotClick;
        if (isShowMark) {
            mAnchorPath.addOval(rectDot, Path.Direction.CCW);
        }
    }

    /**
     * 显示
     *
     * @param canvas
     * @param actionType
     * @param superPath
     * @param isAddAnchor
     */
    public void show(Canvas canvas, int actionType, SuperPath superPath, boolean isAddAnchor) {
        canvas.drawPath(mBorderPath, mBorderPaint);
        canvas.drawPath(mAnchorPath, mAnchorPaint);

        if (actionType == 200015) {
            // Measures the angle at point 1 between the rays to points 0 and 2, with y differences
            // flipped so angles run counter-clockwise on screen. Example: with point 0 straight
            // above point 1 and point 2 straight to its right, the terms are 90° and 0°, giving
            // 90°.
            double deg = Math.atan2((superPath.get(1).y - superPath.get(0).y), (superPath.get(0).x - superPath.get(1).x)) -
                    Math.atan2((superPath.get(1).y - superPath.get(2).y), (superPath.get(2).x - superPath.get(1).x));
            deg = deg * 180 / Math.PI;
            // The cast truncates toward zero. The readout turns highlighted when the angle lies
            // within 0.15 of that whole value, so 90.1 shows 90 highlighted while 89.9 shows 89 in
            // the normal colour.
            int intDeg = (int) deg;
            if (Math.abs(deg - intDeg) < 0.15) {
                mTextPaint.setColor(COLOR_TEXT_HL);
            } else {
                mTextPaint.setColor(COLOR_TEXT);
            }
            // A difference of two atan2 values lies strictly between -360 and 360, so one wrap is
            // enough to give 0–359.
            intDeg = intDeg < 0 ? intDeg + 360 : intDeg;
            canvas.drawText(String.valueOf(intDeg) + "°", superPath.get(1).x, superPath.get(1).y + WkbCore.INSTANCE.applyDimension(20), mTextPaint);
        }

        if (actionType == 200020) {
            double deg = Math.atan2((superPath.get(1).y - superPath.get(0).y), (superPath.get(0).x - superPath.get(1).x)) -
                    Math.atan2((superPath.get(1).y - superPath.get(2).y), (superPath.get(2).x - superPath.get(1).x));
            deg = deg * 180 / Math.PI;
            int intDeg = (int) deg;
            if (Math.abs(deg - intDeg) < 0.15) {
                mTextPaint.setColor(COLOR_TEXT_HL);
            } else {
                mTextPaint.setColor(COLOR_TEXT);
            }
            intDeg = intDeg < 0 ? intDeg + 360 : intDeg;
            // Folds reflex angles so the smaller side is shown; for example, 270 becomes 90.
            intDeg = intDeg > 180 ? 360 - intDeg : intDeg;
            canvas.drawText(String.valueOf(intDeg) + "°", superPath.get(1).x, superPath.get(1).y + WkbCore.INSTANCE.applyDimension(20), mTextPaint);
        }

        if (isAddAnchor) {
            // Decodes the bitmap again when it is absent or was recycled by destroy.
            if (!(arrow != null && !arrow.isRecycled())) {
                arrow = BitmapFactory.decodeResource(WkbCore.INSTANCE.getResources(), R.drawable.biarrow);
                // This is integer division, so a bitmap 25 px high gives 12.
                arrowHeightR = arrow.getHeight() / 2;
                arrowWidthR = arrow.getWidth() / 2;
            }
            // corners[4] exists only after a single-selection draw with isAddAnchor; otherwise no
            // arrow is drawn.
            if (corners != null && corners.length >= 5 && corners[4] != null) {
                // Adding AnchorVR to left recovers the anchor's own point. The bitmap is centred
                // on it horizontally, and its bottom edge rests on it.
                float x = corners[4].left + AnchorVR - arrowWidthR;
                float y = corners[4].top + AnchorVR - arrowHeightR * 2;
                canvas.drawBitmap(arrow, x, y, mAnchorPaint);
            }
        }

    }

    /**
     * 销毁
     */
    public void destroy() {
        mBorderPath.reset();
        mAnchorPath.reset();
        // After this, the next show with isAddAnchor decodes the bitmap again.
        if (arrow != null) {
            arrow.recycle();
            arrow = null;
        }
    }

    public RectF[] getCorners() {
        return corners;
    }

    /**
     * 记录旋转起始状态
     *
     */
    public void touchDown(RectF rectF) {
        lastRotation = 0;
        lastRectF = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }

    public Matrix rotating(float touchX, float touchY) {

        // The angle AxisUtils.rotation gives for the touch about the gesture's fixed centre.
        float rotation = AxisUtils.rotation(lastRectF.centerX(), lastRectF.centerY(), touchX, touchY);

        float delta = 0;
        // The first call after touchDown only records the angle and returns a zero rotation, so
        // the shape does not jump to the absolute angle.
        if (lastRotation != 0) {
            delta = rotation - lastRotation;
        }
        lastRotation = rotation;
        Matrix matrix = new Matrix();
        // Only the change since the previous call is returned, so callers apply each matrix on top
        // of the last one.
        matrix.postRotate(delta, lastRectF.centerX(), lastRectF.centerY());
        return matrix;
    }


}
