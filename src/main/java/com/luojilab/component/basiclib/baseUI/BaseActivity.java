/*
 * Base for the app's activities. onCreate inflates the subclass layout, injects annotated fields,
 * styles the status bar through ImmersionBar and then calls initView, so subclass views exist
 * before initView runs. Helpers start other activities with optional extras or a request code,
 * switch support fragments in a container, and show or cancel a loading dialog. Rx observers
 * passed to addDisposableObserver are gathered in one lazily created reporter, which onDestroy
 * disposes. Activity results are checked for the re-login request code and then forwarded to every
 * fragment the support manager holds.
 */
package com.luojilab.component.basiclib.baseUI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DimenRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baserx.ObserverReporter;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.dialog.LoadingHelper;
import com.luojilab.component.componentlib.service.AutowiredService;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first addDisposableObserver call and stays null if none is added, which is
     * why onDestroy checks it.
     */
    private ObserverReporter observerReporter;
    /**
     * The fragment addFragment last made visible; it is the one hidden when the next fragment is
     * shown.
     */
    private Fragment mFragment;

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before autowiring and initView so that findViewById calls in
        // subclasses can find their views.
        setContentView(getLayoutResId());

        // inject Autowired-annotated fields of this instance
        AutowiredService.Factory.getSingletonImpl().autowire(this);
        // Status bar colour, system-window fitting and keyboard handling come from the overridable
        // hooks below, while dark status bar text is always on.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(getStatusBarColor())
                .fitsSystemWindows(fitsSystemWindows())
                .keyboardEnable(keyboardEnable())
                .init();
        initView();
    }

    /**
     * Default colour resource for the status bar; override to tint it.
     */
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected void showLoading() {
        LoadingHelper.showLoading(this);
    }

    protected void cancelLoading() {
        LoadingHelper.cancelLoading();
    }

    public void addDisposableObserver(DisposableObserver observer) {
        if (observerReporter == null) {
            observerReporter = new ObserverReporter();
        }
        observerReporter.addDisposableObserver(observer);
    }

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    /**
     * startActivity is called before finish(), so the new activity is launched first and this one
     * is closed after.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    //用来添加V4包的fragment，隐藏当前fragment后显示新的fragment
    protected void addFragment(@IdRes int containerViewId, Fragment fragment) {
        // A null fragment is ignored and mFragment stays as it was. Example: with A shown, adding
        // B hides A and adds B to the container. Adding A again finds it already added, so B is
        // hidden and A is shown again without being re-created.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            //已经添加过就直接显示
            if (fragment.isAdded()) {
                if (mFragment != null) {
                    ft.hide(mFragment).show(fragment);
                } else {
                    ft.show(fragment);
                }
            } else {
                if (mFragment != null) {
                    ft.hide(mFragment).add(containerViewId, fragment);
                } else {
                    ft.add(containerViewId, fragment);
                }
            }
            mFragment = fragment;
            // Uses plain commit(), so calling this after the activity state has been saved throws
            // an IllegalStateException.
            ft.commit();
        }
    }


    //用来添加V4包的fragment
    public void replaceFragment(@IdRes int frameLayId, Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes the fragments already in that container; mFragment is not touched
            // here.
            ft.replace(frameLayId, fragment);
            // Allowing state loss lets this run after the state is saved, at the cost of the
            // transaction being dropped if the activity is restored.
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Resolved through the application instance stored in BaseApplication.onCreate rather than
     * through this activity.
     */
    protected String getSafeString(@StringRes int id) {
        return BaseApplication.getAppContext().getString(id);
    }

    protected int getSafeDimen(@DimenRes int id) {
        // getDimension returns pixels as a float and the cast truncates it, so 10.7 becomes 10.
        return (int) BaseApplication.getAppContext().getResources().getDimension(id);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every observer added during this activity's life. Nothing is done if none were
        // added.
        if (observerReporter != null) {
            observerReporter.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reLoginSuccess runs only for the re-login request code with RESULT_OK, and the result is
        // still passed on to the fragments below.
        if (requestCode == Constant.REQUEST_CODE_RE_LOGIN && resultCode == RESULT_OK) {
            reLoginSuccess();
        }
        //交给fragment来处理回调
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every non-null fragment receives every result whatever its request code, so each
        // fragment has to filter on requestCode itself.
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    //重新登录成功后的回调
    protected void reLoginSuccess() {

    }

    /**
     * Passed to ImmersionBar in onCreate; subclasses override it to change fitting to the system
     * windows.
     */
    protected boolean fitsSystemWindows() {
        return true;
    }

    protected boolean keyboardEnable() {
        return false;
    }
}
