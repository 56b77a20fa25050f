/*
 * A floating cursor icon placed by calling layout() with explicit bounds around a touch point.
 * setCursorType picks one of six pointer styles and setActionCursor picks an icon for the current
 * drawing action. show and extDeviceShow only move the view; extDeviceShow also swaps the icon
 * when the action type changes. Both record the icon's size in mCursorWidth and mCursorHeight,
 * which the move methods use.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wkb.core2.R;
import wkb.core2.canvas.CanvasUtils;

/**
 * Cursor layout
 */

public class CursorView extends LinearLayout {

    private ImageView mImageView;

    private int mImageResourceId;
    private int mCursorWidth;
    private int mCursorHeight;
    private boolean mMoveUp = true;
    /**
     * Kept so action 3000002 can restore the last pointer style.
     */
    private int lastCursorType;
    private int lastActionType;

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_cursor_, this, true);
        mImageView = (ImageView) rootView.findViewById(R.id.cursor_image);
        // Starts with pointer style 4.
        setCursorType(4);
    }

    private void moveTo(int left, int top, int right, int bottom) {
        // Bounds set here last only until the parent's next layout pass sets them again.
        layout(left, top, right, bottom);
    }

    public void moveUp(boolean up) {
        mMoveUp = up;
    }

    /**
     * 直接显示
     */
    public void show(int x, int y) {
        // For a 40×40 cursor at (100,200), moving up gives bounds 80,120,120,160, one cursor
        // height clear above the touch point; otherwise 80,180,120,220, centred on it.
        if (mMoveUp) {
            moveTo(x - mCursorWidth / 2, y - mCursorHeight * 2, x + mCursorWidth / 2, y - mCursorHeight);
        } else {
            moveTo(x - mCursorWidth / 2, y - mCursorHeight / 2, x + mCursorWidth / 2, y + mCursorHeight / 2);
        }
        this.setVisibility(View.VISIBLE);
    }

    public void extDeviceShow(int x, int y) {
        // The icon swap is posted to run later on the view's queue, so the move below still uses
        // the previous icon's size.
        if (CanvasUtils.getInstance().getActionType() != lastActionType) {
            lastActionType = CanvasUtils.getInstance().getActionType();
            mImageView.post(new Runnable() {
                @Override
                public void run() {
                    setActionCursor(lastActionType);
                }
            });
        }
        // 笔、板擦类动作的光标显示在触点上方
        if (lastActionType == 100004
                || lastActionType == 100003
                || lastActionType == 100005
                || lastActionType == 100002
                || lastActionType == 900001
                || lastActionType == 200024) {
            // Pen and eraser icons sit with their bottom-left corner on the point; other icons sit
            // with their top-left corner on it.
            moveTo(x, y - mCursorHeight, x + mCursorWidth, y);
        }else {
            moveTo(x, y, x + mCursorWidth, y + mCursorHeight);
        }

        this.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据不同动作设置光标icon
     */
    public void setActionCursor(int actionType) {
        // Size is always taken from the solid-pen bitmap, decoded only to read its dimensions.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.wkb_solid_pen);
        mCursorWidth = bmp.getWidth();
        mCursorHeight = bmp.getHeight();
        // 读取完后需要释放
        bmp.recycle();

        // 画笔(黑色笔)、高亮笔(黄色透明笔光标)、 荧光笔(黄色低透明笔光标)
        // 板擦(橡皮擦光标)
        switch (actionType) {
            case 100002:
                mImageView.setImageResource(R.drawable.wkb_solid_pen);
                break;
            case 100005:
                mImageView.setImageResource(R.drawable.wkb_mark_pen);
                break;
            case 100003:
                mImageView.setImageResource(R.drawable.wkb_solid_pen);
                break;
            case 100004:
                mImageView.setImageResource(R.drawable.wkb_solid_pen);
                break;
            case 200024:
                mImageView.setImageResource(R.drawable.wkb_solid_pen);
                break;
            case 900001:
                mImageView.setImageResource(R.drawable.wkb_eraser);
                break;
            case 3000002:
                // Restores the pointer style and also resets the size to that style's bitmap size.
                this.setCursorType(lastCursorType);
                break;
            case 3000004:
                mImageView.setImageResource(R.drawable.wkb_scroll);
                break;
            case 400001:
                mImageView.setImageResource(R.drawable.wkb_scroll);
                break;
            default:
                mImageView.setImageResource(R.drawable.wkb_cursor);
                break;
        }
    }

    /**
     * 根据光标的类型设置不同的光标样式
     */
    public void setCursorType(int cursorType) {
        lastCursorType = cursorType;
        // Every style uses cursor_red_2's dimensions.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_red_2);
        mCursorWidth = bmp.getWidth();
        mCursorHeight = bmp.getHeight();
        // 读取完后需要释放
        bmp.recycle();
        // Types outside 1–6 leave mImageResourceId unchanged, so the previous image is set again.
        switch (cursorType) {
            case 1:
                mImageResourceId = R.drawable.cursor_red_2;
                break;

            case 2:
                mImageResourceId = R.drawable.cursor_white_2;
                break;

            case 3:
                mImageResourceId = R.drawable.cursor_black_2;
                break;
            case 4:
                mImageResourceId = R.drawable.cursor_redpoint_large_2;
                break;

            case 5:
                mImageResourceId = R.drawable.cursor_redpoint_2;
                break;
            case 6:
                mImageResourceId = R.drawable.cursor_hand_2;
                break;
        }
        mImageView.setImageResource(mImageResourceId);
    }

    public int getImageResourceId() {
        return mImageResourceId;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure overrides the size set just before.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
