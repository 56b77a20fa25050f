package net.calritix.camerapreview.magiccamera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView that renders itself on request, for the GL camera render.
 * Form for the media-on-the-board issue: the members GLSurfaceViewRender uses; the quad buffers
 * and texture handling are not written yet.
 */
public class MagicBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {
    protected int textureId = -1;
    protected FloatBuffer gLCubeBuffer;
    protected FloatBuffer gLTextureBuffer;
    protected int imageWidth;
    protected int imageHeight;

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void adjustSize(int rotation, boolean flipHorizontal, boolean flipVertical) {
    }

    protected void deleteTextures() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
