package com.luojilab.component.basiclib.baseUI;

import android.app.Activity;
import android.os.Bundle;

import com.luojilab.component.componentlib.router.ui.UIRouter;

/**
 * Started in a cleared task when the login has lapsed: brings the user to the login screen.
 */
public class LogoutBridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIRouter.getInstance().openUri(this, "vvtea://account/login", null);
        finish();
    }
}
