/*
 * Registers the "record" UI with the shared UIRouter when the component is created and unregisters
 * it on stop, so routing follows the component's lifecycle.
 */
package net.sytavex.record.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.ui.UIRouter;

public class RecordApplike implements IApplicationLike {

    UIRouter uiRouter = UIRouter.getInstance();

    @Override
    public void onCreate() {
        uiRouter.registerUI("record");
    }

    @Override
    public void onStop() {
        uiRouter.unregisterUI("record");
    }
}
