// Stand-in for uCrop (com.yalantis.ucrop): the picture fitted in the view under a movable crop frame.
package com.yalantis.ucrop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only the frame moves and resizes over a fixed, fitted picture, unlike uCrop's view, which pans,
 * zooms and rotates the image under the frame; with freestyle off uCrop's frame cannot be dragged,
 * while here it still moves and resizes at the fixed ratio.
 */
@SuppressLint("ViewConstructor")
class CropView extends View {
    private final Bitmap bitmap;
    private final float ratio;
    private final boolean freeStyle;
    /** The frame, in bitmap pixels. */
    private final RectF crop = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale, dx, dy, lastX, lastY;
    /** -1 moving, 0..3 the corner being dragged (left-top, right-top, right-bottom, left-bottom). */
    private int grip = -2;

    CropView(Context context, Bitmap bitmap, float x, float y, boolean freeStyle) {
        super(context);
        this.bitmap = bitmap;
        this.freeStyle = freeStyle;
        setBackgroundColor(Color.BLACK);
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            ratio = x > 0 && y > 0 ? x / y : w / h;
            float cw = Math.min(w, h * ratio), ch = cw / ratio;
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        } else {
            ratio = 1;
        }
    }

    Rect getCropRect() {
        Rect r = new Rect();
        crop.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (bitmap != null) {
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            dx = (w - bitmap.getWidth() * scale) / 2;
            dy = (h - bitmap.getHeight() * scale) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || scale == 0) {
            return;
        }
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        canvas.drawRect(0, 0, w, crop.top, paint);
        canvas.drawRect(0, crop.bottom, w, h, paint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 / scale);
        paint.setColor(Color.WHITE);
        canvas.drawRect(crop, paint);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || scale == 0) {
            return false;
        }
        float x = (e.getX() - dx) / scale, y = (e.getY() - dy) / scale;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            grip = grip(x, y);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && grip != -2) {
            if (grip == -1) {
                float mx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                float my = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                crop.offset(mx, my);
            } else {
                resize(x, y);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private int grip(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density / scale;
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) {
                return i;
            }
        }
        return crop.contains(x, y) ? -1 : -2;
    }

    /** Moves the dragged corner; the opposite one stays. A fixed ratio follows the width. */
    private void resize(float x, float y) {
        float min = 32;
        boolean left = grip == 0 || grip == 3, top = grip < 2;
        float ax = left ? crop.right : crop.left, ay = top ? crop.bottom : crop.top;
        float w = Math.max(min, Math.min(left ? ax - x : x - ax, left ? ax : bitmap.getWidth() - ax));
        float maxH = top ? ay : bitmap.getHeight() - ay;
        float h = Math.max(min, Math.min(top ? ay - y : y - ay, maxH));
        if (!freeStyle) {
            h = w / ratio;
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        crop.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }
}
