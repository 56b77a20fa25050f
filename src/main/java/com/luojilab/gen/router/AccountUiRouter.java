/*
 * Route table for the "account" host that maps '/login' and '/tokenexpire' to their activity
 * classes after the base initMap runs.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import net.sytavex.account.activity.LoginActivity;
import net.sytavex.account.activity.TokenExpireActivity;

public class AccountUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        // The base setup runs first so these two entries are added on top of whatever it prepares.
        super.initMap();
        routeMapper.put("/login", LoginActivity.class);
        routeMapper.put("/tokenexpire", TokenExpireActivity.class);
    }

    @Override
    public String getHost() {
        return "account";
    }

}
