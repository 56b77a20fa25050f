/*
 * Draws a centered-text button in one of eight styles built at runtime as a GradientDrawable: a
 * solid fill with white text, or a white fill with a one-pixel colored border and matching text.
 * The constructor reads the text size, the style type and a corner-radius factor from XML
 * attributes. The style is applied in a posted task because the corner radius is computed from the
 * layout height, and getLayoutParams() is not yet set while the constructor runs.
 */
package net.calritix.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import net.calritix.alertdialog.R;
import net.calritix.common.DisplayUtil;

public class CustomButton extends AppCompatButton {

    /**
     * Values accepted by setBtnType and expected in the bgResId attribute: 1 to 4 give a solid
     * fill, and 5 to 8 give the white, outlined variant of the same color.
     */
    public static final int BTN_TYPE_RED = 1;
    public static final int BTN_TYPE_GREEN = 2;
    public static final int BTN_TYPE_GREY = 3;
    public static final int BTN_TYPE_YELLOW = 4;
    public static final int BTN_TYPE_RED_EMPTY = 5;
    public static final int BTN_TYPE_GREEN_EMPTY = 6;
    public static final int BTN_TYPE_GREY_EMPTY = 7;
    public static final int BTN_TYPE_YELLOW_EMPTY = 8;
    /**
     * Fallbacks for attributes missing from XML. dftRadius is overwritten in the constructor and
     * then holds this instance's radius factor, a fraction of the layout height.
     */
    private int dftTxtSize = 14;
    private int dftTxtColor = Color.WHITE;
    private int dftResId = R.drawable.theme2_button_green;
    private float dftRadius = 0;

    public CustomButton(Context context) {
        this(context, null);
    }
    public CustomButton(Context context, final AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        int txtSize = typedAttrs.getInteger(R.styleable.CustomButton_txtSize, dftTxtSize);
        // The style type is read as a plain integer and captured in a final local, so the posted
        // task can still use it after the TypedArray is recycled.
        final int resId = typedAttrs.getInteger(R.styleable.CustomButton_bgResId, dftResId);
        dftRadius = typedAttrs.getFloat(R.styleable.CustomButton_radius, dftRadius);

        setTxtSize(txtSize);

        // Deferred to the message queue because getDrawable dereferences getLayoutParams(), which
        // is only set after construction.
        post(new Runnable() {
            @Override
            public void run() {
                setBtnType(resId);
            }
        });

        typedAttrs.recycle();

    }

    public void setTxtSize(int txtSize){
        // The value is taken as scale-independent pixels, so the default of 14 follows the user's
        // font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
    }

    public void setBtnType(int type){
        // Any type outside 1 to 8 matches no case and leaves the text color and background
        // unchanged; color is used only by the solid styles.
        int color = -1;
        switch (type) {
            case BTN_TYPE_RED:
                setTextColor(dftTxtColor);
                color = getResources().getColor(R.color.alert_dialog_red);
                setBackground(getDrawable(color, color));
                break;
            case BTN_TYPE_GREEN:
                setTextColor(dftTxtColor);
                color = getResources().getColor(R.color.alert_dialog_green);
                setBackground(getDrawable(color, color));
                break;
            case BTN_TYPE_GREY:
                setTextColor(dftTxtColor);
                color = getResources().getColor(R.color.alert_dialog_grey);
                setBackground(getDrawable(color, color));
                break;
            case BTN_TYPE_YELLOW:
                setTextColor(dftTxtColor);
                color = getResources().getColor(R.color.alert_dialog_yellow);
                setBackground(getDrawable(color, color));
                break;
            case BTN_TYPE_RED_EMPTY:
                setTextColor(getResources().getColor(R.color.alert_dialog_red));
                setBackground(getDrawable(Color.WHITE, getResources().getColor(R.color.alert_dialog_red)));
                break;
            case BTN_TYPE_GREEN_EMPTY:
                setTextColor(getResources().getColor(R.color.alert_dialog_green));
                setBackground(getDrawable(Color.WHITE, getResources().getColor(R.color.alert_dialog_green)));
                break;
            case BTN_TYPE_GREY_EMPTY:
                setTextColor(getResources().getColor(R.color.alert_dialog_grey));
                setBackground(getDrawable(Color.WHITE, getResources().getColor(R.color.alert_dialog_grey)));
                break;
            case BTN_TYPE_YELLOW_EMPTY:
                setTextColor(getResources().getColor(R.color.alert_dialog_yellow));
                setBackground(getDrawable(Color.WHITE, getResources().getColor(R.color.alert_dialog_yellow)));
                break;
        }
    }

    /**
     * Builds a new drawable on each call. For example, a layout height of 120 px with a radius
     * factor of 0.5 gives 60 px corners, a pill shape. The stroke is one pixel wide whatever the
     * screen density.
     */
    private Drawable getDrawable(int fillColor, int strokeColor){
        //初始化GradientDrawable背景渲染类
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置背景色
        gradientDrawable.setColor(fillColor);

        //设置圆角角度
        int radius = (int)(getLayoutParams().height * dftRadius);
        // If height × radius truncates to 0 or below, for example when no radius attribute is set
        // or the height is wrap_content or match_parent, the corners fall back to 4 dp in pixels.
        radius = (radius <= 0 ? DisplayUtil.dip2px(getContext(), 4) : radius);
        gradientDrawable.setCornerRadius(radius);
        //设置边框粗细颜色
        gradientDrawable.setStroke(1, strokeColor);
        return gradientDrawable;
    }

    /**
     * Callback with no arguments, separate from View.OnClickListener.
     */
    public interface OnClickListener{
        void onClick();
    }
}
