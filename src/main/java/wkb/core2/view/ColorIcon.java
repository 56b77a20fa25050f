/*
 * A colour swatch that takes its colour and initial checked state from XML attributes. Checking it
 * swaps the border drawable and repaints one layer of that drawable with the swatch colour.
 */
package wkb.core2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import wkb.core2.R;
import wkb.core2.WkbCore;

/**
 * 颜色图标
 */

public class ColorIcon extends RelativeLayout {

    /**
     * ARGB colour read from i_color; 0 when the attribute is absent.
     */
    public int value;
    public boolean isChecked = false;

    public ColorIcon(Context context) {
        this(context, null);
    }

    public ColorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tbar_colors_, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Attrs);
        this.value = a.getColor(R.styleable.Attrs_i_color, 0);
        // Runs after value is read, because setChecked paints the fill with value.
        this.setChecked(a.getBoolean(R.styleable.Attrs_isChecked, false));
        a.recycle();
    }

    public void setChecked(boolean isCheck) {
        isChecked = isCheck;
        if (isChecked == true) {
            this.setBackgroundDrawable(WkbCore.INSTANCE.getResources().getDrawable(R.drawable.colors_border));
        } else {
            this.setBackgroundDrawable(WkbCore.INSTANCE.getResources().getDrawable(R.drawable.colors_border_none));
        }
        // Both border drawables must be layer lists with a GradientDrawable at index 3, or these
        // casts fail.
        LayerDrawable layerDrawable = (LayerDrawable) this.getBackground();
        GradientDrawable drawable = (GradientDrawable) layerDrawable.getDrawable(3);
        drawable.setColor(value);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public int getValue() {
        return value;
    }
}
