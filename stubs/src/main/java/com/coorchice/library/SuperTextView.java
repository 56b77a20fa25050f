// Stand-in for CoorChice's SuperTextView (com.coorchice.library): a TextView on a rounded solid fill.
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolid(int color) {
        GradientDrawable solid = new GradientDrawable();
        // Radius fixed at 4dp here; the library takes it from setCorner.
        solid.setCornerRadius(getResources().getDisplayMetrics().density * 4);
        solid.setColor(color);
        setBackground(solid);
    }
}
