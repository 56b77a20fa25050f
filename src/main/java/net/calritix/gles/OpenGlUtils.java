/*
 * Creates a GL texture name bound to the external-image target, the kind a SurfaceTexture fills
 * with camera or video frames. The one method generates a name, sets linear filtering and edge
 * clamping on that target, checks for a GL error and returns the name. It needs a current GL
 * context on the calling thread.
 */
package net.calritix.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class OpenGlUtils {

    /**
     * A new external (OES) texture for a SurfaceTexture, linear and clamped.
     */
    public static int getExternalOESTextureID() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // External-image textures accept only clamp-to-edge wrapping, so both axes are set to it.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("getExternalOESTextureID");
        return texture[0];
    }
}
