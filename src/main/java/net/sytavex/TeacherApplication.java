package net.sytavex;

import com.luojilab.component.basiclib.applike.AppLikeRegister;
import com.luojilab.component.basiclib.baseUI.BaseApplication;

/**
 * The app: BaseApplication's set-up first (database, networking, fragment stack), then every
 * component registers its routes and services.
 */
public class TeacherApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppLikeRegister.registerAll();
    }
}
