// Stand-in for the component library's Router (componentlib): creates components by class name and
// keeps the services they register, keyed by the service's simple name.
package com.luojilab.component.componentlib.router;

import android.util.Log;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;

import java.util.HashMap;
import java.util.Map;

public class Router {
    private static final String TAG = "Router";
    private static final Router INSTANCE = new Router();
    private static final Map<String, IApplicationLike> components = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    public static Router getInstance() {
        return INSTANCE;
    }

    public static synchronized void registerComponent(String className) {
        if (components.containsKey(className)) {
            return;
        }
        try {
            IApplicationLike appLike = (IApplicationLike) Class.forName(className).newInstance();
            appLike.onCreate();
            components.put(className, appLike);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no component " + className);
        } catch (InstantiationException | IllegalAccessException e) {
            // A class that exists but cannot be created throws IllegalStateException in this stub;
            // the component library's Router only prints the exception and carries on.
            throw new IllegalStateException(className, e);
        }
    }

    public synchronized void addService(String serviceName, Object serviceImpl) {
        if (serviceName != null && serviceImpl != null) {
            services.put(serviceName, serviceImpl);
        }
    }

    public synchronized Object getService(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }

    public synchronized void removeService(String serviceName) {
        if (serviceName != null) {
            services.remove(serviceName);
        }
    }
}
