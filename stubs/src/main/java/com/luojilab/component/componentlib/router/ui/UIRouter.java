// Stand-in for the component library's UIRouter (componentlib): opens "scheme://host/path" routes
// through the <Host>UiRouter classes that components register by host.
package com.luojilab.component.componentlib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class UIRouter {
    private static final String TAG = "UIRouter";
    private static final UIRouter INSTANCE = new UIRouter();
    private final Map<String, BaseCompRouter> routers = new LinkedHashMap<>();

    public static UIRouter getInstance() {
        return INSTANCE;
    }

    public synchronized void registerUI(String host) {
        String name = "com.luojilab.gen.router." + Character.toUpperCase(host.charAt(0)) + host.substring(1) + "UiRouter";
        try {
            routers.put(host, (BaseCompRouter) Class.forName(name).newInstance());
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no router " + name);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(name, e);
        }
    }

    public synchronized void unregisterUI(String host) {
        routers.remove(host);
    }

    public boolean openUri(Context context, String url, Bundle bundle) {
        return openUri(context, url, bundle, 0);
    }

    public boolean openUri(Context context, String url, Bundle bundle, Integer requestCode) {
        if (url == null) {
            return false;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Uri uri = Uri.parse(url);
        BaseCompRouter router;
        synchronized (this) {
            router = routers.get(uri.getHost());
        }
        return router != null && router.openUri(context, uri, bundle, requestCode);
    }
}
