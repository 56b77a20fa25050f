package net.sytavex.vvdebug.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;

/**
 * The debug component: it has no routes or services to register.
 */
public class VVDebugApplike implements IApplicationLike {
    @Override
    public void onCreate() {
    }

    @Override
    public void onStop() {
    }
}
