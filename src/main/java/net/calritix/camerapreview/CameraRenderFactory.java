/*
 * Maps a render type string to a new Render implementation that CameraView places in its preview
 * area.
 */
package net.calritix.camerapreview;

import android.content.Context;

public class CameraRenderFactory {
    public static final String IMAGEVIEWRENDER = "IMAGEVIEWRENDER";
    public static final String SURFACEVIEWRENDER = "SURFACEVIEWRENDER";
    public static final String GLSURFACEVIEWRENDER = "GLSURFACEVIEWRENDER";

    public static Render getRender(Context context, String type){
        Render render = null;
        // A type matching none of the three constants returns null, and a null type makes the
        // string switch throw NullPointerException.
        switch (type){
            case IMAGEVIEWRENDER:
                render = new ImageViewRender(context);
                break;
            case SURFACEVIEWRENDER:
                render = new SurfaceViewRender(context);
                break;
            case GLSURFACEVIEWRENDER:
                render = new GLSurfaceViewRender(context);
                break;
        }
        return render;
    }
}
