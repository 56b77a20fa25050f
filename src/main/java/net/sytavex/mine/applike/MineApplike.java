/*
 * Ties the mine component into the router while it is loaded: onCreate registers the "mine" UI
 * host and publishes a MineServiceImpl, and onStop undoes both.
 */
package net.sytavex.mine.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.mine.MineService;

import net.sytavex.mine.service.MineServiceImpl;

/**
 * Registers the "mine" routes and MineService (the mine tab).
 */
public class MineApplike implements IApplicationLike {
    UIRouter uiRouter = UIRouter.getInstance();
    Router router = Router.getInstance();

    @Override
    public void onCreate() {
        uiRouter.registerUI("mine");
        router.addService(MineService.class.getSimpleName(), new MineServiceImpl());
    }

    @Override
    public void onStop() {
        uiRouter.unregisterUI("mine");
        // The key must be the same simple class name used in onCreate, or the service stays
        // registered.
        router.removeService(MineService.class.getSimpleName());
    }
}
