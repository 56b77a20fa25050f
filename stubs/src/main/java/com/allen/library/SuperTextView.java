// Stand-in for the allen SuperTextView (com.allen.library): a row with a left and a right text
// (attributes sLeftTextString, sRightTextString) that reports clicks on the whole row.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SuperTextView extends RelativeLayout {
    private final TextView leftView;
    private final TextView rightView;

    public interface OnSuperTextViewClickListener {
        void onClickListener(SuperTextView superTextView);
    }

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only the left and right strings are read here, and every other SuperTextView attribute
        // in the layout is ignored; the library also applies the rest, such as icons, center text
        // and dividers.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        leftView = addText(a.getString(R.styleable.SuperTextView_sLeftTextString), ALIGN_PARENT_LEFT);
        rightView = addText(a.getString(R.styleable.SuperTextView_sRightTextString), ALIGN_PARENT_RIGHT);
        a.recycle();
    }

    private TextView addText(String text, int align) {
        TextView view = new TextView(getContext());
        view.setText(text);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(align);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }

    public SuperTextView setRightString(String string) {
        rightView.setText(string);
        return this;
    }

    public SuperTextView setOnSuperTextViewClickListener(final OnSuperTextViewClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickListener(SuperTextView.this);
            }
        });
        return this;
    }
}
