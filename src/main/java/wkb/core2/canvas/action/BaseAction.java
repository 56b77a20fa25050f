/*
 * Holds the shared state and editing logic for one object on a drawing canvas and picks its
 * behaviour by the integer actionType. Types 300001 and 300003 are shown through an ImageView or a
 * TextareaView, which are added to a MovableFrameLayout and positioned by a matrix kept in params.
 * Every other type is held as points in superPath and is painted from path/paint or from
 * multiPath. Move, corner-resize, group-resize, page-drag and rotate/zoom either change the points
 * in place and then call the subclass hook pointsTranslate, or push a matrix into params. rectF is
 * rebuilt as the axis-aligned bounds of the four corners in rectPoints, and most edits end by
 * redrawing the selection border. Hit tests (isCoincide, inCorner, isIntersect) read that rectF
 * and the border's corner handles, so the bounds must be current before any of them is called.
 */
package wkb.core2.canvas.action;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.wkb.utils.KeyboardUtils;
import net.wkb.utils.common.CustomAnimation;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.ActionTouchUtils;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.canvas.action.tools.SuperPath;
import wkb.core2.canvas.action.tools.Superpoint;
import wkb.core2.export.Config;
import wkb.core2.view.MovableFrameLayout;
import wkb.core2.view.TextareaView;

/**
 * Subclasses supply construction from touch input (moveTo, lineTo, lineEnd), JSON round-tripping,
 * copying, restitute and pointsTranslate. This class supplies the shared transforms, selection
 * handling and hit testing.
 */
public abstract class BaseAction {

    /**
     * Read once in the constructor. The pen width of the current type is looked up through this
     * reference in drawBorder and isIntersect.
     */
    protected Config config;
    /**
     * Chooses the branch in every switch in this class. Left at 0, it takes each switch's default
     * branch: in draw(Canvas) that paints path with paint, and in most other switches it does
     * nothing.
     */
    protected int actionType;
    /**
     * Margin added on every side of the bounds for hit tests. With rectF.left at 100, a touch at x
     * 85 passes the left test because 100 < 85 + 20.
     */
    private final int SELECT_RANGE = 20;
    /**
     * Keeps the state of a two-finger gesture between move calls. rotationAndZoom calls up() on it
     * whenever the event is not a usable move.
     */
    private ActionTouchUtils actionTouchUtils = new ActionTouchUtils();
    /**
     * Holds the flags (selected, movable, scalable, rotatable, selectable, rendered), the matrix
     * and the pen settings that gate and drive the methods below.
     */
    protected ActionParams params;
    /**
     * The object's geometry. Drags edit these points in place or replace them. Type 100004 uses
     * the paired-endpoint superpoints list instead.
     */
    protected SuperPath superPath;
    /**
     * Carries the matrix that is set as the ImageView's animation for type 300001, both in
     * pageDrag and in the drag and rotate paths.
     */
    protected CustomAnimation customAnimation;
    /**
     * Painted by the default branch of draw(Canvas). setDirtyRect() with no arguments takes its
     * bounds from this path.
     */
    protected Path path;
    protected Paint paint;
    /**
     * Axis-aligned bounds of the object. The corner drags use it as their reference rectangle, and
     * the hit tests compare against it. getDirtyRect and getRectF return this same live object.
     */
    protected RectF rectF;
    private Border border;
    /**
     * Corners as x,y pairs in the order left-top, right-top, right-bottom, left-bottom, so a
     * rotation is kept even though rectF stays axis-aligned. The value is null until
     * updateRect(RectF) runs, and the offset and matrix overloads do nothing until then.
     */
    private float[] rectPoints;

    /**
     * A fresh random UUID for each instance created through this constructor.
     */
    protected String actionId;
    public BaseAction() {
        // Requires WkbCore.INSTANCE to be set up before any action is created, because the config
        // is captured here.
        config = WkbCore.INSTANCE.getConfig();
        actionId = UUID.randomUUID().toString();
        params = new ActionParams();
        superPath = new SuperPath();
        customAnimation = new CustomAnimation();
        path = new Path();
        paint = new Paint();
        rectF = new RectF();
        this.border = new Border();
    }

    public abstract boolean isAvailable();

