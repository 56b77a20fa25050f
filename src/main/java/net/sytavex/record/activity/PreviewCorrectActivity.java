/*
 * Shows a saved correction read-only by turning editable() off: no submit, no toolbar, locked
 * tags, its own board id.
 */
package net.sytavex.record.activity;

import com.luojilab.router.facade.annotation.RouteNode;

/**
 * 预览批改：批改过的图片（extra auditdata）连同笔迹与批注只读展示，批注可播放
 */
@RouteNode(path = "/previewcorrected", desc = "预览批改")
public class PreviewCorrectActivity extends CorrectOnPictureActivity {

    @Override
    protected boolean editable() {
        return false;
    }
}
