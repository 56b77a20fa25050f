/*
 * Shows short toasts through the application context from BaseApplication. A call from any thread
 * but the main one posts itself to the main thread through a Handler on the main looper and
 * returns at once. The toast is therefore always made and shown on the main thread.
 */
package com.luojilab.component.basiclib.utils.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

/**
 * Short toasts from any thread: calls from other threads are posted to the main thread.
 */
public class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(final CharSequence text) {
        // On a thread with no looper, myLooper() is null, which also differs from the main looper,
        // so such calls take the post path too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showShort(text);
                }
            });
            return;
        }
        Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(@StringRes int resId) {
        showShort(BaseApplication.getAppContext().getString(resId));
    }
}
