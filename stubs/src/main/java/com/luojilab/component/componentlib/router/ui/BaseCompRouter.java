// Stand-in for the component library's BaseCompRouter (componentlib): the base of the generated
// <Host>UiRouter classes, which map a host's paths to activities.
package com.luojilab.component.componentlib.router.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCompRouter {
    protected Map<String, Class> routeMapper = new HashMap<>();
    protected Map<Class, Map<String, Integer>> paramsMapper = new HashMap<>();
    private boolean hasInitMap;

    protected abstract String getHost();

    protected void initMap() {
        hasInitMap = true;
    }

    boolean openUri(Context context, Uri uri, Bundle bundle, Integer requestCode) {
        if (!hasInitMap) {
            initMap();
        }
        if (!getHost().equals(uri.getHost())) {
            return false;
        }
        // This stub never copies the URI's query parameters into the extras and never reads
        // paramsMapper; the library's router puts them in the bundle by those types.
        Class target = routeMapper.get(uri.getPath());
        if (target == null) {
            return false;
        }
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode != null && requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }
}
