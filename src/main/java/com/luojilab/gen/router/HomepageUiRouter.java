/*
 * Route table for the "homepage" host with the single path '/main', added after the base initMap
 * setup.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import net.sytavex.homepage.activity.HomePageActivity;

public class HomepageUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/main", HomePageActivity.class);
    }

    @Override
    public String getHost() {
        return "homepage";
    }

}
