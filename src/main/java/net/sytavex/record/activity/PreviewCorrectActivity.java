package net.sytavex.record.activity;

import android.app.Activity;

import com.luojilab.router.facade.annotation.RouteNode;

/**
 * Route /previewcorrected of the record router.
 * Form for the correct-on-picture issue, which writes the screen.
 */
@RouteNode(path = "/previewcorrected", desc = "预览批改")
public class PreviewCorrectActivity extends Activity {
}
