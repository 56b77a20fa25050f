package net.sytavex.qa.applike;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.componentservice.qa.QAService;

import net.sytavex.qa.service.QAServiceImpl;

/**
 * Registers QAService. QA has no routes of its own, so no UI host is registered.
 */
public class QAApplike implements IApplicationLike {
    Router router = Router.getInstance();

    @Override
    public void onCreate() {
        router.addService(QAService.class.getSimpleName(), new QAServiceImpl());
    }

    @Override
    public void onStop() {
        router.removeService(QAService.class.getSimpleName());
    }
}
