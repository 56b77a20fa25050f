package net.sytavex.homework.manager;

import android.app.Activity;

/**
 * Preview of a micro-lesson or resource: the mine component's helper does the work.
 */
public class ResItemClickHelper {

    public static void getPreviewVideoUrl(Activity activity, String resid, String title) {
        net.sytavex.mine.manager.ResItemClickHelper.getPreviewVideoUrl(activity, resid, title);
    }

    public static void getPreviewResourceUrl(Activity activity, String resid, String title) {
        net.sytavex.mine.manager.ResItemClickHelper.getPreviewResourceUrl(activity, resid, title);
    }
}
