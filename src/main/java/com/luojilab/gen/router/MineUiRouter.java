/*
 * Route table for the "mine" host with one path, '/chooseclouddiskfile', added after the base
 * initMap setup.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import net.sytavex.mine.activity.ChooseCloudDiskFileActivity;

public class MineUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/chooseclouddiskfile", ChooseCloudDiskFileActivity.class);
    }

    @Override
    public String getHost() {
        return "mine";
    }

}
