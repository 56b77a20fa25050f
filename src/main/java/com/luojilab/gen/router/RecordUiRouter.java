/*
 * Route table for the "record" host that maps three paths to their activity classes after the base
 * initMap setup. No parameter maps are registered here, unlike the media routes.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import net.sytavex.record.activity.CorrectOnPictureActivity;
import net.sytavex.record.activity.PreviewCorrectActivity;
import net.sytavex.record.activity.RecordScreenActivity;

public class RecordUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/correctonpicture", CorrectOnPictureActivity.class);
        // The path string reads '/previewcorrected' even though the class is
        // PreviewCorrectActivity, so callers must use the path exactly as written.
        routeMapper.put("/previewcorrected", PreviewCorrectActivity.class);
        routeMapper.put("/recordscreen", RecordScreenActivity.class);
    }

    @Override
    public String getHost() {
        return "record";
    }

}
