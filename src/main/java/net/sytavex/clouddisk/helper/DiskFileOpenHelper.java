package net.sytavex.clouddisk.helper;

import android.app.Activity;
import android.os.Bundle;

import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.componentlib.router.ui.UIRouter;

import net.sytavex.clouddisk.bean.DiskFile;

/**
 * Opens a class-disk file: a video in the cloud-disk player (which records the watching), a pdf
 * in the pdf viewer, anything else in the web page.
 */
public class DiskFileOpenHelper {

    public static void open(Activity activity, int clsid, DiskFile file) {
        Bundle bundle = new Bundle();
        bundle.putString("title", file.getTitle());
        bundle.putString("url", file.getUrl());
        if (Constant.TYPE_MICRO_LESSON.equals(file.getType()) || "mp4".equalsIgnoreCase(file.getExtension())) {
            bundle.putInt("clsid", clsid);
            bundle.putInt("resid", file.getResid());
            UIRouter.getInstance().openUri(activity, "vvtea://media/clouddiskvideofullscreen", bundle);
        } else if ("pdf".equalsIgnoreCase(file.getExtension())) {
            UIRouter.getInstance().openUri(activity, "vvtea://media/scanpdf", bundle);
        } else {
            UIRouter.getInstance().openUri(activity, "vvtea://media/webdetail", bundle);
        }
    }
}
