/*
 * Overlays a bitmap as an alpha-blended watermark in the bottom-right corner of a fixed-size
 * viewport. It draws on top of whatever is already there, since it never clears. setPosition sets
 * the quad's size. drawFrame creates the program and a 2D texture on first use and uploads the
 * bitmap only when a different Bitmap object is passed. It draws through CropFilter.drawQuad with
 * blending enabled just for that draw.
 */
package net.calritix.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import net.calritix.gles.GlUtil;

import java.nio.FloatBuffer;

/**
 * Draws a watermark bitmap, blended, at the bottom-right corner of the output. Nothing is drawn
 * until setPosition places it.
 */
public class WaterFilter {
    private static final String VERTEX =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord.xy;\n" +
            "}\n";
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";

    private final int width;
    private final int height;
    private final FloatBuffer vertices = GlUtil.floatBuffer(new float[8]);
    // bitmap rows run top down
    private final FloatBuffer texCoords = GlUtil.floatBuffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});
    private int program;
    private int texture;
    private Bitmap uploaded;

    public WaterFilter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The watermark is w x h in a window of windowWidth x windowHeight, scaled with it to the output.
     */
    public synchronized void setPosition(float w, float h, float windowWidth, float windowHeight) {
        // For example, w 100 of windowWidth 400 gives left = 1 - 0.5 = 0.5, and h 50 of
        // windowHeight 800 gives top = -1 + 0.125 = -0.875. The quad then covers the right 25% of
        // the width and the bottom 6.25% of the height, the same proportions as in the window.
        float left = 1 - 2 * w / windowWidth;
        float top = -1 + 2 * h / windowHeight;
        vertices.put(new float[]{left, -1, 1, -1, left, top, 1, top});
        vertices.position(0);
    }

    /**
     * The bitmap keeps its own orientation; the frame's matrix does not apply to it.
     */
    public synchronized void drawFrame(Bitmap bitmap, float[] matrix) {
        // The program and the texture are made together, so a nonzero program implies a texture
        // exists. release relies on this to delete both.
        if (program == 0) {
            program = GlUtil.createProgram(VERTEX, FRAGMENT);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
        }
        // Nothing is cleared here, so the watermark lands on whatever was already drawn into this
        // frame.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The upload is keyed on object identity: pixels changed inside the same Bitmap object are
        // not sent again unless release runs first. The texture parameters are set only here,
        // while this texture is bound.
        if (uploaded != bitmap) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            uploaded = bitmap;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending: output = source * alpha + destination * (1 - alpha), so
        // transparent bitmap pixels leave the frame visible.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(program);
        CropFilter.drawQuad(program, vertices, texCoords);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("WaterFilter.drawFrame");
    }

    public synchronized void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        program = 0;
        // Clearing uploaded makes the next draw upload the bitmap into the freshly created
        // texture.
        uploaded = null;
    }
}
