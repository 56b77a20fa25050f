// Stand-in for Pandora (tech.linjiang.pandora), an on-device debug tool: not part of this build,
// so get() answers null and the app adds no debug interceptor.
package tech.linjiang.pandora;

import okhttp3.Interceptor;

public class Pandora {

    public static Pandora get() {
        return null;
    }

    public void disableShakeSwitch() {
    }

    public Interceptor getInterceptor() {
        return null;
    }
}
