// Stand-in for MultipleStatusView (com.classic.common): shows its content children, an empty view or a
// loading view; setEmptyView replaces the default empty view.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultipleStatusView extends FrameLayout {
    private final List<View> mContentViews = new ArrayList<>();
    private View mEmptyView;
    private View mLoadingView;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) mContentViews.add(getChildAt(i));
    }

    public void setEmptyView(View emptyView) {
        boolean shown = mEmptyView != null && mEmptyView.getVisibility() == VISIBLE;
        if (mEmptyView != null) removeView(mEmptyView);
        mEmptyView = emptyView;
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(shown ? VISIBLE : GONE);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            // The stub's default empty view is a plain centred TextView with fixed text; the
            // library instead inflates its own default empty layout, or the one set by its
            // emptyView attribute.
            text.setText("No data");
            setEmptyView(text);
        }
        show(mEmptyView);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(getContext());
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(mLoadingView);
    }

    private void show(View status) {
        for (View content : mContentViews) content.setVisibility(status == null ? VISIBLE : GONE);
        if (mEmptyView != null) mEmptyView.setVisibility(status == mEmptyView ? VISIBLE : GONE);
        if (mLoadingView != null) mLoadingView.setVisibility(status == mLoadingView ? VISIBLE : GONE);
    }
}
