/*
 * Wraps an RxJava observer around an Activity: onStart can show a loading dialog, and onNext and
 * _onError both cancel it before doing anything else. A result goes to the subclass's onSafeNext
 * only while the Activity is still reachable and is neither finishing nor destroyed. Errors arrive
 * already converted by ErrorSubscriber and are shown as a toast. A TOKEN_DISMISS code also clears
 * the stored token and restarts at LogoutBridgeActivity.
 */
package com.luojilab.component.basiclib.baserx;

import android.app.Activity;
import android.content.Intent;

import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.dialog.LoadingHelper;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 默认弹出 Loading 和 错误处理的 Subscriber
 */

public abstract class DefaultSubscriber<T> extends ErrorSubscriber<T> {


    private static final String TAG = DefaultSubscriber.class.getSimpleName();
    /**
     * Held weakly so that a pending request does not keep a closed Activity in memory; every use
     * checks get() for null first.
     */
    private WeakReference<Activity> activityWeakReference;//弱引用
    private boolean showLoading; //是否显示 Loading


    public DefaultSubscriber(Activity activity, boolean showLoading) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.showLoading = showLoading;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Activity context = activityWeakReference.get();
        if (showLoading && context != null) {
            //显示加载的Loading
            LoadingHelper.showLoading(context);
        }
    }

    @Override
    public void onNext(T t) {
        // 取消加载Loading的动画
        cancelLoading();

        Activity context = activityWeakReference.get();

        // The loading dialog was cancelled above either way, so a result that is dropped here
        // still dismisses it.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        onSafeNext(t);
    }

    @Override
    public void onComplete() {

    }


    @Override
    protected void _onError(WrapperException e) {
        // 取消加载Loading的动画
        cancelLoading();
        //显示错误提示
        ToastUtils.showShort(e.getMessage());

        if (e.getCode() == ExceptionEngine.ERROR.TOKEN_DISMISS) {
            toReLogin();
        }
    }

    /**
     * 取消加载Loading
     */
    private void cancelLoading() {
        if (showLoading) {
            LoadingHelper.cancelLoading();
        }
    }

    /**
     * 重新登录
     */
    private void toReLogin() {
        UserDaoHelper.clearToken();
        Activity context = activityWeakReference.get();
        if (context != null) {
            //跳转到登录界面,并清空栈
            Intent intent = new Intent(context, LogoutBridgeActivity.class);
            // CLEAR_TASK together with NEW_TASK removes the existing activities of the task, so
            // the back button cannot return to screens that relied on the cleared token.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    protected abstract void onSafeNext(T t);


}
