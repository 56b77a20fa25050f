/*
 * Renders a chosen rectangle of an external OES texture across a fixed-size viewport. crop
 * rewrites the texture coordinates of a full-viewport quad. drawFrame builds the program on first
 * use, clears to opaque black, applies the SurfaceTexture matrix and draws through drawQuad, which
 * WaterFilter shares. The methods are synchronized, so crop may run on another thread while frames
 * draw; drawFrame and release need the GL context current.
 */
package net.calritix.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import net.calritix.gles.GlUtil;

import java.nio.FloatBuffer;

/**
 * Draws a part of an external (OES) texture over the whole output. The crop is in fractions of the
 * source, from its bottom-left corner.
 */
public class CropFilter {
    private static final String VERTEX =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";

    private final int width;
    private final int height;
    /**
     * The quad's corners in strip order are bottom-left, bottom-right, top-left and top-right, the
     * same order crop writes texture coordinates in.
     */
    private final FloatBuffer vertices = GlUtil.floatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private final FloatBuffer texCoords = GlUtil.floatBuffer(new float[8]);
    private int program;

    public CropFilter(int width, int height) {
        this.width = width;
        this.height = height;
        // The filter starts with the whole source.
        crop(0, 0, 1, 1);
    }

    public synchronized void crop(float x, float y, float width, float height) {
        // For example, crop(0.25, 0, 0.5, 1) spans x from 0.25 to 0.75 over the full height,
        // stretching the middle half across the output. drawFrame's matrix transforms these
        // coordinates afterwards.
        texCoords.put(new float[]{x, y, x + width, y, x, y + height, x + width, y + height});
        texCoords.position(0);
    }

    /**
     * matrix is the SurfaceTexture's transform of the texture coordinates.
     */
    public synchronized void drawFrame(int textureId, float[] matrix) {
        // The program is built on the first draw, where the GL context is current. After release,
        // the next draw builds it again.
        if (program == 0) program = GlUtil.createProgram(VERTEX, FRAGMENT);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        drawQuad(program, vertices, texCoords);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GlUtil.checkGlError("CropFilter.drawFrame");
    }

    /**
     * Assumes both buffers are already positioned at 0 and the program is in use. It ends by
     * unbinding the program, so every caller must call glUseProgram before its next draw.
     */
    static void drawQuad(int program, FloatBuffer vertices, FloatBuffer texCoords) {
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glUseProgram(0);
    }

    public synchronized void release() {
        // Deleting the program and zeroing the field lets a later drawFrame start over.
        if (program != 0) GLES20.glDeleteProgram(program);
        program = 0;
    }
}
