/*
 * Registers the "homepage" UI route host with the shared UIRouter on create and removes it again
 * on stop.
 */
package net.sytavex.homepage.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.ui.UIRouter;

public class HomePageApplike implements IApplicationLike {

    UIRouter uiRouter = UIRouter.getInstance();

    @Override
    public void onCreate() {
        uiRouter.registerUI("homepage");
    }

    @Override
    public void onStop() {
        uiRouter.unregisterUI("homepage");
    }
}
