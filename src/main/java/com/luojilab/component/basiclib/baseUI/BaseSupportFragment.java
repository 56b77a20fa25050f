/*
 * Gives each subclass the fragment-stack behaviour of the Fragmentation library by passing every
 * lifecycle callback and navigation call to one SupportFragmentDelegate built around this
 * fragment. Creation-side callbacks (attach, create, activity created, resume, save state) run the
 * platform's super first and then the delegate. onDestroyView and onDestroy run the delegate
 * before super, so the delegate works while the view and fragment still exist. _mActivity is only
 * filled in onAttach. Navigation helpers such as start, pop and loadRootFragment are thin
 * pass-throughs that subclasses call instead of using the fragment manager directly.
 */
package com.luojilab.component.basiclib.baseUI;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseSupportFragment extends BaseFragment implements ISupportFragment {
    /**
     * One delegate per fragment, built when the field is initialised and handed this fragment.
     * Every override below shares it, so it carries the navigation and visibility state for the
     * fragment's whole life; being final, it is never swapped.
     */
    final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    /**
     * Host activity as recorded by the delegate; it is assigned in onAttach, so it is null until
     * the fragment is attached.
     */
    protected FragmentActivity _mActivity;


    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * Perform some extra transactions.
     * 额外的事务：自定义Tag，添加SharedElement动画，操作非回退栈Fragment
     */
    @Override
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDelegate.onAttach(activity);
        // Read only after the delegate's own onAttach, so it returns the activity the delegate has
        // just recorded.
        _mActivity = mDelegate.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate gets the same saved-state bundle as super, and it receives it after the
        // platform has finished its own onCreate work.
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // super.onCreateAnimation is not called, so the delegate alone decides the transition
        // animation for this fragment.
        return mDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The delegate writes its entries after super, so the platform's state and the delegate's
        // state end up in the same outState bundle.
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    /**
     * Causes the Runnable to be added to the message queue.
     * <p>
     * Same as View.post(Runnable)
     *
     * @param runnable {@link Runnable}
     */
    @Override
    public void post(Runnable runnable) {
        mDelegate.post(runnable);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // No super call here because this is a library callback, not a platform one; the overrides
        // below call super so the delegate's handling still runs.
        mDelegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        mDelegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The delegate is torn down before super.onDestroyView, while the fragment's view still
        // exists.
        mDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // As with onDestroyView, the delegate runs first and the platform's onDestroy last.
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    @Deprecated
    public void enqueueAction(Runnable runnable) {
        // Deprecated pass-through kept for the interface; the runnable goes straight to the
        // delegate.
        mDelegate.enqueueAction(runnable);
    }

    @Override
    public void onSupportVisible() {
        mDelegate.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        mDelegate.onSupportInvisible();
    }

    @Override
    public final boolean isSupportVisible() {
        // Final, so subclasses cannot change how visibility is reported; the answer is the state
        // the delegate tracks from the callbacks above.
        return mDelegate.isSupportVisible();
    }

    /**
     * 设定当前Fragment的默认动画
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Each fragment starts with a new DefaultHorizontalAnimator; subclasses override this for
        // another default, while setFragmentAnimator changes it later through the delegate.
        return new DefaultHorizontalAnimator();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    /**
     * 设定当前Fragment动画
     */
    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns the delegate's answer; subclasses override it to handle the back press
        // themselves.
        return mDelegate.onBackPressedSupport();
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        // Stores the result that the fragment which called startForResult receives in
        // onFragmentResult when this one is popped.
        mDelegate.setFragmentResult(resultCode, bundle);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        mDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * this method can be Override by YourFragment
     */
    @Override
    public void onNewBundle(Bundle args) {
        mDelegate.onNewBundle(args);
    }

    /**
     * Bundle add new args
     *
     * @param args
     */
    @Override
    public void putNewBundle(Bundle args) {
        mDelegate.putNewBundle(args);
    }

    protected void hideSoftInput() {
        // Hides the soft keyboard through the delegate; showSoftInput below is its counterpart for
        // a given view.
        mDelegate.hideSoftInput();
    }

    /**
     * 显示软键盘
     */
    protected void showSoftInput(final View view) {
        mDelegate.showSoftInput(view);
    }

    /**
     * 加载根Fragment, 即Activity内的第一个Fragment 或 Fragment内的第一个子Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        // Same as the two-argument form, but the caller decides whether the transaction goes on
        // the back stack and whether it animates.
        mDelegate.loadRootFragment(containerId, toFragment, addToBackStack, allowAnim);
    }

    public void start(ISupportFragment toFragment) {
        // Pushes toFragment onto the stack this fragment belongs to, using the standard launch
        // mode.
        mDelegate.start(toFragment);
    }

    /**
     * @param launchMode Similar to Activity's LaunchMode.
     */
    public void start(final ISupportFragment toFragment, @ISupportFragment.LaunchMode int launchMode) {
        mDelegate.start(toFragment, launchMode);
    }

    /**
     * 启动目标Fragment, 并且在该目标Fragment回退(pop)出栈时, 能收到该Fragment的回传数据
     *
     * @param toFragment       目标Fragment
     * @param requestCode 请求码
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        mDelegate.startForResult(toFragment, requestCode);
    }

    /**
     * 启动新的Fragment,并关闭之前的同级栈顶的Fragment
     */
    public void startWithPop(ISupportFragment toFragment) {
        mDelegate.startWithPop(toFragment);
    }

    /**
     * 替换父栈内的Fragment
     *
     * @param preFragment the fragment you want to replace the top fragment.
     * @param addToBack   whether to add transaction to BackStack
     */
    public void replaceFragment(ISupportFragment preFragment, boolean addToBack) {
        mDelegate.replaceFragment(preFragment, addToBack);
    }

    public void pop() {
        mDelegate.pop();
    }

    /**
     * 出栈到目标fragment
     *
     * @param targetFragmentClass   目标fragment
     * @param includeTargetFragment 是否包含该fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    /**
     * 在子Fragment中查找指定类型的Fragment
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        // Searches this fragment's child fragment manager, not the activity's, so only fragments
        // nested inside this one are found; it uses SupportHelper directly rather than the
        // delegate.
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    public void popChild() {
        // Pops the child stack inside this fragment, whereas pop removes from the stack this
        // fragment itself sits in.
        mDelegate.popChild();
    }

}
