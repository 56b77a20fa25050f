/*
 * Builds a vertical, centred column holding an image above a line of text, both taken from two
 * abstract hooks that each subclass supplies.
 */
package com.luojilab.component.basiclib.baseView;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-list view: the subclass's icon above its description, centred.
 */
public abstract class BaseEmptyView extends LinearLayout {

    public BaseEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        // The hooks run inside this constructor, before a subclass's own constructor body, so any
        // subclass field they read still holds its default value here.
        icon.setImageResource(getIconResId());
        addView(icon);
        TextView desc = new TextView(context);
        desc.setGravity(Gravity.CENTER);
        desc.setText(getDesc());
        addView(desc);
    }

    protected abstract String getDesc();

    protected abstract int getIconResId();
}
