/*
 * Route table for the "personalcenter" host that maps '/detail' to PersonalCenterActivity and
 * '/settings' to SettingsActivity, after the base initMap setup runs first.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import net.sytavex.setting.activity.PersonalCenterActivity;
import net.sytavex.setting.activity.SettingsActivity;

public class PersonalcenterUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/detail", PersonalCenterActivity.class);
        routeMapper.put("/settings", SettingsActivity.class);
    }

    @Override
    public String getHost() {
        return "personalcenter";
    }

}
