package net.calritix.camerapreview.listener;

import net.calritix.camerapreview.CameraPreviewParams;

/**
 * Gets the preview window's position, size and facing when it closes.
 */
public interface CameraPreviewListener {
    void onParamsChange(CameraPreviewParams params);
}
