/*
 * Sets up EGL14 when constructed. It initializes the default display, picks one RGBA8888 config
 * that supports ES 2 and the recordable flag, and creates an ES 2 context on it; any failure
 * throws. The package methods create window surfaces from Surfaces, make one current, swap it and
 * stamp presentation times, all with that same display and context. release tears everything down,
 * and later release calls return early.
 */
package net.calritix.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL14 display and a GLES 2 context whose config can render into a recordable Surface (an
 * encoder's input).
 */
public class EglCore {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display;
    private EGLContext context;
    private EGLConfig config;

    public EglCore() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The version array receives the major number at index 0 and the minor at index 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one config is asked for and the first match is taken. A zero count means none
        // matched even though the call returned true.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("no EGL config for a recordable ES2 surface");
        }
        config = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // EGL_NO_CONTEXT as the share context means textures and programs are not shared with any
        // other context.
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        GlUtil.checkEglError("eglCreateContext");
    }

    EGLSurface createWindowSurface(Surface surface) {
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface,
                new int[]{EGL14.EGL_NONE}, 0);
        GlUtil.checkEglError("eglCreateWindowSurface");
        return eglSurface;
    }

    void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    void makeCurrent(EGLSurface surface) {
        // The call throws on failure instead of letting the caller draw with no current context.
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    boolean swapBuffers(EGLSurface surface) {
        // Failure comes back as false rather than an exception, and the caller decides what to do.
        return EGL14.eglSwapBuffers(display, surface);
    }

    void setPresentationTime(EGLSurface surface, long nsecs) {
        // Sets the timestamp, in nanoseconds, that the next swapBuffers on this surface attaches
        // to its frame, so it must be called before the swap.
        EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    /**
     * Ends the context on this thread and frees the display with all its surfaces.
     */
    public void release() {
        if (display == null) return;
        // The context is unbound from this thread before it is destroyed, and the display is
        // terminated last.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(display);
        // With display null, a second release returns at the guard.
        display = null;
        context = null;
    }
}
