/*
 * Route table for the "media" host, mapping eleven paths to activity classes after the base
 * initMap setup. For six of those activities it also puts a map of parameter names to numeric
 * codes into paramsMapper, keyed by the activity class rather than the path. An activity with no
 * paramsMapper entry, such as AudioRecordActivity or ImageGalleryActivity, carries only its path
 * mapping.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import java.util.HashMap;

import net.sytavex.media.activity.AudioRecordActivity;
import net.sytavex.media.activity.CloudDiskVideoFullScreenPlayWithRecordActivity;
import net.sytavex.media.activity.FreeStyleImageCropActivity;
import net.sytavex.media.activity.FullScreenVideoPlayActivity;
import net.sytavex.media.activity.HomeWorkVideoFullScreenPlayWithRecordActivity;
import net.sytavex.media.activity.ImageGalleryActivity;
import net.sytavex.media.activity.ImagePickActivity;
import net.sytavex.media.activity.PortraitFullScreenVideoPlayActivity;
import net.sytavex.media.activity.ScanPdfActivity;
import net.sytavex.media.activity.SquareImageCropActivity;
import net.sytavex.media.activity.WebDetailActivity;

public class MediaUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/audiorecord", AudioRecordActivity.class);
        routeMapper.put("/clouddiskvideofullscreen", CloudDiskVideoFullScreenPlayWithRecordActivity.class);
        // Double-brace initialisation builds an anonymous HashMap subclass whose instance
        // initialiser fills the entries. Codes are stored exactly as written, and several names
        // here share one code, such as clsid and resid.
        paramsMapper.put(CloudDiskVideoFullScreenPlayWithRecordActivity.class, new HashMap<String, Integer>() {
            {
                put("clsid", 3);
                put("title", 8);
                put("resid", 3);
                put("url", 8);
            }
        });
        // Like the other routes without a paramsMapper entry, this path has only its class
        // mapping.
        routeMapper.put("/imagecrop", FreeStyleImageCropActivity.class);
        routeMapper.put("/screen/video", FullScreenVideoPlayActivity.class);
        paramsMapper.put(FullScreenVideoPlayActivity.class, new HashMap<String, Integer>() {
            {
                put("title", 8);
                put("url", 8);
            }
        });
        routeMapper.put("/homeworkvideofullscreen", HomeWorkVideoFullScreenPlayWithRecordActivity.class);
        // The keys are the plain video route's title and url plus resid and taskid. Because each
        // class has its own map, reusing a name across activities does not clash.
        paramsMapper.put(HomeWorkVideoFullScreenPlayWithRecordActivity.class, new HashMap<String, Integer>() {
            {
                put("title", 8);
                put("resid", 3);
                put("taskid", 3);
                put("url", 8);
            }
        });
        routeMapper.put("/imagegallery", ImageGalleryActivity.class);
        routeMapper.put("/imagepick", ImagePickActivity.class);
        paramsMapper.put(ImagePickActivity.class, new HashMap<String, Integer>() {
            {
                // The only parameter listed for image picking is "type".
                put("type", 3);
            }
        });
        routeMapper.put("/portraitfullscreenvideo", PortraitFullScreenVideoPlayActivity.class);
        routeMapper.put("/scanpdf", ScanPdfActivity.class);
        // The names and codes match FullScreenVideoPlayActivity's map, but this is a separate
        // instance, so editing one leaves the other unchanged.
        paramsMapper.put(ScanPdfActivity.class, new HashMap<String, Integer>() {
            {
                put("title", 8);
                put("url", 8);
            }
        });
        routeMapper.put("/squareimagecrop", SquareImageCropActivity.class);
        routeMapper.put("/webdetail", WebDetailActivity.class);
        paramsMapper.put(WebDetailActivity.class, new HashMap<String, Integer>() {
            {
                // The last route declares only "url" as a parameter.
                put("url", 8);
            }
        });
    }

    @Override
    public String getHost() {
        return "media";
    }

}
