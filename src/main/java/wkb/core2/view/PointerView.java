/*
 * Draws a pointer as a brown rod with a round red tip and moves the tip to each touched point,
 * redrawing at once. The tip starts unplaced, so the first draw puts it at the view's centre. show
 * and hide only change visibility.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A teaching pointer over the board: a rod with a red tip that follows the finger.
 */
public class PointerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A negative value marks the tip as not yet placed, and onDraw uses the centre instead.
     */
    private float tipX = -1;
    private float tipY;

    public PointerView(Context context) {
        this(context, null);
    }

    public PointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tipX < 0) {
            tipX = getWidth() / 2f;
            tipY = getHeight() / 2f;
        }
        // Sizes are dp multiplied by density, so the rod reaches 150 dp right and 150 dp down from
        // the tip, and both the rod's thickness and the tip's radius are 6 dp.
        float w = getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(139, 90, 43));
        paint.setStrokeWidth(6 * w);
        canvas.drawLine(tipX, tipY, tipX + 150 * w, tipY + 150 * w, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(tipX, tipY, 6 * w, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tipX = event.getX();
        tipY = event.getY();
        invalidate();
        // Returning true for every event keeps the move events of the gesture arriving here.
        return true;
    }
}
