/*
 * A test double for a component router. install() reaches UIRouter's private routers map by
 * reflection and registers a recorder under the given host, so later routes to that host are
 * handled here. Each opened route appends its path, bundle and request code to three parallel
 * lists at the same index.
 */
package com.luojilab.component.componentlib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test helper: takes a host's place in UIRouter and records each route opened on it (path, extras, request code). */
public class RouteRecorder extends BaseCompRouter {
    public final List<String> paths = new ArrayList<>();
    public final List<Bundle> extras = new ArrayList<>();
    public final List<Integer> codes = new ArrayList<>();
    private final String host;

    private RouteRecorder(String host) {
        this.host = host;
    }

    @SuppressWarnings("unchecked")
    public static RouteRecorder install(String host) throws Exception {
        Field routers = UIRouter.class.getDeclaredField("routers");
        routers.setAccessible(true);
        RouteRecorder recorder = new RouteRecorder(host);
        ((Map<String, BaseCompRouter>) routers.get(UIRouter.getInstance())).put(host, recorder);
        return recorder;
    }

    @Override
    boolean openUri(Context context, Uri uri, Bundle bundle, Integer requestCode) {
        paths.add(uri.getPath());
        extras.add(bundle);
        codes.add(requestCode);
        // Every route is reported as handled.
        return true;
    }

    @Override
    protected String getHost() {
        return host;
    }
}
