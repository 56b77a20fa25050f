/*
 * Creates a GL texture for the external OES target that a camera SurfaceTexture writes into, with
 * linear filtering and clamp-to-edge wrapping.
 */
package net.calritix.camerapreview.magiccamera.utils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class OpenGlUtils {

    /** A new external (camera) texture, or -1 when GL gives none. Call on the GL thread. */
    public static int getExternalOESTextureID() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        // The array starts at 0, and GL never hands out 0 as a texture name, so 0 here means no
        // texture was made.
        if (texture[0] == 0) return -1;
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }
}
