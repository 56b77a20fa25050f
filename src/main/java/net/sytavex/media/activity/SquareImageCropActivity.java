/*
 * Crop screen that keeps the selection square, with free-style cropping off and bottom controls
 * hidden.
 */
package net.sytavex.media.activity;

import com.luojilab.router.facade.annotation.RouteNode;
import com.yalantis.ucrop.UCrop;

/**
 * 图片裁剪，固定方形比例
 */
@RouteNode(path = "/squareimagecrop", desc = "图片选择与裁剪，固定比例")
public class SquareImageCropActivity extends BaseImageCropActivity {

    /**
     * Builds new options on each call, and the 1:1 ratio makes the crop frame's width equal its
     * height.
     */
    @Override
    protected UCrop.Options getCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(false);
        options.setHideBottomControls(true);
        //方形
        options.withAspectRatio(1, 1);
        return options;
    }
}
