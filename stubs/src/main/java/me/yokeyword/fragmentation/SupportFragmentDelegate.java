// Stand-in for Fragmentation's SupportFragmentDelegate: fragment stack, lazy init, visibility, results.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private final ISupportFragment mSupportF;
    private final Fragment mFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentActivity _mActivity;
    private FragmentAnimator mFragmentAnimator;
    private Bundle mSaveInstanceState;
    private Bundle mNewBundle;
    /** Between onActivityCreated/onResume and onPause. */
    private boolean mActive;
    private boolean mVisible;
    private boolean mLazyInitDone;
    private ISupportFragment mResultTarget;
    private int mRequestCode;
    private int mResultCode = ISupportFragment.RESULT_CANCELED;
    private Bundle mResultData;

    public SupportFragmentDelegate(ISupportFragment support) {
        mSupportF = support;
        mFragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        _mActivity = (FragmentActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        mSaveInstanceState = savedInstanceState;
    }

    /** Pushes (TRANSIT_FRAGMENT_OPEN) and their pops (CLOSE) animate with the FragmentAnimator. */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        boolean open = transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        if (!open && transit != FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) return null;
        int anim = getFragmentAnimator().getAnim(open, enter);
        return anim == 0 ? null : AnimationUtils.loadAnimation(_mActivity, anim);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        mActive = true;
        updateVisible();
    }

    /**
     * Empty in this stub, so nothing of the delegate is saved into outState; Fragmentation's
     * delegate writes its own state into the bundle here, so it can be restored after the fragment
     * is recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
        mActive = true;
        updateVisible();
    }

    public void onPause() {
        mActive = false;
        updateVisible();
    }

    public void onDestroyView() {
        mActive = false;
        mVisible = false;
        mLazyInitDone = false;
    }

    /** A fragment started for a result hands it back as it goes. */
    public void onDestroy() {
        if (mResultTarget != null) {
            mResultTarget.onFragmentResult(mRequestCode, mResultCode, mResultData);
            mResultTarget = null;
        }
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisible();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (mFragment.isAdded()) updateVisible();
    }

    /** The first time the fragment shows, onLazyInitView runs before onSupportVisible. */
    void updateVisible() {
        Fragment parent = mFragment.getParentFragment();
        boolean parentVisible = parent == null || (parent instanceof ISupportFragment
                ? ((ISupportFragment) parent).isSupportVisible() : !parent.isHidden() && parent.getUserVisibleHint());
        boolean visible = mActive && parentVisible && !mFragment.isHidden() && mFragment.getUserVisibleHint();
        if (visible == mVisible) return;
        mVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                mSupportF.onLazyInitView(mSaveInstanceState);
            }
            mSupportF.onSupportVisible();
        } else {
            mSupportF.onSupportInvisible();
        }
        if (mFragment.isAdded()) {
            for (Fragment child : mFragment.getChildFragmentManager().getFragments()) {
                if (child instanceof ISupportFragment) ((ISupportFragment) child).getSupportDelegate().updateVisible();
            }
        }
    }

    public FragmentActivity getActivity() {
        return _mActivity;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction();
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * This stub only posts the runnable to the main-thread handler, like post; Fragmentation
     * instead queues it in its own action queue, so it runs in order with the fragment
     * transactions the library has pending.
     */
    public void enqueueAction(Runnable runnable) {
        post(runnable);
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /**
     * Empty, and nothing in this stub ever calls ISupportFragment.onEnterAnimationEnd;
     * Fragmentation calls it once the fragment's enter animation has finished.
     */
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return mVisible;
    }

    public FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) mFragmentAnimator = mSupportF.onCreateFragmentAnimator();
        return mFragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle args) {
    }

    public void putNewBundle(Bundle newBundle) {
        mNewBundle = newBundle;
    }

    public void hideSoftInput() {
        View view = _mActivity.getCurrentFocus();
        if (view == null) view = mFragment.getView();
        if (view == null) return;
        imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        imm().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        SupportHelper.loadRoot(mFragment.getChildFragmentManager(), containerId, toFragment, addToBackStack, allowAnim);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    /** Adds toFragment over this one (hidden, kept on the back stack) in the same container. */
    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (launchMode != ISupportFragment.STANDARD) {
            ISupportFragment existing = launchMode == ISupportFragment.SINGLETOP
                    ? SupportHelper.getTopFragment(fm) : SupportHelper.findFragment(fm, toFragment.getClass());
            if (existing != null && existing.getClass() == toFragment.getClass()) {
                if (launchMode == ISupportFragment.SINGLETASK) {
                    fm.popBackStack(toFragment.getClass().getName(), 0);
                }
                Bundle args = toFragment.getSupportDelegate().mNewBundle;
                existing.onNewBundle(args != null ? args : ((Fragment) toFragment).getArguments());
                return;
            }
        }
        push(fm, toFragment, mFragment);
    }

    private void push(FragmentManager fm, ISupportFragment to, Fragment hide) {
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(mFragment.getId(), (Fragment) to, tag);
        if (hide != null) ft.hide(hide);
        ft.addToBackStack(tag).commitAllowingStateLoss();
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragmentDelegate to = toFragment.getSupportDelegate();
        to.mResultTarget = mSupportF;
        to.mRequestCode = requestCode;
        start(toFragment);
    }

    /** Pops this fragment, then pushes toFragment over the one below it. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = mFragment.getFragmentManager();
        Fragment pre = (Fragment) SupportHelper.getPreFragment(mFragment);
        fm.popBackStack();
        push(fm, toFragment, pre);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction()
                .replace(mFragment.getId(), (Fragment) toFragment, tag);
        if (addToBackStack) ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    public void pop() {
        mFragment.getFragmentManager().popBackStack();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mFragment.getFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void popChild() {
        mFragment.getChildFragmentManager().popBackStack();
    }
}
