/*
 * Builds a bottom-aligned label bar from a cached bitmap of a rounded, bordered background, a
 * right-aligned title and an animated icon box on the left. initialize creates every piece, and
 * the order it adds children fixes the indexes updateUI relies on: the title TextView at index 0
 * and the icon layout at index 1. A click on the icon box reports the tag type and whether the
 * icon animation is currently flagged as running.
 */
package net.calritix.vvview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calritix.alertdialog.R;

public class MediaTag extends FrameLayout {

    private OnIconClickListener onIconClickListener;
    /**
     * Drawn once at the size given to initialize. Later resizes only move dst, so the background
     * is stretched rather than redrawn.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Paint paint;
    private Rect src;
    private Rect dst;
    private AnimView animateIcon;
    private static final String BGCOLOR = "#10A0FA";
    private static final String BORDERCOLOR = "#66EEEEEE";
    /**
     * Corner radius in cache-bitmap pixels, which scales along with the bitmap when the view is
     * resized.
     */
    private static final float RADIUS = 7f;

    public interface OnIconClickListener {
        void onIconClick(int type, boolean play);
    }

    public MediaTag(Context context) {
        this(context, null);
    }

    public MediaTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(final int type, String title, int width, int height) {
        // Resolves to FrameLayout.LayoutParams, with gravity pinning the bar to the bottom of its
        // container.
        LayoutParams params = new LayoutParams(width, height);
        params.bottomMargin = 0;
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);

        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        src = new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
        dst = new Rect(0, 0, width, height);
        // Background first, then the title, then the icon. This order puts the TextView at child 0
        // and the icon layout at child 1.
        draw(width, height);
        showText(title, height);
        showIcon(type, height);
    }

    public void updateUI(int width, int height) {
        // Works only after initialize, because it casts the params and children that initialize
        // created.
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        dst.right = width;
        dst.bottom = height;

        TextView tv = (TextView)getChildAt(0);
        LayoutParams tvParams = (LayoutParams) tv.getLayoutParams();
        // Every size follows the bar height. At height 48 that gives a right margin of 10, text of
        // 20 px, an icon box 57 wide, a 48 square frame and padding of 8.
        tvParams.rightMargin = (int)(height / 4.8f);
        tv.setLayoutParams(tvParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(height / 2.4f));

        LinearLayout layout = (LinearLayout) getChildAt(1);
        LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
        layoutParams.width = (int)(height * 1.2f);
        layoutParams.height = height;
        layout.setLayoutParams(layoutParams);

        LinearLayout frame = (LinearLayout)layout.getChildAt(0);
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
        frameParams.width = height;
        frameParams.height = height;
        frame.setLayoutParams(frameParams);

        // Same padding rule as showIcon, so a resized icon keeps its proportions.
        int p = (int)(height / 6f);
        frame.setPadding(p, p, p, p);
    }

    private void showText(String title, int height) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(height / 2.4f));
        tv.setText(title);
        LayoutParams tvParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.rightMargin = (int)(height / 4.8f);
        tvParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(tvParams);
        addView(tv);
    }

    private void showIcon(final int type, int height) {
        LinearLayout layout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams((int)(height * 1.2f), height);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(layoutParams);
        // The whole icon box, not just the animation, takes the click.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the flag as it is before any change, so the listener can decide whether
                // to start or stop the animation.
                if (onIconClickListener != null)
                    onIconClickListener.onIconClick(type, animateIcon.animateState());
            }
        });
        addView(layout);

        LinearLayout frame = new LinearLayout(layout.getContext());
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(height, height);
        frameParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        frame.setLayoutParams(frameParams);
        int padding = (int)(height / 6f);
        frame.setPadding(padding, padding, padding, padding);
        frame.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(frame);

        animateIcon = new AnimView(frame.getContext());
        // Audio tags get three distinct frames. Every other type repeats one video drawable, so
        // the fade cycle shows a single image.
        if (type == VVTagParams.VV_AUDIO)
            animateIcon.initialize(new int[]{
                    R.drawable.audio_anim_1,
                    R.drawable.audio_anim_2,
                    R.drawable.audio_anim_3});
        else
            animateIcon.initialize(new int[]{
                    R.drawable.vv_video,
                    R.drawable.vv_video,
                    R.drawable.vv_video});

        LinearLayout.LayoutParams animateParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animateIcon.setLayoutParams(animateParams);
        frame.addView(animateIcon);
    }

    public void animate(boolean start) {
        animateIcon.animate(start);
    }

    private void draw(float width, float height) {
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        // The border colour fills the whole rounded rectangle first, and the background colour is
        // then drawn 1.75 px inside it, leaving a thin border ring.
        paint.setColor(Color.parseColor(BORDERCOLOR));
        RectF rect = new RectF(0, 0, width, height);
        cacheCanvas.drawRoundRect(rect, RADIUS, RADIUS, paint);
        paint.setColor(Color.parseColor(BGCOLOR));
        rect = new RectF(1.75f, 1.75f, width - 1.75f, height - 1.75f);
        cacheCanvas.drawRoundRect(rect, RADIUS, RADIUS, paint);
        // Resets dst to the drawn size so the cache is drawn 1:1.
        dst.right = (int)width;
        dst.bottom = (int)height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The null check skips drawing until initialize has created the cache.
        if (cacheBitmap != null)
            canvas.drawBitmap(cacheBitmap, src, dst, paint);
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }
}
