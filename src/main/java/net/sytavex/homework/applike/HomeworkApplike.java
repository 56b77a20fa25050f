/*
 * Hooks the homework module into the component framework: onCreate registers the homework UI host
 * and a HomeworkServiceImpl keyed by the service's simple name, and onStop unregisters both using
 * the same strings.
 */
package net.sytavex.homework.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.homework.HomeworkService;

import net.sytavex.homework.service.HomeworkServiceImpl;

/**
 * Registers the "homework" UI route and HomeworkService; onStop removes both.
 */
public class HomeworkApplike implements IApplicationLike {

    UIRouter uiRouter = UIRouter.getInstance();
    Router router = Router.getInstance();

    @Override
    public void onCreate() {
        uiRouter.registerUI("homework");
        // This key must equal the one removed in onStop.
        router.addService(HomeworkService.class.getSimpleName(), new HomeworkServiceImpl());
    }

    @Override
    public void onStop() {
        uiRouter.unregisterUI("homework");
        router.removeService(HomeworkService.class.getSimpleName());
    }
}
