package net.calritix.camerapreview;

import android.view.View;

/**
 * One way of showing the camera preview inside CameraView.
 */
public interface Render {
    /** Opens the camera and fills the preview size of the chosen facing into params. */
    void show(CameraPreviewParams params) throws Exception;

    void hide();

    void setStateChangeListener(StateChangeListener listener);

    View getView();
}
