/*
 * Keeps one wrapper per file name in a static map, so repeated getInstance calls with the same
 * name share one SharedPreferences handle. put stores a string and getString reads it back.
 */
package com.luojilab.component.basiclib.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per preferences file. getString answers "" for a missing key.
 */
public class SPUtils {
    /**
     * Accessed only inside the synchronized getInstance; entries are never removed.
     */
    private static final Map<String, SPUtils> SP_UTILS_MAP = new HashMap<>();
    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = BaseApplication.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(String spName) {
        SPUtils spUtils = SP_UTILS_MAP.get(spName);
        if (spUtils == null) {
            spUtils = new SPUtils(spName);
            SP_UTILS_MAP.put(spName, spUtils);
        }
        return spUtils;
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after this already sees the value.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
