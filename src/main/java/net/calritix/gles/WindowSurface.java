/*
 * Wraps one EGL window surface that an EglCore makes on an Android Surface, and forwards
 * make-current, swap and presentation-time calls to that EglCore with the stored EGL surface.
 * release frees the EGL surface, and frees the Surface as well only when the constructor was asked
 * to.
 */
package net.calritix.gles;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on a Surface, drawn with the EglCore's context.
 */
public class WindowSurface {
    private final EglCore eglCore;
    private final EGLSurface eglSurface;
    private Surface surface;

    /**
     * releaseSurface: release also releases the Surface.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.eglSurface = eglCore.createWindowSurface(surface);
        // The Surface is kept only when ownership is handed over, so that release frees it;
        // otherwise the field stays null and the caller keeps the Surface.
        if (releaseSurface) this.surface = surface;
    }

    public void release() {
        eglCore.releaseSurface(eglSurface);
        // Nulling the field after freeing makes a second release skip the Surface.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }
}
