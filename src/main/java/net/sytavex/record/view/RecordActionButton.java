/*
 * A FrameLayout holding one centered AppCompatTextView whose background shows either the checked
 * or the unchecked drawable. XML attributes supply both drawables, the icon size and whether the
 * button can be checked. When checkable, a click on an unchecked button checks it and fires
 * OnCheckListener; further clicks do nothing until code calls unCheck. When not checkable, clicks
 * go only to OnActionClickListener and the check state is left alone.
 */
package net.sytavex.record.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.sytavex.record.R;

/**
 * 带有选中状态的按钮：可选中时点击后变为选中状态，否则回调点击监听。
 */

public class RecordActionButton extends FrameLayout {
    private int checkRes;
    private int unCheckRes;
    private boolean isChecked;
    private int iconWidth;
    private int iconHeight;
    /**
     * Read from the re_cancheck attribute, defaulting to true; it chooses which of the two click
     * paths setListener takes.
     */
    private boolean cancheck;
    private OnActionClickListener onActionClickListener;
    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }
    private OnCheckListener onCheckListener;
    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }
    public RecordActionButton(Context context) {
        this(context, null);
    }

    public RecordActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Re_Record_ActionButton);
        // Without these attributes the audio checked and unchecked mipmaps are used.
        checkRes = typedArray.getResourceId(R.styleable.Re_Record_ActionButton_re_check_src, R.mipmap.re_audio_checked);
        unCheckRes = typedArray.getResourceId(R.styleable.Re_Record_ActionButton_re_uncheck_src, R.mipmap.re_audio_unchecked);
        cancheck = typedArray.getBoolean(R.styleable.Re_Record_ActionButton_re_cancheck, true);
        // WRAP_CONTENT is -2, and getDimension returns -2.0 when the attribute is missing; the int
        // cast keeps -2, so the icon wraps its content.
        iconWidth = (int) typedArray.getDimension(R.styleable.Re_Record_ActionButton_re_icon_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconHeight = (int) typedArray.getDimension(R.styleable.Re_Record_ActionButton_re_icon_height, ViewGroup.LayoutParams.WRAP_CONTENT);
        typedArray.recycle();
        // The child view must exist before unCheck, which sets the background of child 0.
        initCheckBox(context);
        unCheck();
        setListener();
    }
    private void setListener() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancheck) {
                    // Clicks on an already checked button are ignored and fire no listener.
                    if (!RecordActionButton.this.isChecked()) {
                        RecordActionButton.this.check();
                        if (RecordActionButton.this.onCheckListener != null) {
                            RecordActionButton.this.onCheckListener.onCheck(v);
                        }
                    }
                } else {
                    if (RecordActionButton.this.onActionClickListener != null) {
                        RecordActionButton.this.onActionClickListener.onActionClick(v);
                    }
                }
            }
        });
    }

    private void initCheckBox(Context context) {
        AppCompatTextView textView = new AppCompatTextView(context);
        LayoutParams layoutParams = new LayoutParams(iconWidth, iconHeight);
        layoutParams.gravity = Gravity.CENTER;
        this.addView(textView, layoutParams);
    }

    /**
     * Relies on the view added in initCheckBox being child 0.
     */
    public AppCompatTextView getTextView() {
        return (AppCompatTextView) this.getChildAt(0);
    }

    /**
     * Changes only the drawable and the flag, without calling any listener.
     */
    public void check() {
        this.getTextView().setBackgroundResource(checkRes);
        isChecked = true;
    }
    public void unCheck() {
        this.getTextView().setBackgroundResource(unCheckRes);
        isChecked = false;
    }

    public boolean isChecked() {
        return this.isChecked;
    }
    /**
     * Replaces the icon background with a solid shape with rounded corners of radius 60 px.
     * isChecked stays unchanged, and the next check or unCheck replaces this background again.
     */
    public void setColor(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(60);
        gradientDrawable.setColor(color);
        this.getTextView().setBackgroundDrawable(gradientDrawable);
    }
    public interface OnCheckListener {
        void onCheck(View view);
    }
    public interface OnActionClickListener {
        void onActionClick(View view);
    }
}
