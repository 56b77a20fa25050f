/*
 * Shows the camera preview through OpenGL. The camera writes into a SurfaceTexture bound to an
 * external OES texture. Each new frame requests a render, and the render latches that frame and
 * draws it through MagicCameraInputFilter. The camera opens once show() has supplied params and
 * the GL surface exists, whichever of the two comes second, and the object lock guards alreadyOpen
 * and isSurfaceCreated. hide() releases the camera and textures and unregisters the sensor, whose
 * triggers request autofocus.
 */
package net.calritix.camerapreview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.calritix.camerapreview.listener.ICameraOperation;
import net.calritix.camerapreview.magiccamera.MagicBaseView;
import net.calritix.camerapreview.magiccamera.filter.base.MagicCameraInputFilter;
import net.calritix.camerapreview.magiccamera.utils.MagicParams;
import net.calritix.camerapreview.magiccamera.utils.OpenGlUtils;
import net.calritix.common.SensorUtils;

public class GLSurfaceViewRender extends MagicBaseView implements Render, ICameraOperation {
    /**
     * Set once an open has been attempted by show() or onSurfaceCreated, and cleared only by
     * hide(); while it is set, neither path opens the camera again.
     */
    private boolean alreadyOpen;
    /**
     * Written by onSurfaceCreated and read by show(), each time only under the object lock.
     */
    private boolean isSurfaceCreated;

    private Camera camera;
    private SurfaceTexture surfaceTexture;

    private StateChangeListener stateChangeListener;
    private MagicCameraInputFilter cameraInputFilter;

    private SensorUtils sensorUtils;
    private CameraPreviewParams params;

    /**
     * Last zoom level applied by setZoom; it starts at 0 and hide() does not reset it.
     */
    private int mZoom;

    public GLSurfaceViewRender(Context context) {
        this(context, null);
    }