    /**
     * Places a new text or image view at the given margins the first time it is called. Once
     * params reports rendered, the method returns at once, so the view is never added twice. Types
     * other than 300001 and 300003 only build layout params here.
     */
    public void draw(MovableFrameLayout layout, float leftMargin, float topMargin, float dx, float dy) {
        if (params.isRendered()) return;
        // -2 is WRAP_CONTENT, but the next lines replace width and height with the stored size.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(-2, -2);
        param.leftMargin = 0;
        param.topMargin = 0;
        param.width = (int) params.getWidth();
        param.height = (int) params.getHeight();
        switch (actionType) {
            case 300003:
                param.leftMargin = (int) leftMargin;
                param.topMargin = (int) topMargin;
                // The text view sits at the layout margins, while its stored matrix below is
                // offset by dx/dy. For example, leftMargin 150 with dx 50 gives a translation of
                // 100.
                layout.addView(textareaView, param);
                textareaView.getEditText().setFocusable(true);
                textareaView.getEditText().requestFocus();
                Matrix m = new Matrix();
                m.postTranslate(leftMargin - dx, topMargin - dy);
                params.setMatrix(m);
                // The keyboard is requested 100 ms later on a java.util.Timer thread, after focus
                // has been requested on the EditText.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(textareaView.getEditText());
                    }
                }, 100);
                // Seeds rectF from the margins and size. updateRect(rectF) then builds rectPoints,
                // which the later matrix and offset updates depend on.
                setDirtyRect(param.leftMargin, param.topMargin, param.leftMargin + params.getWidth(), param.topMargin + params.getHeight());
                updateRect(rectF);
                params().setRendered(true);
                break;
            case 300001:
                // Insertion index into the layout: actionSize(300001) minus 1 outside pdf mode.
                // With actionSize 3 and pdf mode off, the view goes in at index 2.
                int index = 0;
                if (!CanvasUtils.getInstance().isPdfModel()) index += 1;
                layout.addView(imageView, CanvasUtils.getInstance().actionSize(300001) - index, param);
                Matrix matrix = new Matrix();
                // Unlike the text branch, the image matrix uses the margins without subtracting
                // dx/dy.
                matrix.postTranslate(leftMargin, topMargin);
                params.setMatrix(matrix);
                // customAnimation receives params' matrix only after it has been set, so the view
                // and the stored state use the same translation.
                customAnimation.setMatrix(params.getMatrix());
                imageView.setAnimation(customAnimation);
                int left = (int) leftMargin;
                int top = (int) topMargin;
                setDirtyRect(left, top, left + params.getWidth(), top + params.getHeight());
                updateRect(rectF);
                params().setRendered(true);
                // The point 10 px right of and below the new top-left corner lies inside the
                // bounds just set, provided width and height exceed 10.
                CanvasUtils.getInstance().selectObject(left + 10, top + 10);
                break;
        }
    }

    /**
     * Re-adds the image from its stored state at a caller-chosen layout index. The bounds start at
     * 0,0 with the stored size and are then pushed through the stored matrix. For example, size
     * 200x100 with a translate of 50,30 gives a rectF of 50,30,250,130.
     */
    public void draw(MovableFrameLayout layout, int index) {
        if (params.isRendered()) return;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(-2, -2);
        param.leftMargin = 0;
        param.topMargin = 0;
        param.width = (int) params.getWidth();
        param.height = (int) params.getHeight();
        switch (actionType) {
            case 300001:
                // This overload adds 1 to the index in pdf mode, whereas the margin overload
                // subtracts 1 outside pdf mode.
                if (CanvasUtils.getInstance().isPdfModel()) index += 1;
                layout.addView(imageView, index, param);
                setDirtyRect(0, 0, params.getWidth(), params.getHeight());
                customAnimation.setMatrix(params.getMatrix());
                imageView.setAnimation(customAnimation);
                updateRect(rectF);
                updateRect(params.getMatrix());
                params.setRendered(true);
                break;
            case 300003:
                // For text only the corner array is reseeded from the current rectF. No view is
                // added and the rendered flag is left unchanged.
                updateRect(rectF);
                break;
        }
    }

    public void draw(Canvas canvas) {
        switch (actionType) {
            case 300003:
                // The static text layout is drawn through the stored matrix. Setting the matrix to
                // null afterwards restores identity, so later drawing on the same canvas is not
                // shifted.
                canvas.setMatrix(params.getMatrix());
                textareaView.getStaticLayout().draw(canvas);
                canvas.setMatrix(null);
                KeyboardUtils.hideKeyboard(textareaView.getEditText());
                break;
            case 300001:
                // The image is not painted onto the canvas. The view is made visible with its
                // animation matrix reattached.
                imageView.setAnimation(customAnimation);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 200017:
            case 200018:
            case 200022:
            case 200023:
                // multiPath must be non-null for these types, and each sub-path is drawn with its
                // own paint.
                for (MultiPath mp : this.multiPath)
                    canvas.drawPath(mp.getPath(), mp.getPaint());
                break;
            // These two types paint nothing here, though the border below still shows when
            // selected.
            case 100004:
            case 600001:
                break;
            default:
                canvas.drawPath(path, paint);
                break;
        }
        // The border is drawn after the content so the handles appear on top of it.
        if (params.isSelected()) {
            showBorder(canvas);
        }
    }

    public abstract void restitute(Matrix matrix);

    /**
     * Group page movement uses the same per-object logic as a single page drag.
     */
    public void pageMultiDrag(Matrix matrix) {
        pageDrag(matrix);
    }

    public void pageMultiDragUp(Matrix matrix) {
        pageDragUp(matrix);
    }

    /**
     * Applies a whole-page matrix to any type while the page is dragged. customAnimation is
     * updated before the switch for all types, not only for the image.
     */
    public void pageDrag(Matrix matrix) {
        customAnimation.setMatrix(matrix);
        float width;
        switch (actionType) {
            case 300001:
                if (imageView.getVisibility() == View.VISIBLE) {
                    imageView.setAnimation(customAnimation);
                    imageView.invalidate();
                }
                // The matrix is stored in params, and the corner array is mapped through it so
                // rectF follows.
                params.setMatrix(matrix);
                updateRect(matrix);
                break;
            case 300003:
                params.setMatrix(matrix);
                updateRect(matrix);
                break;
            case 200017:
            case 200018:
            case 200022:
            case 200023:
                for (MultiPath mp : this.multiPath)
                    mp.getPath().transform(matrix);
                break;
            case 100004:
                translateSuperpoints(matrix);
                break;
            case 100005:
                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);
                // Only the x scale is read, so the stroke grows uniformly. For example, width 4
                // with MSCALE_X 1.5 becomes 6, even if the y scale differs.
                float scaleX = matrixValues[Matrix.MSCALE_X];
                width = paint.getStrokeWidth() * scaleX;
                paint.setStrokeWidth(width);
                this.path.transform(matrix);
                break;
            default:
                // Only the drawn path moves here. superPath points catch up in pageDragUp.
                this.path.transform(matrix);
                break;
        }
    }

    /**
     * Commits a page drag to the stored points once the gesture ends. Types 100004, 300001 and
     * 300003 already updated their real state in pageDrag, so they are skipped here.
     */
    public void pageDragUp(Matrix matrix) {
        switch (actionType) {
            case 100004:
            case 300001:
            case 300003:
                break;
            default:
                List<PointF> points = superPath.getPoints();
                // Points are packed as interleaved x,y pairs so one mapPoints call transforms all
                // of them. The results are written back into the same PointF objects.
                float[] oldValues = new float[2 * points.size()];
                float[] newValues = new float[2 * points.size()];
                for (int i = 0; i < points.size(); i++) {
                    oldValues[2 * i] = points.get(i).x;
                    oldValues[2 * i + 1] = points.get(i).y;
                }
                matrix.mapPoints(newValues, oldValues);
                for (int i = 0; i < points.size(); i++) {
                    points.get(i).x = newValues[2 * i];
                    points.get(i).y = newValues[2 * i + 1];
                }
                // Unlike the other edits, this passes the page matrix itself to the subclass hook
                // rather than null.
                pointsTranslate(matrix);
                break;
        }
    }

    public abstract void moveTo(float startX, float startY);

    public abstract void lineTo(float controlX, float controlY);

    public abstract void lineEnd(float endX, float endY);

    /**
     * Border.rotating turns the origin point into a rotation matrix. It pairs with inCorner, which
     * calls border.touchDown(rectF) when the rotation handle is hit. The matrix then passes the
     * same selected/scalable/rotatable checks as a pinch.
     */
    public void drag(float originX, float originY, float currentX, float currentY) {
        Matrix rotation = border.rotating(originX, originY);
        rotationAndZoom(rotation);
    }

    /**
     * 拖动图形
     *
     * @param distanceX x轴位移
     * @param distanceY y轴位移
     */
    public void drag(float distanceX, float distanceY) {
        // Moving is allowed only while the object is selected and movable.
        if (!params.isSelected() || !params.isMovable()) return;
        Matrix translation = new Matrix();
        translation.postTranslate(distanceX, distanceY);
        switch (actionType) {
            case 300001:
                // The image and text branches store a pure translation and shift rectPoints by the
                // same distance instead of remapping through a matrix.
                customAnimation.setMatrix(translation);
                imageView.setAnimation(customAnimation);
                params.setMatrix(translation);
                updateRect(distanceX, distanceY);
                break;
            case 300003:
                params.setMatrix(translation);
                updateRect(distanceX, distanceY);
                break;
            case 100002:
            case 100003:
            case 200001:
            case 200002:
            case 200003:
            case 200004:
            case 200005:
            case 200006:
            case 200007:
            case 200008:
            case 200009:
            case 200010:
            case 200011:
            case 200012:
            case 200013:
            case 200014:
            case 200015:
            case 200016:
            case 200017:
            case 200019:
            case 200020:
            case 200021:
            case 200022:
            case 200023:
            case 200024:
            case 200025:
            case 400003:
            case 400004:
            case 100005:
                for (int i = 0; i < superPath.size(); i++) {
                    // Each point is replaced by a new PointF rather than changed in place, so
                    // anything still holding the old objects keeps the old coordinates.
                    PointF p = superPath.get(i);
                    superPath.set(i, new PointF(p.x + distanceX, p.y + distanceY));
                }
                // null tells the subclass to rebuild its drawing from the edited points.
                pointsTranslate(null);
                break;
            case 100004:
                // Type 100004 moves both endpoints of every superpoint through the same
                // translation.
                translateSuperpoints(translation);
                break;
            default:
                break;
        }
        // Runs for every type, including the default branch that moved nothing, so the border
        // always matches the current points.
        drawBorder();
    }

    /**
     * 拖动边界框
     *
     * @param distanceX x轴位移
     * @param corner    角标
     */
    public void drag(float distanceX, float distanceY, int corner) {
        // Handle drags need the object to be selected and scalable. corner follows the numbering
        // in inCorner: 0 is top-left, then clockwise to 3.
        if (!params.isSelected() || !params.isScalable()) return;
        // Height-to-width ratio, used so the image keeps its aspect ratio while resizing.
        float ratio = rectF.height() / rectF.width();
        switch (actionType) {
            case 300001:
                float zoomWidthX, zoomTopY, zoomHeightY, zoomLeftX;
                switch (corner) {
                    // The pivot works out to the bottom-right corner, the one opposite the handle.
                    // For a rect of 0,0,100,50 with distanceX 10, the width becomes 90, the height
                    // 45, the pivot 100,50 and both scales 0.9.
                    case 0:
                        zoomWidthX = rectF.width() - distanceX;
                        zoomHeightY = rectF.height() - ratio * distanceX;
                        zoomLeftX = rectF.left + distanceX;
                        zoomTopY = rectF.top + ratio * distanceX;
                        zoomLeftX += zoomWidthX;
                        zoomTopY += zoomHeightY;
                        break;
                    case 1:
                        // The pivot works out to left/bottom. Dragging the top-right handle right
                        // by 10 on a 100-wide rect gives a scale of 1.1.
                        zoomWidthX = rectF.width() + distanceX;
                        zoomHeightY = rectF.height() + ratio * distanceX;
                        zoomLeftX = rectF.left;
                        zoomTopY = rectF.top - ratio * distanceX;
                        zoomTopY += zoomHeightY;
                        break;
                    case 2:
                        // The pivot is left/top, so the top-left corner stays fixed.
                        zoomWidthX = rectF.width() + distanceX;
                        zoomHeightY = rectF.height() + ratio * distanceX;
                        zoomLeftX = rectF.left;
                        zoomTopY = rectF.top;
                        break;
                    case 3:
                        // The pivot works out to right/top, the corner opposite the bottom-left
                        // handle.
                        zoomWidthX = rectF.width() - distanceX;
                        zoomHeightY = rectF.height() - ratio * distanceX;
                        zoomLeftX = rectF.left + distanceX;
                        zoomTopY = rectF.top;
                        zoomLeftX += zoomWidthX;
                        break;
                    default:
                        // An unknown corner gives scale 1 about the origin, so the image stays
                        // where it is.
                        zoomWidthX = rectF.width();
                        zoomHeightY = rectF.height();
                        zoomLeftX = 0;
                        zoomTopY = 0;
                        break;
                }
                // Both scales equal 1 minus or plus distanceX divided by the width, because the
                // height change is ratio times distanceX.
                float scaleX = zoomWidthX / rectF.width();
                float scaleY = zoomHeightY / rectF.height();
                //判断超出和小于的逻辑
                if (scaleX <= 0 || scaleY <= 0) break;
                // Below 30 px on either axis the image may only grow. At width 25, a scale of 0.9
                // stops here while 1.1 goes ahead.
                if (rectF.width() < 30 && scaleX <= 1) break;
                if (rectF.height() < 30 && scaleY <= 1) break;
                Matrix scaling = new Matrix();
                scaling.postScale(scaleX, scaleY, zoomLeftX, zoomTopY);
                customAnimation.setMatrix(scaling);
                imageView.setAnimation(customAnimation);
                params.setMatrix(scaling);
                updateRect(scaling);
                break;
            case 300003:
                // For text, the handle moves its two adjacent edges freely, and the box must stay
                // at least 5 px on each axis.
                float left = rectF.left;
                float right = rectF.right;
                float top = rectF.top;
                float bottom = rectF.bottom;
                switch (corner) {
                    case 0:
                        left += distanceX;
                        top += distanceY;
                        break;
                    case 1:
                        right += distanceX;
                        top += distanceY;
                        break;
                    case 2:
                        right += distanceX;
                        bottom += distanceY;
                        break;
                    case 3:
                        left += distanceX;
                        bottom += distanceY;
                        break;
                }
                if (!(right - left >= 5 && bottom - top >= 5)) break;
                // The textarea gets the new rectangle first, so its static layout is re-measured
                // before its height is read.
                textareaView.setDirtyRect(left, top, right, bottom);
                float textViewHeight = textareaView.getStaticLayout().getHeight();
                // Height is forced to the laid-out text height, anchored at the top for the upper
                // handles and at the bottom for the lower ones. With top 100 and a text height of
                // 60, corner 0 gives a bottom of 160.
                if (corner == 0 || corner == 1)
                    bottom = top + textViewHeight;
                else
                    top = bottom - textViewHeight;
                // Only the shift of the top-left corner becomes the stored translation. The width
                // change reaches the view through setDirtyRect on the textarea.
                float dx = left - rectF.left;
                float dy = top - rectF.top;
                Matrix m = new Matrix();
                m.postTranslate(dx, dy);
                params.setMatrix(m);
                setDirtyRect(left, top, right, bottom);
                updateRect(rectF);
                break;
            case 100002:
            case 100003:
            case 200001:
            case 200002:
            case 200003:
            case 200004:
            case 200005:
            case 200006:
            case 200007:
            case 200008:
            case 200017:
            case 200019:
            case 200022:
            case 200023:
            case 200024:
            case 400004:
                // Resizes about the opposite corner with the aspect ratio kept, using only the
                // horizontal drag distance.
                dragKeepProportion(distanceX, corner);
                pointsTranslate(null);
                break;
            case 100005:
            case 200011:
            case 200012:
            case 200013:
            case 200014:
            case 200021:
                dragKeepProportion(distanceX, corner);
                pointsTranslate(null);
                break;
            case 400003:
                // Resizes about the opposite corner, scaling each axis on its own, so the shape
                // can stretch.
                dragInCorner(distanceX, distanceY, corner);
                pointsTranslate(null);
                break;
            case 200009:
                // The handle index is used directly as a point index, so that point moves by the
                // full drag. superPath needs more than corner points.
                PointF pointM = superPath.get(corner);
                superPath.get(corner).set(pointM.x + distanceX, pointM.y + distanceY);
                pointsTranslate(null);
                break;
            case 200025:
                // No pointsTranslate here, because dragParallelogram calls it itself only when
                // something changed.
                dragParallelogram(distanceX, distanceY, corner);
                break;
            case 200020:
                dragInCorner(distanceX, distanceY, corner);
                pointsTranslate(null);
                break;
            case 200010:
                // Points 0 and 1 act as opposite corners. Handle 1 takes its y from point 0 and
                // its x from point 1, and handle 3 the reverse, so each edge moves on one axis.
                switch (corner) {
                    case 0:
                        PointF p00 = superPath.get(0);
                        superPath.get(0).set(p00.x + distanceX, p00.y + distanceY);
                        break;
                    case 1:
                        PointF p10 = superPath.get(0);
                        superPath.get(0).set(p10.x, p10.y + distanceY);
                        PointF p11 = superPath.get(1);
                        superPath.get(1).set(p11.x + distanceX, p11.y);
                        break;
                    case 2:
                        PointF p22 = superPath.get(1);
                        superPath.get(1).set(p22.x + distanceX, p22.y + distanceY);
                        break;
                    case 3:
                        PointF p30 = superPath.get(0);
                        superPath.get(0).set(p30.x + distanceX, p30.y);
                        PointF p31 = superPath.get(1);
                        superPath.get(1).set(p31.x, p31.y + distanceY);
                        break;
                }
                pointsTranslate(null);
                break;
            case 200015:
                PointF point = superPath.get(corner);
                superPath.get(corner).set(point.x + distanceX, point.y + distanceY);
                pointsTranslate(null);
                break;
            case 200016:
                // Whatever the handle, only the x of point 2 moves.
                PointF zPoint = superPath.get(2);
                superPath.get(2).set(zPoint.x + distanceX, zPoint.y);
                pointsTranslate(null);
                break;
            default:
                break;
        }
        drawBorder();
    }

    /**
     * Resizes this object as part of a group, using the group's rect and the drag distances of the
     * grabbed corner. It needs selected, scalable and movable all true. Image and text types, and
     * any unlisted type, return without redrawing the border.
     */
    public void drag(RectF rect, float multX, float multY, int directionFlag) {
        if (!params.isSelected() || !params.isScalable() || !params.isMovable()) return;
        switch (actionType) {
            case 300003:
            case 300001:
                return;
            case 100002:
            case 100003:
            case 100005:
            case 200001:
            case 200002:
            case 200003:
            case 200004:
            case 200005:
            case 200006:
            case 200007:
            case 200008:
            case 200009:
            case 200010:
            case 200011:
            case 200012:
            case 200013:
            case 200014:
            case 200015:
            case 200016:
            case 200017:
            case 200019:
            case 200020:
            case 200021:
            case 200022:
            case 200023:
            case 200024:
                // In every branch, fixedX and fixedY hold the fixed corner and dragX and dragY the
                // dragged corner. Example for flag 2: rect 0..100 wide with multX 10 moves
                // x=100 to 110 and x=50 to 55, and x=0 stays. rect needs non-zero width and
                // height.
                switch (directionFlag) {
                    case 0:
                        float fixedX = rect.right;
                        float fixedY = rect.bottom;
                        float dragX = rect.left;
                        float dragY = rect.top;
                        for (PointF p : superPath.getPoints()) {
                            p.x += (p.x - fixedX) * multX / (dragX - fixedX);
                            p.y += (p.y - fixedY) * multY / (dragY - fixedY);
                        }
                        break;
                    case 1:
                        float fixedX1 = rect.left;
                        float fixedY1 = rect.bottom;
                        float dragX1 = rect.right;
                        float dragY1 = rect.top;
                        for (PointF p1 : superPath.getPoints()) {
                            p1.x += (p1.x - fixedX1) * multX / (dragX1 - fixedX1);
                            p1.y += (p1.y - fixedY1) * multY / (dragY1 - fixedY1);
                        }
                        break;
                    case 2:
                        float fixedX2 = rect.left;
                        float fixedY2 = rect.top;
                        float dragX2 = rect.right;
                        float dragY2 = rect.bottom;
                        for (PointF p2 : superPath.getPoints()) {
                            p2.x += (p2.x - fixedX2) * multX / (dragX2 - fixedX2);
                            p2.y += (p2.y - fixedY2) * multY / (dragY2 - fixedY2);
                        }
                        break;
                    case 3:
                        float fixedX3 = rect.right;
                        float fixedY3 = rect.top;
                        float dragX3 = rect.left;
                        float dragY3 = rect.bottom;
                        for (PointF p3 : superPath.getPoints()) {
                            p3.x += (p3.x - fixedX3) * multX / (dragX3 - fixedX3);
                            p3.y += (p3.y - fixedY3) * multY / (dragY3 - fixedY3);
                        }
                        break;
                }
                pointsTranslate(null);
                break;
            case 100004:
                // Same proportional scaling as the flag cases above, applied to both endpoints of
                // every superpoint.
                switch (directionFlag) {
                    case 0:
                        float fixedX = rect.right;
                        float fixedY = rect.bottom;
                        float dragX = rect.left;
                        float dragY = rect.top;
                        for (Superpoint superpoint : superPath.getSuperpoints()) {
                            superpoint.x1 += (superpoint.x1 - fixedX) * multX / (dragX - fixedX);
                            superpoint.y1 += (superpoint.y1 - fixedY) * multY / (dragY - fixedY);
                            superpoint.x2 += (superpoint.x2 - fixedX) * multX / (dragX - fixedX);
                            superpoint.y2 += (superpoint.y2 - fixedY) * multY / (dragY - fixedY);
                        }
                        break;
                    case 1:
                        float fixedX1 = rect.left;
                        float fixedY1 = rect.bottom;
                        float dragX1 = rect.right;
                        float dragY1 = rect.top;
                        for (Superpoint superpoint : superPath.getSuperpoints()) {
                            superpoint.x1 += (superpoint.x1 - fixedX1) * multX / (dragX1 - fixedX1);
                            superpoint.y1 += (superpoint.y1 - fixedY1) * multY / (dragY1 - fixedY1);
                            superpoint.x2 += (superpoint.x2 - fixedX1) * multX / (dragX1 - fixedX1);
                            superpoint.y2 += (superpoint.y2 - fixedY1) * multY / (dragY1 - fixedY1);
                        }
                        break;
                    case 2:
                        float fixedX2 = rect.left;
                        float fixedY2 = rect.top;
                        float dragX2 = rect.right;
                        float dragY2 = rect.bottom;
                        for (Superpoint superpoint : superPath.getSuperpoints()) {
                            superpoint.x1 += (superpoint.x1 - fixedX2) * multX / (dragX2 - fixedX2);
                            superpoint.y1 += (superpoint.y1 - fixedY2) * multY / (dragY2 - fixedY2);
                            superpoint.x2 += (superpoint.x2 - fixedX2) * multX / (dragX2 - fixedX2);
                            superpoint.y2 += (superpoint.y2 - fixedY2) * multY / (dragY2 - fixedY2);
                        }
                        break;
                    case 3:
                        float fixedX3 = rect.right;
                        float fixedY3 = rect.top;
                        float dragX3 = rect.left;
                        float dragY3 = rect.bottom;
                        for (Superpoint superpoint : superPath.getSuperpoints()) {
                            superpoint.x1 += (superpoint.x1 - fixedX3) * multX / (dragX3 - fixedX3);
                            superpoint.y1 += (superpoint.y1 - fixedY3) * multY / (dragY3 - fixedY3);
                            superpoint.x2 += (superpoint.x2 - fixedX3) * multX / (dragX3 - fixedX3);
                            superpoint.y2 += (superpoint.y2 - fixedY3) * multY / (dragY3 - fixedY3);
                        }
                        break;
                }
                pointsTranslate(null);
                break;
            default:
                return;
        }
        drawBorder();
    }

    /**
     * Scales the points about the rectF corner opposite the handle, with each axis independent.
     * For rect 0..100 by 0..50, corner 2 with distanceX 10 and distanceY 5 moves point 100,50 to
     * 110,55 and point 50,25 to 55,27.5. Width and height must be non-zero.
     */
    private void dragInCorner(float distanceX, float distanceY, int corner) {
        List<PointF> points = superPath.getPoints();
        switch (corner) {
            case 0:
                float fixedX = rectF.right;
                float fixedY = rectF.bottom;
                float dragX = rectF.left;
                float dragY = rectF.top;
                for (PointF p : points) {
                    p.x += (p.x - fixedX) * distanceX / (dragX - fixedX);
                    p.y += (p.y - fixedY) * distanceY / (dragY - fixedY);
                }
                break;
            case 1:
                float fixedX1 = rectF.left;
                float fixedY1 = rectF.bottom;
                float dragX1 = rectF.right;
                float dragY1 = rectF.top;
                for (PointF p1 : points) {
                    p1.x += (p1.x - fixedX1) * distanceX / (dragX1 - fixedX1);
                    p1.y += (p1.y - fixedY1) * distanceY / (dragY1 - fixedY1);
                }
                break;
            case 2:
                float fixedX2 = rectF.left;
                float fixedY2 = rectF.top;
                float dragX2 = rectF.right;
                float dragY2 = rectF.bottom;
                for (PointF p2 : points) {
                    p2.x += (p2.x - fixedX2) * distanceX / (dragX2 - fixedX2);
                    p2.y += (p2.y - fixedY2) * distanceY / (dragY2 - fixedY2);
                }
                break;
            case 3:
                float fixedX3 = rectF.right;
                float fixedY3 = rectF.top;
                float dragX3 = rectF.left;
                float dragY3 = rectF.bottom;
                for (PointF p3 : points) {
                    p3.x += (p3.x - fixedX3) * distanceX / (dragX3 - fixedX3);
                    p3.y += (p3.y - fixedY3) * distanceY / (dragY3 - fixedY3);
                }
                break;
        }
    }

    /**
     * Like dragInCorner, but distanceY is derived from distanceX so both axes scale by the same
     * factor. For rect 0,0,100,50 with corner 2 and distanceX 10, the factor is 1.1 and point
     * 100,50 moves to 110,55.
     */
    private void dragKeepProportion(float distanceX, int corner) {
        List<PointF> points = superPath.getPoints();
        float distanceY;
        switch (corner) {
            case 0: {
                float fixedX = rectF.right;
                float fixedY = rectF.bottom;
                float dragX = rectF.left;
                float dragY = rectF.top;
                // For the handle at left/top, dragging right by 10 on a 100-wide rect gives a
                // factor of 0.9 on both axes.
                distanceY = rectF.height() * distanceX / rectF.width();
                for (PointF p : points) {
                    // Each point moves in proportion to its distance from the fixed corner. Points
                    // on the fixed corner stay put, and the dragged corner moves by the full
                    // distance.
                    p.x += (p.x - fixedX) * distanceX / (dragX - fixedX);
                    p.y += (p.y - fixedY) * distanceY / (dragY - fixedY);
                }
            }
            break;
            case 1: {
                float fixedX = rectF.left;
                float fixedY = rectF.bottom;
                float dragX = rectF.right;
                float dragY = rectF.top;
                // The minus sign cancels the negative top-minus-bottom denominator, so y scales by
                // the same 1 + distanceX/width as x.
                distanceY = -1 * rectF.height() * distanceX / rectF.width();
                for (PointF p : points) {
                    p.x += (p.x - fixedX) * distanceX / (dragX - fixedX);
                    p.y += (p.y - fixedY) * distanceY / (dragY - fixedY);
                }
            }
            break;
            case 2: {
                float fixedX = rectF.left;
                float fixedY = rectF.top;
                float dragX = rectF.right;
                float dragY = rectF.bottom;
                distanceY = rectF.height() * distanceX / rectF.width();
                for (PointF p : points) {
                    p.x += (p.x - fixedX) * distanceX / (dragX - fixedX);
                    p.y += (p.y - fixedY) * distanceY / (dragY - fixedY);
                }
            }
            break;
            case 3:
                float fixedX = rectF.right;
                float fixedY = rectF.top;
                float dragX = rectF.left;
                float dragY = rectF.bottom;
                // As with handle 1, the sign makes the y factor match the x factor of 1 -
                // distanceX/width.
                distanceY = -1 * rectF.height() * distanceX / rectF.width();
                for (PointF p : points) {
                    p.x += (p.x - fixedX) * distanceX / (dragX - fixedX);
                    p.y += (p.y - fixedY) * distanceY / (dragY - fixedY);
                }
                break;
        }
    }

    /**
     * Expects at least four points, read as left-top, right-top, right-bottom, left-bottom. Handle
     * 1 slides the right edge sideways, and handle 2 moves the bottom edge on both axes, which
     * shears the shape. Other handles change nothing and skip pointsTranslate.
     */
    private void dragParallelogram(float distanceX, float distanceY, int corner) {
        PointF LT = superPath.getPoints().get(0);
        PointF RT = superPath.getPoints().get(1);
        PointF RB = superPath.getPoints().get(2);
        PointF LB = superPath.getPoints().get(3);
        switch (corner) {
            case 0:
                break;
            case 1:
                RT.x += distanceX;
                RB.x += distanceX;
                pointsTranslate(null);
                break;
            case 2:
                RB.x += distanceX;
                RB.y += distanceY;
                LB.x += distanceX;
                LB.y += distanceY;
                pointsTranslate(null);
                break;
            default:
                break;
        }
    }

    /**
     * 矩形在角度变换后的四点坐标
     */
    private void updateRect(RectF rectF) {
        // A new array is built each call, so any earlier rotation of the corners is dropped and
        // the corners restart from the given axis-aligned rect.
        rectPoints = new float[8];
        rectPoints[0] = rectF.left;
        rectPoints[1] = rectF.top;
        rectPoints[2] = rectF.right;
        rectPoints[3] = rectF.top;
        rectPoints[4] = rectF.right;
        rectPoints[5] = rectF.bottom;
        rectPoints[6] = rectF.left;
        rectPoints[7] = rectF.bottom;
        updateRect();
    }

    /**
     * Shifts all four corners by the same offset. Does nothing before updateRect(RectF) has seeded
     * the array.
     */
    private void updateRect(float dx, float dy) {
        if (rectPoints == null) return;
        for (int i = 0; i < rectPoints.length; i = i + 2) {
            rectPoints[i] += dx;
            rectPoints[i + 1] += dy;
        }
        updateRect();
    }

    protected void updateRect(Matrix matrix) {
        if (rectPoints == null) return;
        // Maps the corners in place, so a rotation is kept across calls. A 100x100 square turned
        // 45 degrees about its center gives bounds about 141 px wide.
        matrix.mapPoints(rectPoints);
        updateRect();
    }

    /**
     * Traces the closed quad through the four corners and writes its exact bounds into rectF,
     * keeping rectF axis-aligned even when the corners are rotated.
     */
    private void updateRect() {
        Path p1 = new Path();
        p1.moveTo(rectPoints[0], rectPoints[1]);
        p1.lineTo(rectPoints[2], rectPoints[3]);
        p1.lineTo(rectPoints[4], rectPoints[5]);
        p1.lineTo(rectPoints[6], rectPoints[7]);
        p1.close();
        p1.computeBounds(rectF, true);
    }

    private void translateSuperpoints(Matrix matrix) {
        List<Superpoint> superpoints = superPath.getSuperpoints();
        // Each superpoint contributes four floats, both endpoints, so one mapPoints call moves all
        // of them.
        float[] oldValues = new float[4 * superpoints.size()];
        float[] newValues = new float[4 * superpoints.size()];
        for (int i = 0; i < superpoints.size(); i++) {
            oldValues[4 * i] = superpoints.get(i).x1;
            oldValues[4 * i + 1] = superpoints.get(i).y1;
            oldValues[4 * i + 2] = superpoints.get(i).x2;
            oldValues[4 * i + 3] = superpoints.get(i).y2;
        }
        matrix.mapPoints(newValues, oldValues);

        for (int i = 0; i < superpoints.size(); i++) {
            superpoints.get(i).x1 = newValues[4 * i];
            superpoints.get(i).y1 = newValues[4 * i + 1];
            superpoints.get(i).x2 = newValues[4 * i + 2];
            superpoints.get(i).y2 = newValues[4 * i + 3];
        }
    }

    /**
     * Only a move (ACTION_MOVE) with a two-value oldData goes on. Anything else ends the gesture
     * in actionTouchUtils. A null matrix from move leaves the object unchanged.
     */
    public void rotationAndZoom(int action, float[] oldData, float[] newData) {
        if (action != MotionEvent.ACTION_MOVE || oldData.length != 2) {
            actionTouchUtils.up();
            return;
        }
        // The matrix comes from actionTouchUtils using the current bounds.
        Matrix matrix = actionTouchUtils.move(oldData, newData, rectF);
        if (matrix != null) {
            rotationAndZoom(matrix);
        }
    }

    /**
     * Needs selected, scalable and rotatable all true. Also reached from the single-finger rotate
     * in drag(originX, originY, currentX, currentY).
     */
    private void rotationAndZoom(Matrix matrix) {
        if (!params.isSelected() || !params.isScalable() || !params.isRotatable()) {
            return;
        }
        switch (actionType) {
            case 300001:
                customAnimation.setMatrix(matrix);
                imageView.setAnimation(customAnimation);
                params.setMatrix(matrix);
                updateRect(matrix);
                break;
            case 300003:
                params.setMatrix(matrix);
                updateRect(matrix);
                break;
            case 100002:
            case 100003:
            case 200001:
            case 200002:
            case 200003:
            case 200004:
            case 200005:
            case 200006:
            case 200007:
            case 200008:
            case 200017:
            case 200019:
            case 200020:
            case 200021:
            case 200022:
            case 200023:
            case 200024:
            case 200025:
            case 100005:
            case 200011:
            case 200012:
            case 200013:
                // Every point is mapped through the gesture matrix, and the subclass then rebuilds
                // its drawing from the points.
                List<PointF> points0 = superPath.getPoints();
                float[] oldValues0 = new float[2 * points0.size()];
                float[] newValues0 = new float[2 * points0.size()];
                for (int i0 = 0; i0 < points0.size(); i0++) {
                    oldValues0[2 * i0] = points0.get(i0).x;
                    oldValues0[2 * i0 + 1] = points0.get(i0).y;
                }
                matrix.mapPoints(newValues0, oldValues0);
                for (int i0 = 0; i0 < points0.size(); i0++) {
                    points0.get(i0).x = newValues0[2 * i0];
                    points0.get(i0).y = newValues0[2 * i0 + 1];
                }
                pointsTranslate(null);
                break;
            // These types ignore rotate/zoom gestures entirely.
            case 200009:
            case 200010:
            case 200015:
            case 200016:
                break;
            case 200014:
                // Same mapping as the larger group above, kept as its own branch.
                List<PointF> points2 = superPath.getPoints();
                float[] oldValues2 = new float[2 * points2.size()];
                float[] newValues2 = new float[2 * points2.size()];
                for (int i2 = 0; i2 < points2.size(); i2++) {
                    oldValues2[2 * i2] = points2.get(i2).x;
                    oldValues2[2 * i2 + 1] = points2.get(i2).y;
                }
                matrix.mapPoints(newValues2, oldValues2);
                for (int i2 = 0; i2 < points2.size(); i2++) {
                    points2.get(i2).x = newValues2[2 * i2];
                    points2.get(i2).y = newValues2[2 * i2 + 1];
                }
                pointsTranslate(null);
                break;
            default:
                break;
        }
        // Redrawn for every type, including those that ignored the gesture.
        drawBorder();
    }

    public abstract void parseJson(JSONObject json, String imagePath, String version) throws Exception;

    public abstract JSONObject toJson(String imagePath) throws Exception;

    public abstract BaseAction copy();

    /**
     * 判断translateX,translateY是否选中当前对象
     *
     * @param translateX 横坐标
     * @param translateY 纵坐标
     * @param isSelected 是否需要判断当前对象是否已经选中（对选中对象和未选中的点能精准点选使用）
     * @return 返回对象是否选中状态
     */
    public boolean isCoincide(float translateX, float translateY, boolean isSelected) {
        // While selected, the isSelected argument is ignored, and a hit is the widened bounds or
        // any of the four corner handles.
        if (params.isSelected()) {
            switch (actionType) {
                case 200009:
                case 200015:
                case 200016:
                    return inExternalRectangle(translateX, translateY, SELECT_RANGE);
                default:
                    // A border with fewer than four handles never reports a hit here.
                    if (border.getCorners().length < 4) return false;
                    if (inExternalRectangle(translateX, translateY, SELECT_RANGE) ||
                            border.getCorners()[0].contains(translateX, translateY) ||
                            border.getCorners()[1].contains(translateX, translateY) ||
                            border.getCorners()[2].contains(translateX, translateY) ||
                            border.getCorners()[3].contains(translateX, translateY))
                        return true;
                    return false;
            }
        } else {
            // Not selected, and the caller did not ask for a precise test, so the widened bounds
            // decide.
            if (!isSelected) return inExternalRectangle(translateX, translateY, SELECT_RANGE);
            Path p = new Path();
            Region region = new Region();
            RectF rectF = new RectF();
            switch (actionType) {
                case 200009:
                case 200010:
                case 200015:
                case 200016:
                case 200017:
                case 200022:
                case 200023:
                    return inExternalRectangle(translateX, translateY, SELECT_RANGE);
                case 300001:
                case 300003:
                    // Image and text are hit anywhere inside their exact bounds, with no margin.
                    return inExternalRectangle(translateX, translateY, 0);
                // Builds a band 40 px tall, 20 px above and below the segment from point 0 to
                // point 1, and tests the point against its filled region. When the point is
                // outside the bounds, control falls into the default branch, whose same bounds
                // test fails and returns false.
                case 200001:
                case 200002:
                case 200006:
                    if (inExternalRectangle(translateX, translateY, 0)) {
                        if (superPath.getPoints() == null || superPath.getPoints().size() <= 0)
                            return false;
                        PointF p_start = superPath.getPoints().get(0);
                        PointF p_end = superPath.getPoints().get(1);
                        p.moveTo(p_start.x, p_start.y - 20);
                        p.lineTo(p_end.x, p_end.y - 20);
                        p.lineTo(p_end.x, p_end.y + 20);
                        p.lineTo(p_start.x, p_start.y + 20);
                        p.computeBounds(rectF, true);
                        // The region is the band's fill clipped to its own bounds. Coordinates are
                        // truncated to int before the contains test.
                        region.setPath(p, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
                        return region.contains((int) translateX, (int) translateY);
                    }
                default:
                    // Polyline through all points, starting twice at point 0. The region fill
                    // closes it back to the start, so the hit area is the enclosed polygon.
                    List<PointF> points = superPath.getPoints();
                    if (inExternalRectangle(translateX, translateY, 0)) {
                        if (points == null || points.size() <= 0) return false;
                        p.moveTo(points.get(0).x, points.get(0).y);
                        for (PointF point : points) {
                            p.lineTo(point.x, point.y);
                        }
                        p.computeBounds(rectF, true);
                        region.setPath(p, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
                        return region.contains((int) translateX, (int) translateY);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Strict comparisons, each side widened by range. With left 100 and range 0, a touch at x 100
     * misses, while range 20 accepts it.
     */
    private boolean inExternalRectangle(float translateX, float translateY, int range) {
        return rectF.left < translateX + range && rectF.right > translateX - range &&
                rectF.top < translateY + range && rectF.bottom > translateY - range;
    }

    /**
     * For these types, a hit is within a padded box around any single segment. Every other type
     * always reports true.
     */
    public boolean isIntersect(float x, float y) {
        switch (actionType) {
            case 100002:
            case 100003:
            case 100005:
                Path path = new Path();
                RectF rf = new RectF();
                // Padding is seven times the pen width of type 900001. A width of 2 pads each box
                // by 14 px on every side.
                float distance = config.getPenWidth(900001) * 7;
                // each segment runs from point i to point i + 1
                for (int i = 0; i < superPath.size() - 1; ) {
                    path.reset();
                    path.moveTo(superPath.get(i).x, superPath.get(i).y);
                    // ++i runs before the second get, so both coordinates come from point i + 1,
                    // which is also where the next segment starts.
                    path.lineTo(superPath.get(++i).x, superPath.get(i).y);
                    path.computeBounds(rf, true);
                    rf.set(rf.left - distance, rf.top - distance, rf.right + distance, rf.bottom + distance);
                    if (rf.contains(x, y)) return true;
                }
                return false;
            default:
                return true;
        }
    }

    /**
     * True only if the whole bounds fit inside rect.
     */
    public boolean isInRect(RectF rect) {
        return rect.contains(rectF);
    }

    /**
     * 返回当前点击到当前对象的角标 0 - 左上角
     * 1 - 右上角
     * 2 - 右下角
     * 3 - 左下角
     * -2 - 旋转
     * -1 - 未点中
     *
     * @param xTranslate 横坐标
     * @param yTranslate 纵坐标
     * @return 角标
     */
    public int inCorner(float xTranslate, float yTranslate) {
        RectF[] corners = border.getCorners();
        switch (actionType) {
            case 200009:
            case 200015:
            case 200016:
                // For these types every handle is checked, and the first one containing the point
                // wins, whatever their number.
                for (int i = 0; i < corners.length; i++) {
                    if (corners[i].contains(xTranslate, yTranslate)) {
                        return i;
                    }
                }
                return -1;
            default:
                // Later checks overwrite earlier ones, so overlapping handles resolve to the
                // highest index, and the rotation handle at index 4 beats them all.
                int corner = -1;
                if (corners[0].contains(xTranslate, yTranslate))
                    corner = 0;
                if (corners[1].contains(xTranslate, yTranslate))
                    corner = 1;
                if (corners[2].contains(xTranslate, yTranslate))
                    corner = 2;
                if (corners[3].contains(xTranslate, yTranslate))
                    corner = 3;
                if (corners.length >= 5 && corners[4] != null && corners[4].contains(xTranslate, yTranslate)) {
                    corner = -2;
                    // Hitting the rotation handle records the current bounds with the border,
                    // which border.rotating then uses during drag.
                    border.touchDown(rectF);
                }
                return corner;
        }
    }

    protected void setPaint() {
        paint.setColor(params.getPenColor());
        // Pen width is converted through applyDimension before use, not taken raw.
        paint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(params.getPenWidth()));
        paint.setStyle(params.getPenStyle());
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Set after setColor, so any alpha in the pen color is replaced by fully opaque.
        paint.setAlpha(255);
    }

    /**
     * Selecting takes effect only when params allow selection, while deselecting always does.
     * Returns this for chaining.
     */
    public BaseAction setSelected(boolean selected) {
        if (params.isSelectable() || !selected) {
            params.setSelected(selected);
            if (selected) {
                selectModel = SelectModel.SINGLE;
                drawBorder();
            } else {
                selectModel = SelectModel.NONE;
                destroyBorder();
            }
        }
        return this;
    }

    /**
     * Unlike setSelected, this does not check the selectable flag.
     */
    public BaseAction setMultiSelected(boolean selected) {
        params().setSelected(selected);
        if (selected) {
            selectModel = SelectModel.MULTI;
            drawBorder();
        } else {
            selectModel = SelectModel.NONE;
            destroyBorder();
        }
        return this;
    }

    public ActionParams params() {
        return params;
    }

    public int pointSize() {
        return superPath.size();
    }

    /**
     * The live object, not a copy, so callers see later updates and their changes affect hit
     * tests.
     */
    public RectF getDirtyRect() {
        return rectF;
    }

    /**
     * 计算对象rectF宽高
     */
    public void setDirtyRect() {
        path.computeBounds(rectF, true);
    }

    /**
     * Swaps the reference: from now on bounds updates write into the caller's object.
     */
    public void setDirtyRect(RectF dirtyRectF) {
        this.rectF = dirtyRectF;
    }

    /**
     * Guarantees a non-empty, ordered rect with 3 px padding. Left 50 and right 50 become 47..53,
     * and left 60 with right 40 becomes 37..63.
     */
    public void setDirtyRect(float leftX, float topY, float rightX, float bottomY) {
        if (leftX == rightX) {
            leftX -= 3;
            rightX += 3;
        }
        if (leftX > rightX) {
            float temp = leftX;
            leftX = rightX - 3;
            rightX = temp + 3;
        }

        if (topY == bottomY) {
            topY -= 3;
            bottomY += 3;
        }
        if (topY > bottomY) {
            float temp = topY;
            topY = bottomY - 3;
            bottomY = temp + 3;
        }
        rectF.set(leftX, topY, rightX, bottomY);
    }

    public String getActionId() {
        return actionId;
    }

    public RectF getRectF() {
        return rectF;
    }

    public int getActionType() {
        return actionType;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Only the reference is replaced, and nothing is redrawn here.
     */
    public void setSuperPath(SuperPath superPath) {
        this.superPath = superPath;
    }

    public void showImage() {
        if (actionType == 300001) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void hideImage() {
        if (actionType == 300001) {
            // The animation is removed as well as the view hidden, and showImage does not restore
            // it. draw(Canvas) and pageDrag reattach it.
            imageView.setAnimation(null);
            imageView.setVisibility(View.INVISIBLE);
            imageView.invalidate();
        }
    }

    public String getTextValue() {
        // Read through the TextareaView rather than directly from its EditText, which setTextValue
        // writes to.
        return textareaView.getValue();
    }

    public void setTextValue(String text) {
        textareaView.getEditText().setText(text);
    }

    public TextareaView getTextareaView() {
        return textareaView;
    }

    public void setTextareaView(TextareaView textareaView) {
        this.textareaView = textareaView;
    }

    /**
     * Used only by type 300003 paths and null until setTextareaView. Those paths dereference it
     * directly.
     */
    protected TextareaView textareaView;

    /**
     * Used by type 300001 paths, which dereference it directly.
     */
    protected ImageView imageView;
    /**
     * Read by draw(Canvas) and pageDrag for the multi-path types and must be non-null for them.
     */
    protected List<MultiPath> multiPath;
    protected boolean drawing;

    public boolean isDrawing() {
        return drawing;
    }

    /**
     * null until setSelected or setMultiSelected runs, and passed to the border so it can draw
     * single and group selection differently.
     */
    private SelectModel selectModel;

    /**
     * The border is rebuilt from the current points and bounds, so every geometry edit must finish
     * before this call.
     */
    protected void drawBorder() {
        this.border.draw(this.config.getPenWidth(this.actionType), this.actionType, selectModel, this.superPath, this.rectF, this.params.isRotatable());
    }

    /**
     * Paints the handles prepared by drawBorder. It is called from draw(Canvas) only while
     * selected.
     */
    private void showBorder(Canvas canvas) {
        this.border.show(canvas, this.actionType, this.superPath, this.params.isRotatable());
    }

    private void destroyBorder() {
        this.border.destroy();
    }

    public enum SelectModel {
        SINGLE, MULTI, NONE
    }

    /**
     * Rebuilds the subclass's drawing from superPath. Edits pass null, and pageDragUp passes the
     * page matrix.
     */
    public abstract void pointsTranslate(Matrix matrix);
}
