/*
 * Draws a tag bitmap into a fixed 300-pixel square cache and scales that cache to the view's size.
 * When editable, it adds an outline and handle squares. While editable, dragging from the
 * bottom-right corner resizes the view as a square, with its width held inside the 100 to 500
 * pixel bounds, and lifting the finger calls OnResizeListener.onResize. The cache depends only on
 * tagBitmap and the editable flag, so it is redrawn only when that flag changes. A plain resize
 * just moves dst and invalidates.
 */
package net.calritix.vvview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ROWTag extends View {

    /**
     * Lower size bound for resizing. Five times this value is the upper bound.
     */
    private static final int BASESIZE = 100;
    private static final int TOUCHSIZE = 10;
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    private Bitmap tagBitmap;
    private Rect src;
    private Rect dst;
    private Paint paint;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Which corner the current press hit: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left,
     * -1 none. Only 2 drives resizing.
     */
    private int inCorner = -1;
    private boolean resizable = true;
    private boolean editable;
    public OnResizeListener onResizeListener;

    public interface OnResizeListener {
        void onResize();
    }

    public ROWTag(Context context) {
        this(context, null);
    }

    public ROWTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(Bitmap bitmap, int width, int height, boolean editable) {
        this.editable = editable;
        // The view is expected to sit inside a LinearLayout, and moveTo and inCorner cast back to
        // these params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        setLayoutParams(params);
        tagBitmap = bitmap;
        paint = new Paint();
        paint.setColor(Color.parseColor("#10A0FA"));
        // The cache stays 300 px whatever the view size. The border is 30, so the stroke is 10,
        // the bitmap goes into (33,33)-(267,267), the outline runs at 15 to 285 and the handles
        // are 30 px squares.
        int size = 300;
        cacheBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        src = new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
        dst = new Rect(0, 0, width, height);
        draw(size, size, size/10);
    }

    public void updateUI(int width, int height, boolean editable) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        setLayoutParams(params);
        dst.right = width;
        dst.bottom = height;
        // Redraws the cache only when the editable flag flips. Otherwise the existing cache is
        // just drawn at the new dst.
        if (this.editable != editable) {
            this.editable = editable;
            int size = 300;
            draw(size, size, size/10);
        }
        else
            invalidate();
    }

    private void draw(int width, int height, int border) {
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        // Integer division, so border 30 gives a stroke of 10.
        paint.setStrokeWidth(border / 3);
        paint.setStyle(Paint.Style.STROKE);
        // These locals shadow the src and dst fields and map the whole tag bitmap inside the
        // border.
        Rect src = new Rect(0, 0, tagBitmap.getWidth(), tagBitmap.getHeight());
        Rect dst = new Rect(border + 3, border + 3, width - border - 3, height - border - 3);
        cacheCanvas.drawBitmap(tagBitmap, src, dst, paint);
        if (editable) {
            Rect rect = new Rect(border / 2, border / 2, width - border / 2, height - border / 2);
            cacheCanvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            // Solid squares at the four corners and at the middles of the top, left and right
            // edges.
            rect = new Rect(0, 0, border, border);
            cacheCanvas.drawRect(rect, paint);
            rect = new Rect(width / 2 - border / 2, 0, width / 2 + border / 2, border);
            cacheCanvas.drawRect(rect, paint);
            rect = new Rect(width - border, 0, width, border);
            cacheCanvas.drawRect(rect, paint);
            rect = new Rect(0, height / 2 - border / 2, border, height / 2 + border / 2);
            cacheCanvas.drawRect(rect, paint);
            rect = new Rect(width - border, height / 2 - border / 2, width, height / 2 + border / 2);
            cacheCanvas.drawRect(rect, paint);
            rect = new Rect(0, height - border, border, height);
            cacheCanvas.drawRect(rect, paint);
            rect = new Rect(width - border, height - border, width, height);
            cacheCanvas.drawRect(rect, paint);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cacheBitmap != null)
            canvas.drawBitmap(cacheBitmap, src, dst, paint);
    }

    /**
     * After this, onDraw skips drawing because cacheBitmap is null.
     */
    public void destroy() {
        cacheBitmap.recycle();
        cacheBitmap = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining the press here means the view gets no later events from that gesture.
        if (!editable || !resizable)
            return false;
        final int actionPoint = 0;
        float x = ev.getX(actionPoint);
        float y = ev.getY(actionPoint);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                mLastTouchY = y;
                // The corner is fixed once per press, so a drag that starts outside the
                // bottom-right zone never resizes.
                inCorner = inCorner(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                moveTo(dx, dy);
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (onResizeListener != null && inCorner == 2)
                    onResizeListener.onResize();
                break;
        }
        // Returning false from a press outside corner 2 declines the rest of that gesture.
        return inCorner == 2;
    }

    private void moveTo(float dx, float dy) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        float width = params.width;
        float height = params.height;
        if (inCorner == 2) {
            //x 优先
            width += dx;
            // Height copies width, so the tag stays square and only horizontal movement counts.
            height = width;
        }
        // The bounds apply to the width after dx is added, and a rejected step leaves the size
        // unchanged. From 120, a move of -15 gives 105 and is applied, but a further -10 would
        // give 95 and is ignored.
        if (width <= BASESIZE && dx < 0)
            return;
        if (width >= BASESIZE * 5 && dx > 0)
            return;
        params.width = (int)width;
        params.height = (int)height;
        setLayoutParams(params);
        // dst follows the new size so the cache is stretched to it on the next draw.
        dst.right = (int)width;
        dst.bottom = (int)height;
    }

    private int inCorner(float x, float y) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        float width = params.width;
        float height = params.height;
        // The touch zone is one eighth of the width, but never under 42 px. Width 200 gives 42,
        // and width 400 gives 50.
        float base = width / 8f;
        float touch = base < 42f ? 42f : base;
        // Zones are tested in order, so where they overlap on a small view the earlier corner
        // wins. On an 80 px view, (41,41) returns 0.
        if (x < touch && y < touch)
            return 0;
        else if (width - x < touch && y < touch)
            return 1;
        else if (width - x < touch && height - y < touch)
            return 2;
        else if (x < touch && height - y < touch)
            return 3;
        return -1;
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }
}
