/*
 * Shows the platform clear icon in the end compound-drawable slot only while the field has focus
 * and text, and empties the field when a tap lifts over that icon. The text watcher and
 * onFocusChanged both call updateClearIcon, so the icon follows every edit and focus change.
 * onTouchEvent reads the same slot to tell whether the icon is currently shown.
 */
package com.luojilab.component.basiclib.baseView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear icon at its end while it has focus and text; tapping the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = AppCompatResources.getDrawable(context, android.support.v7.appcompat.R.drawable.abc_ic_clear_material);
        // Drawables passed to setCompoundDrawables need bounds; these give the icon its natural
        // size, and onTouchEvent uses that width as the tap zone.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs again now that the drawable exists, so text set during construction, for example
        // from XML attributes, gets the right icon state.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Called from the super constructor through setText, before clearDrawable is set.
        if (clearDrawable == null) return;
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // Start, top and bottom drawables are kept as they are; index 2 is the end (right) slot.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is measured inward from the right edge: with width 600, right padding 20
        // and a 48 px icon, an up at x >= 532 clears the text and is consumed here, so the
        // EditText never handles that up.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
