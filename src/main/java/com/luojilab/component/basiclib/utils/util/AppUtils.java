package com.luojilab.component.basiclib.utils.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The installed version code of this app, -1 if it cannot be read.
     */
    public static int getAppVersionCode() {
        Context context = BaseApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
