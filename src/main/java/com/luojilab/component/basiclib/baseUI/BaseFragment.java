/*
 * Sits under every page. mContext is set in onAttach, and the layout is inflated once per view
 * creation. Observers are collected lazily in one ObserverReporter. Resource helpers go through
 * the application context, so they still work while the fragment is detached.
 */
package com.luojilab.component.basiclib.baseUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.luojilab.component.basiclib.baserx.ObserverReporter;
import com.luojilab.component.basiclib.constant.Constant;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * Base page. onCreateView inflates getLayoutResId() and hands the root to initView. onDestroy
 * disposes every observer added through addDisposableObserver. Results reach the child fragments
 * too, and a successful re-login (101, OK) calls reLoginSuccess.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    private View contentView;
    private ObserverReporter observerReporter;

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or the cast throws ClassCastException.
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager adds the view itself.
        contentView = inflater.inflate(getLayoutResId(), container, false);
        // contentView is already set here, so initView may use getContentView(). getView() is
        // still null until this method returns.
        initView(contentView);
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public void addDisposableObserver(DisposableObserver observer) {
        // Created on first use, so pages that never add an observer allocate nothing.
        if (observerReporter == null) {
            observerReporter = new ObserverReporter();
        }
        observerReporter.addDisposableObserver(observer);
    }

    protected void readyGo(Class<?> clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    protected String getSafeString(@StringRes int id) {
        // Uses the application context rather than the fragment, so a call after detach does not
        // throw.
        return BaseApplication.getAppContext().getString(id);
    }

    protected int getSafeDimen(@DimenRes int id) {
        // getDimension returns pixels as a float; the cast drops the fraction.
        return (int) BaseApplication.getAppContext().getResources().getDimension(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CODE_RE_LOGIN && resultCode == Activity.RESULT_OK) {
            reLoginSuccess();
        }
        // Every child receives every result, the re-login one included, so each child has to
        // filter on requestCode itself.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // The support fragment list can hold null entries for removed fragments.
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to reload after the user logs in again.
     */
    protected void reLoginSuccess() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no observer was ever added.
        if (observerReporter != null) {
            observerReporter.dispose();
        }
    }
}