    public GLSurfaceViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MagicParams.context is a static field, so it holds the context of the most recently
        // built view.
        MagicParams.context = context;
        sensorUtils = new SensorUtils(context, sensorListener);
    }

    @Override
    public void show(CameraPreviewParams params) throws Exception {
        this.params = params;
        getHolder().addCallback(this);

        // If the surface does not exist yet, onSurfaceCreated opens the camera later. The lock
        // keeps this and the GL thread's onSurfaceCreated from both opening it.
        synchronized (this) {
            if (!alreadyOpen && isSurfaceCreated) {
                openCamera();
                alreadyOpen = true;
            }
        }

        // The filter exists only after onSurfaceCreated; if show() runs first, the level set there
        // applies instead. Here the front camera gets level 1 and any other camera 0.
        if (cameraInputFilter != null) {
            if (!this.params.showFrontCamera) {
                cameraInputFilter.setBeautyLevel(0);
            } else {
                cameraInputFilter.setBeautyLevel(1);
            }
        }

        sensorUtils.register();
    }

    @Override
    public void hide() {
        // The camera and textures are released first, then alreadyOpen is cleared so a later
        // show() or onSurfaceCreated opens again.
        stopCamera();
        alreadyOpen = false;
        sensorUtils.unregister();
    }

    @Override
    public void setStateChangeListener(StateChangeListener listener) {
        stateChangeListener = listener;
    }

    /*-----------GL操作-------------*/
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        if (cameraInputFilter == null) {
            cameraInputFilter = new MagicCameraInputFilter();
        }
        // init() runs on each onSurfaceCreated, even when the filter object is reused.
        cameraInputFilter.init();
        // Before show() there are no params; show() then sets its own level.
        if (params == null || !params.showFrontCamera) {
            cameraInputFilter.setBeautyLevel(0);
        } else {
            cameraInputFilter.setBeautyLevel(6);
        }

        // -1 means no texture has been created yet
        if (textureId == -1) {
            textureId = OpenGlUtils.getExternalOESTextureID();
            if (textureId != -1) {
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
            }
        }

        // This runs on the GL thread, so open errors go to the listener instead of being thrown.
        // alreadyOpen is set even on failure, so neither path retries until hide(). Before show()
        // there are no params, and show() opens the camera.
        synchronized (this) {
            isSurfaceCreated = true;

            if (!alreadyOpen && params != null) {
                try {
                    openCamera();
                } catch (Exception e) {
                    if (stateChangeListener != null)
                        stateChangeListener.onStateChange(e.getMessage());
                }
                alreadyOpen = true;
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        // Null when getExternalOESTextureID returned -1 or before onSurfaceCreated; then nothing
        // is drawn.
        if (surfaceTexture == null) {
            return ;
        }
        // updateTexImage latches the newest camera frame onto the external texture on this GL
        // thread; the 16 floats are that frame's 4x4 texture transform, which the filter applies
        // to its texture coordinates.
        surfaceTexture.updateTexImage();
        float[] mtx = new float[16];
        surfaceTexture.getTransformMatrix(mtx);
        cameraInputFilter.setTextureTransformMatrix(mtx);
        cameraInputFilter.onDrawFrame(textureId, gLCubeBuffer, gLTextureBuffer);
    }

    private void openCamera() throws Exception {
        if (camera == null) {
            // An existing camera object is reused; a new one is fetched only when none is held.
            camera = CameraUtils.getDefaultCamera(params);
        }
        if (camera != null) {
            //调整size
            Camera.Size size = CameraUtils.setParameters(camera, params);
            imageWidth = size.width;
            imageHeight = size.height;
            if (params.showFrontCamera) {
                params.frontPreviewWidth = imageWidth;
                params.frontPreviewHeight = imageHeight;
            } else {
                params.previewWidth = imageWidth;
                params.previewHeight = imageHeight;
            }

            try {
                // An IOException is only printed; the preview still starts.
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The filter learns the input size before startPreview begins sending frames.
            cameraInputFilter.onInputSizeChanged(imageWidth, imageHeight);
            adjustSize(0, false, true);

            camera.startPreview();
        }
        // Runs after every open attempt, even when getDefaultCamera returned null, reporting
        // whatever imageWidth and imageHeight then hold.
        if (onCameraOpenedListener != null) {
            onCameraOpenedListener.opened(imageWidth, imageHeight);
        }
    }
    private OnCameraOpenedListener onCameraOpenedListener;

    public void setOnCameraOpenedListener(OnCameraOpenedListener listener) {
        onCameraOpenedListener = listener;
    }

    @Override
    public int getMaxZoom() {
        // -1 means no camera or no zoom support; otherwise the result is the device maximum capped
        // at 40, e.g. a maximum of 99 gives 40 and 30 gives 30.
        if (camera == null) {
            return -1;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return -1;
        }

        int level = parameters.getMaxZoom();
        return (level > 40) ? 40 : parameters.getMaxZoom();
    }

    @Override
    public void setZoom(int zoom) {
        // Without a camera or zoom support the call is ignored and mZoom keeps its old value.
        if (camera == null) {
            return ;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return ;
        }

        // zoom is not clamped here; callers keep it within 0..getMaxZoom(). mZoom changes only
        // after setParameters returns.
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
        mZoom = zoom;
    }

    @Override
    public int getZoom() {
        return mZoom;
    }

    private void stopCamera() {
        // Uses the same Camera.class lock as the other renderers' stopCamera, so one release
        // sequence does not interleave with another.
        synchronized (Camera.class) {
            if (camera != null) {
                // The preview callback is cleared before stopPreview and release; camera is then
                // nulled so openCamera fetches a new one.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            deleteTextures();
        }
    }

    public void takeCamera(Camera.PictureCallback listener) {
        if (camera != null) {
            // With null shutter and raw callbacks, only the JPEG result reaches listener; without
            // a camera the call does nothing.
            camera.takePicture(null, null, listener);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Each new camera frame asks for a render, and onDrawFrame then latches it with
            // updateTexImage.
            requestRender();
        }
    };

    private SensorUtils.TriggerListener sensorListener = new SensorUtils.TriggerListener() {
        @Override
        public void trigger() {
            // Autofocus is requested only while a camera is held; an exception from autoFocus is
            // printed and ignored.
            if (camera != null) {
                try {
                    camera.autoFocus(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public View getView() {
        return this;
    }


    public interface OnCameraOpenedListener {
        /**
         * Receives the preview size chosen in openCamera.
         */
        void opened(int width, int height);
    }
}
