package net.calritix.camerapreview.magiccamera;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLES 2 view that draws itself when asked (requestRender), holding the quad a subclass draws
 * its texture on: gLCubeBuffer (corners bottom-left, bottom-right, top-left, top-right) and the
 * matching gLTextureBuffer.
 */
public class MagicBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    // image coordinates (origin top-left) of the quad's corners
    private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    protected int textureId = -1;
    protected FloatBuffer gLCubeBuffer;
    protected FloatBuffer gLTextureBuffer;
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected int imageWidth;
    protected int imageHeight;

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gLCubeBuffer = floatBuffer(CUBE);
        gLTextureBuffer = floatBuffer(TEXTURE);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * Turns the texture corners by rotation (a multiple of 90) and mirrors them; the quad keeps
     * filling the view, which is sized to the image.
     */
    protected void adjustSize(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] t = TEXTURE.clone();
        for (int r = 0; r < ((rotation / 90) % 4 + 4) % 4; r++) {
            for (int i = 0; i < t.length; i += 2) {
                float x = t[i];
                t[i] = t[i + 1];
                t[i + 1] = 1f - x;
            }
        }
        for (int i = 0; i < t.length; i += 2) {
            if (flipHorizontal)
                t[i] = 1f - t[i];
            if (flipVertical)
                t[i + 1] = 1f - t[i + 1];
        }
        gLCubeBuffer = floatBuffer(CUBE);
        gLTextureBuffer = floatBuffer(t);
    }

    /**
     * The camera texture lives as long as the GL thread, so a camera swap reopens onto the same
     * one; it goes when the view leaves the window.
     */
    protected void deleteTextures() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textureId = -1;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
