package net.calritix.camerapreview.magiccamera.filter.base;

import java.nio.FloatBuffer;

/**
 * Draws the camera's external texture with a beauty (smoothing) level.
 * Form for the media-on-the-board issue: the members GLSurfaceViewRender calls; the shader is
 * not written yet.
 */
public class MagicCameraInputFilter {

    public void init() {
    }

    public void setBeautyLevel(int level) {
    }

    public void setTextureTransformMatrix(float[] matrix) {
    }

    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        return 0;
    }

    public void onInputSizeChanged(int width, int height) {
    }
}
