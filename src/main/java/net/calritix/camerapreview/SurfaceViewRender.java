/*
 * Shows the camera preview directly on this SurfaceView's surface through setPreviewDisplay, with
 * no per-frame processing. The camera opens only when show() has supplied params and the surface
 * exists, in whichever of show() or surfaceCreated comes second. Losing the surface only clears a
 * flag; the camera is released by hide(), which also unregisters the sensor whose triggers request
 * autofocus.
 */
package net.calritix.camerapreview;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

import net.calritix.common.SensorUtils;

public class SurfaceViewRender extends SurfaceView implements Render, SurfaceHolder.Callback {
    /**
     * Set after an open attempt in show() or surfaceCreated, including a failed one from
     * surfaceCreated; cleared only by hide().
     */
    private boolean alreadyOpen;
    /**
     * Follows the surface lifecycle: set in surfaceCreated and cleared in surfaceDestroyed.
     */
    private boolean isSurfaceCreated;

    private Camera camera;
    private SensorUtils sensorUtils;
    private SurfaceHolder surfaceHolder;
    private StateChangeListener stateChangeListener;
    private CameraPreviewParams params;

    public SurfaceViewRender(Context context) {
        super(context);
        init(context);
    }

    public SurfaceViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        alreadyOpen = false;
        isSurfaceCreated = false;

        surfaceHolder = getHolder();
        // Registered here, so a surface that exists before show() is still reported.
        surfaceHolder.addCallback(this);
        sensorUtils = new SensorUtils(context, sensorListener);
    }

    @Override
    public void show(CameraPreviewParams params) throws Exception {
        this.params = params;

        // The camera opens in whichever of show() or surfaceCreated runs second.
        if (!alreadyOpen && isSurfaceCreated) {
            openCamera();
            alreadyOpen = true;
        }

        // The sensor is registered even when the camera will only open later, in surfaceCreated.
        sensorUtils.register();
    }

    @Override
    public void hide() {
        stopCamera();
        alreadyOpen = false;
        sensorUtils.unregister();
    }

    @Override
    public void setStateChangeListener(StateChangeListener listener) {
        stateChangeListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;

        // Before show() there are no params, and show() opens the camera. Open errors are only
        // logged, yet alreadyOpen is set, so there is no retry until hide().
        if (!alreadyOpen && params != null) {
            try {
                openCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }

            alreadyOpen = true;
        }
    }

    private void openCamera() throws Exception {
        if (camera == null) {
            // An existing camera object is reused; a new one is fetched only after stopCamera has
            // nulled the field.
            camera = CameraUtils.getDefaultCamera(params);
        }
        if (camera != null) {
            //调整size
            Camera.Size size = CameraUtils.setParameters(camera, params);
            int width = size.width;
            int height = size.height;
            if (params.showFrontCamera) {
                params.frontPreviewWidth = width;
                params.frontPreviewHeight = height;
            } else {
                params.previewWidth = width;
                params.previewHeight = height;
            }

            try {
                // The preview draws straight into this view's surface; an IOException is only
                // printed, and startPreview still runs.
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            camera.startPreview();
        }
    }

    private void stopCamera() {
        // Uses the same Camera.class lock as the other renderers' stopCamera; the callback is
        // cleared, the preview stopped and the camera released in that order, then the field is
        // nulled for the next open.
        synchronized (Camera.class) {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Size changes need no action here; the preview keeps the parameters set in openCamera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The camera is not stopped here; only hide() releases it. A show() before the next
     * surfaceCreated waits for it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private SensorUtils.TriggerListener sensorListener = new SensorUtils.TriggerListener() {
        @Override
        public void trigger() {
            // Autofocus is requested only while a camera is held; an exception is printed and
            // ignored.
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
}
