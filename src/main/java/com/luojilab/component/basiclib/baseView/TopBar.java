/*
 * Builds four children in code: a left icon, a centred title, and a right text and right icon that
 * share the right edge. The constructor adds them through icon and text, which both take params
 * from params, so every item is 48 dp high and vertically centred in a bar at least 48 dp tall.
 * setRightText and setRightIcon each hide the other right-side view, so after either call only one
 * shows. Before that, both right views are visible but empty.
 */
package com.luojilab.component.basiclib.baseView;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back icon on the left (it presses back unless another listener is set), a centre
 * title, and an optional right text or icon.
 */
public class TopBar extends RelativeLayout {
    private final ImageView ivLeft;
    private final TextView tvCenter;
    private final TextView tvRight;
    private final ImageView ivRight;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        ivLeft = icon(ALIGN_PARENT_LEFT);
        ivLeft.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back works only when the bar's context is an Activity itself; with any
                // other context a tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        tvCenter = text(CENTER_IN_PARENT);
        tvCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvRight = text(ALIGN_PARENT_RIGHT);
        ivRight = icon(ALIGN_PARENT_RIGHT);
    }

    private int dp(int dp) {
        // Truncates toward zero: 12 dp at density 2.625 is 31.5, which becomes 31 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private ImageView icon(int align) {
        ImageView view = new AppCompatImageView(getContext());
        // 12 dp of padding on every side of a 48 dp square leaves 24 dp for the image.
        view.setPadding(dp(12), dp(12), dp(12), dp(12));
        addView(view, params(align, dp(48)));
        return view;
    }

    private TextView text(int align) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        addView(view, params(align, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private LayoutParams params(int align, int width) {
        LayoutParams lp = new LayoutParams(width, dp(48));
        // Each item gets its own params: one alignment rule plus vertical centring.
        lp.addRule(align);
        lp.addRule(CENTER_VERTICAL);
        return lp;
    }

    public void setCenterText(String text) {
        tvCenter.setText(text);
    }

    /**
     * Replaces the default back handling set in the constructor.
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setLeftIcon(@DrawableRes int resId, OnClickListener listener) {
        ivLeft.setImageResource(resId);
        ivLeft.setOnClickListener(listener);
    }

    public void setRightText(String text, OnClickListener listener) {
        ivRight.setVisibility(GONE);
        tvRight.setVisibility(VISIBLE);
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
    }

    public void setRightIcon(@DrawableRes int resId, OnClickListener listener) {
        tvRight.setVisibility(GONE);
        ivRight.setVisibility(VISIBLE);
        ivRight.setImageResource(resId);
        ivRight.setOnClickListener(listener);
    }
}
