package com.luojilab.component.basiclib.baseUI;

import android.view.View;

/**
 * Loads its content once, the first time its view exists while it is visible (the current page
 * of a ViewPager, or shown after being hidden). A new view loads again.
 */
public abstract class LazyFragment extends BaseFragment {
    /**
     * True once lazyLoad has run for the current view.
     */
    protected boolean isInit;
    private boolean isPrepared;

    protected abstract void lazyLoad();

    @Override
    protected void initView(View view) {
        isPrepared = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (isInit || !isPrepared || !getUserVisibleHint() || isHidden()) {
            return;
        }
        isInit = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        isInit = false;
    }
}
