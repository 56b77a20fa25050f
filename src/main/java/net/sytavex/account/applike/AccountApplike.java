/*
 * Component lifecycle hook that registers the "account" UI with the shared UIRouter on create and
 * unregisters it on stop.
 */
package net.sytavex.account.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.ui.UIRouter;

public class AccountApplike implements IApplicationLike {
    UIRouter uiRouter;

    public AccountApplike() {
        uiRouter = UIRouter.getInstance();
    }

    @Override
    public void onCreate() {
        uiRouter.registerUI("account");
    }

    @Override
    public void onStop() {
        uiRouter.unregisterUI("account");
    }
}
