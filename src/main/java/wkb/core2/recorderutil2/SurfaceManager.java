/*
 * Bridges a producer Surface to a consumer Surface through OpenGL. Frames written to the producer
 * land in an external OES texture, which drawImage renders through a crop filter and an optional
 * watermark filter onto a WindowSurface wrapping the consumer; the caller then sets a presentation
 * time and swaps buffers. Call initialize first, then setOutputSize before setCrop,
 * setWaterPosition or drawImage. In static frame-rate mode drawImage latches new frames itself and
 * keeps redrawing the last one. Otherwise the caller waits in awaitNewImage, which latches each
 * frame, before drawing.
 */
package wkb.core2.recorderutil2;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import net.calritix.filter.CropFilter;
import net.calritix.filter.WaterFilter;
import net.calritix.gles.EglCore;
import net.calritix.gles.GlUtil;
import net.calritix.gles.OpenGlUtils;
import net.calritix.gles.WindowSurface;

public class SurfaceManager implements SurfaceTexture.OnFrameAvailableListener {

    private Surface producterSurface;
    private SurfaceTexture producterSurfaceTexture;
    private int producterTextureId;

    private float[] matrix = {0, 1, 0, 1, 0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 0, 1};//上下翻转
    private boolean mStaticFrameRate;
    // Volatile: in static frame-rate mode the listener thread sets them without the lock and the
    // GL thread reads them in drawImage.
    private volatile boolean mFrameAvailable;//新帧可用布尔值
    private Object mFrameSyncObject;     // guards mFrameAvailable
    private volatile boolean mUpdateTexImage;


    private EglCore eglCore;
    private WindowSurface consumerSide;

    private CropFilter cropFilter;
    private WaterFilter waterFilter;
    private Bitmap watermark;

    public SurfaceManager() {
        eglCore = new EglCore();
        mFrameSyncObject = new Object();
    }

    public void initialize(Surface consumerSurface) {
        consumerSide = new WindowSurface(eglCore, consumerSurface, true);
        // The EGL context must be current before the OES texture is created on it.
        makeCurrent();

        producterTextureId = OpenGlUtils.getExternalOESTextureID();
        producterSurfaceTexture = new SurfaceTexture(producterTextureId);
        producterSurfaceTexture.setOnFrameAvailableListener(this);
        producterSurface = new Surface(producterSurfaceTexture);
    }

    public void setDefaultBufferSize(int width, int height) {
        producterSurfaceTexture.setDefaultBufferSize(width, height);
    }

    public void setOutputSize(int outputWidth, int outputHeight) {
        cropFilter = new CropFilter(outputWidth, outputHeight);
        waterFilter = new WaterFilter(outputWidth, outputHeight);
    }

    public void setCrop(float x, float y, float width, float height) {
        cropFilter.crop(x, y, width, height);
    }

    public void setWatermark(Bitmap bitmap) {
        this.watermark = bitmap;
    }

    public void setWaterPosition(float ww, float wh, float right, float bottom) {
        waterFilter.setPosition(ww, wh, right, bottom);
    }

    public void setStaticFrameRate(boolean staticFrameRate) {
        this.mStaticFrameRate = staticFrameRate;
    }

    /**
     * Takes nanoseconds and stamps the frame that the next swapBuffers sends to the consumer.
     */
    public void setPresentationTime(long presentationTimeNs) {
        consumerSide.setPresentationTime(presentationTimeNs);
        GlUtil.checkGlError("eglPresentationTimeANDROID");
    }

    public long getTimestamp() {
        return producterSurfaceTexture.getTimestamp();
    }

    public Surface getSurface() {
        return producterSurface;
    }

    public void swapBuffers() {
        consumerSide.swapBuffers();
    }

    public void makeCurrent() {
        consumerSide.makeCurrent();
    }

    public void release() {
        if (cropFilter != null) cropFilter.release();
        if (waterFilter != null) waterFilter.release();
        if (producterSurface != null) producterSurface.release();
        if (producterSurfaceTexture != null) producterSurfaceTexture.release();
        if (consumerSide != null) consumerSide.release();
        if (eglCore != null) eglCore.release();
        // The watermark bitmap is owned here from setWatermark on: release recycles it, so callers
        // must not draw it afterwards.
        if (watermark != null && !watermark.isRecycled()) watermark.recycle();
    }

    public void awaitNewImage() {
        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(2500);
                    if (!mFrameAvailable) {
                        // TODO: if "spurious wakeup", continue while loop
                        throw new RuntimeException("Camera frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            // Cleared under the lock so the next call waits for a fresh frame.
            mFrameAvailable = false;
        }
        // Latch the data.
        GlUtil.checkGlError("before updateTexImage");
        // Must run on the thread holding the EGL context; this path does not refresh matrix, so
        // the initial flip stays in use.
        producterSurfaceTexture.updateTexImage();
    }

    //将纹理绘制到缓存
    public boolean drawImage() {
        if (mStaticFrameRate) {
            // mFrameAvailable is never cleared in this mode, so after the first frame this returns
            // true on every call, redrawing the last latched image when nothing new has arrived.
            if (mFrameAvailable) {
                if (mUpdateTexImage) {
                    mUpdateTexImage = false;
                    producterSurfaceTexture.updateTexImage();
                    // Replaces the initial flip with the texture's own transform.
                    producterSurfaceTexture.getTransformMatrix(matrix);
                }

                cropFilter.drawFrame(producterTextureId, matrix);
                if (watermark != null) waterFilter.drawFrame(watermark, matrix);
                return true;
            } else return false;
        } else {
            // Draws whatever awaitNewImage latched last.
            cropFilter.drawFrame(producterTextureId, matrix);
            if (watermark != null) waterFilter.drawFrame(watermark, matrix);
            return true;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // Called on the listener's thread: static mode only raises flags for drawImage to poll,
        // while the other mode also wakes awaitNewImage.
        if (mStaticFrameRate) {
            mFrameAvailable = true;
            mUpdateTexImage = true;
        } else {
            synchronized (mFrameSyncObject) {
                mFrameAvailable = true;
                mUpdateTexImage = true;
                mFrameSyncObject.notifyAll();
            }
        }
    }
}
