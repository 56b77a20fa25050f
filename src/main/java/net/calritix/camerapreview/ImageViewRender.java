/*
 * Shows the camera preview as a plain View that paints a bitmap. The camera writes into an
 * offscreen SurfaceTexture, while each preview frame also arrives through onPreviewFrame. There
 * RenderScript converts the YUV bytes to an RGBA bitmap, and onDraw scales that bitmap to the
 * view. show() acts as a toggle: a call while the camera is open closes it. The front camera's
 * image is mirrored by flipping the view.
 */
package net.calritix.camerapreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import net.calritix.common.SensorUtils;

public class ImageViewRender extends View implements Render, Camera.PreviewCallback {
    /**
     * Set only after openCamera returns without throwing, and cleared by hide().
     */
    private boolean alreadyOpen;

    private Camera camera;
    private Context context;
    private SensorUtils sensorUtils;
    private SurfaceTexture surfacetexture;
    private CameraPreviewParams params;

    private Paint paint = new Paint();
    private Rect srcRect = new Rect(0, 0, 0, 0);
    private Rect dstRect = new Rect(0, 0, 0, 0);

    private int previewWidth;
    private int previewHeight;

    private Allocation aIn;//用来保存设置YUV数据
    private Allocation aOut;//用于保持RGB数据
    private Bitmap bmpout;//处理过得bitmap
    private RenderScript renderScript;//用于RGB创建bitmap
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;

    private StateChangeListener stateChangeListener;

    public ImageViewRender(Context context) {
        super(context);
        init(context);
    }

    public ImageViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // This texture only gives setPreviewTexture a target; frames are read through the preview
        // callback, and nothing here updates the texture.
        surfacetexture = new SurfaceTexture(10);
        sensorUtils = new SensorUtils(context, sensorListener);
    }

    @Override
    public void show(CameraPreviewParams params) throws Exception {
        this.params = params;

        // A call while open closes the preview, and the next call opens it again.
        if (alreadyOpen) {
            hide();
        } else {
            openCamera();
            alreadyOpen = true;
            sensorUtils.register();
        }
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
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The YUV frame is copied into aIn and converted into aOut, and that is copied into bmpout
        // in place; the same bitmap is reused for every frame.
        aIn.copyFrom(data);
        yuvToRgbIntrinsic.forEach(aOut);
        aOut.copyTo(bmpout);
        // invalidate() is posted so it runs on the UI thread, where onDraw then paints the updated
        // bitmap.
        post(new Runnable() {
            @Override
            public void run() {
                Log.d("######", System.nanoTime() + ", " + (bmpout == null));
                invalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bmpout != null) {
            // The whole bitmap is scaled to the whole view with no aspect correction, e.g. a
            // 640x480 frame is stretched over a 1080x1920 view.
            srcRect.right = bmpout.getWidth();
            srcRect.bottom = bmpout.getHeight();
            dstRect.right = getWidth();
            dstRect.bottom = getHeight();

            canvas.drawBitmap(bmpout, srcRect, dstRect, paint);
        }
    }

    private void openCamera() throws Exception {
        if (camera == null) {
            camera = CameraUtils.getDefaultCamera(params);
        }
        if (camera != null) {
            //调整size
            Camera.Size size = CameraUtils.setParameters(camera, params);
            previewWidth = size.width;
            previewHeight = size.height;
            if (params.showFrontCamera) {
                params.frontPreviewWidth = previewWidth;
                params.frontPreviewHeight = previewHeight;
            } else {
                params.previewWidth = previewWidth;
                params.previewHeight = previewHeight;
            }

            try {
                camera.setPreviewTexture(surfacetexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Setting the preview callback is what makes frames reach onPreviewFrame.
            camera.setPreviewCallback(ImageViewRender.this);
            camera.startPreview();
        }
        // The converter is sized from previewWidth and previewHeight, which are set above.
        initImageUtils();
    }

    private void stopCamera() {
        synchronized (Camera.class) {
            if (camera != null) {
                // Cleared first so no new frames reach onPreviewFrame while the converter is torn
                // down.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            // The converter goes with the camera; the next openCamera makes a new one.
            if (renderScript != null) {
                renderScript.destroy();
                renderScript = null;
            }
        }
    }

    private void flipImageView() {
        if (params.showFrontCamera) {
            // Front-camera frames are mirrored by flipping the whole view horizontally.
            setScaleX(-1);
        } else {
            setScaleX(1);
        }
    }

    private void initImageUtils() {
        try {
            renderScript = RenderScript.create(context);
            // U8_4 output gives four bytes per pixel, matching the ARGB_8888 bitmap that aOut
            // wraps.
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
            // Sized for YUV 4:2:0, a full luma plane plus two quarter-size chroma planes, e.g.
            // 640x480 gives 307200 + 153600 = 460800 bytes.
            int yuvCapacity = previewWidth * previewHeight * 3 / 2;
            aIn = Allocation.createSized(renderScript, Element.U8(renderScript), yuvCapacity);
            bmpout = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
            aOut = Allocation.createFromBitmap(renderScript, bmpout);
            yuvToRgbIntrinsic.setInput(aIn);
        } catch (Exception e) {
            // Any failure is only printed, and the mirror setting below is applied either way.
            e.printStackTrace();
        }

        flipImageView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private SensorUtils.TriggerListener sensorListener = new SensorUtils.TriggerListener() {
        @Override
        public void trigger() {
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
