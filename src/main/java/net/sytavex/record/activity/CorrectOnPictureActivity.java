package net.sytavex.record.activity;

import android.app.Activity;

import com.luojilab.router.facade.annotation.RouteNode;

/**
 * Route /correctonpicture of the record router.
 * Form for the correct-on-picture issue, which writes the screen.
 */
@RouteNode(path = "/correctonpicture", desc = "批改图片")
public class CorrectOnPictureActivity extends Activity {
}
