package net.sytavex.media.activity;

import com.luojilab.router.facade.annotation.RouteNode;
import com.yalantis.ucrop.UCrop;

/**
 * 图片裁剪，自由比例
 */
@RouteNode(path = "/imagecrop", desc = "图片裁剪，自由比例")
public class FreeStyleImageCropActivity extends BaseImageCropActivity {

    @Override
    protected UCrop.Options getCropOptions() {
        UCrop.Options options = new UCrop.Options();
        // The frame starts at the picture's own ratio and can be resized freely.
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(true);
        return options;
    }
}
