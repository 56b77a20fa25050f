/*
 * Registers the "personalcenter" UI router host when the component is created and removes it when
 * the component stops.
 */
package net.sytavex.setting.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.ui.UIRouter;

/**
 * Registers the "personalcenter" routes (PersonalcenterUiRouter: /detail, /settings).
 */
public class PersonalCenterApplike implements IApplicationLike {
    UIRouter uiRouter = UIRouter.getInstance();

    @Override
    public void onCreate() {
        uiRouter.registerUI("personalcenter");
    }

    @Override
    public void onStop() {
        uiRouter.unregisterUI("personalcenter");
    }
}
