/*
 * Route table for the "homework" host with one path, '/arrange', added after the base initMap
 * setup.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import net.sytavex.homework.activity.ArrangeWorkActivity;

public class HomeworkUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/arrange", ArrangeWorkActivity.class);
    }

    @Override
    public String getHost() {
        return "homework";
    }

}
