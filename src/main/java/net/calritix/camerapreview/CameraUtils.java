/*
 * Static helpers around the legacy android.hardware.Camera API. A caller opens a camera with
 * getDefaultCamera, then passes it to setParameters. That call applies a frame-rate range, a
 * preview size chosen from the params, the NV21 format and a picture size, all in one
 * camera.setParameters call. It returns the preview size so the caller can size its view.
 * turnCurrentLayer is a separate bitmap scaling helper.
 */
package net.calritix.camerapreview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraUtils {
    /**
     * Opens a camera facing the way showFrontCamera asks. If several match, the lowest index is
     * returned; if none matches, null is returned.
     */
    public static Camera getDefaultCamera(CameraPreviewParams params) throws Exception {
        // Locking on Camera.class serializes opening between threads that go through this method.
        synchronized (Camera.class) {
            Camera camera = null;
            try {
                int cameraCount = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int i = 0; i < cameraCount && camera == null; ++i) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (params.showFrontCamera && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        camera = Camera.open(i);
                    }
                    if (!params.showFrontCamera && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        camera = Camera.open(i);
                    }
                }
            } catch (Exception e) {
                // Camera.open throws when the device cannot be connected; any such failure is
                // rethrown with this fixed message and without the original exception as cause.
                throw new Exception("camera is opened");
            }
            return camera;
        }
    }

    public static Camera.Size setParameters(Camera camera, CameraPreviewParams params) {
        Camera.Parameters cameraParameters = camera.getParameters();
        int[] range = getFpsRange(camera);
        cameraParameters.setPreviewFpsRange(range[0], range[1]);
        Camera.Size preSize;
        // A screenWidth of 0 selects the size closest to the current window size, matched in
        // landscape order; otherwise the widest size under a width cap is taken.
        if (params.screenWidth == 0) {
            preSize = getCloselyPreSize(false, params.width, params.height, cameraParameters.getSupportedPreviewSizes());
        } else {
            preSize = getPreviewSize(camera, params);
        }
        cameraParameters.setPreviewSize(preSize.width, preSize.height);
        //NV21
        cameraParameters.setPreviewFormat(ImageFormat.NV21);
        Camera.Size picSize = getPropPictureSize(cameraParameters.getSupportedPictureSizes(), 960);
        cameraParameters.setPictureSize(picSize.width, picSize.height);
        camera.setParameters(cameraParameters);
        return preSize ;
    }

    /**
     * An exact match wins; otherwise the size with the nearest width-to-height ratio wins, and the
     * first one wins a tie. For a 400 by 300 request, 640 by 480 (ratio 1.33) beats 1280 by 720
     * (1.78). An empty list, or a requested height of 0 that makes the ratio infinite, returns
     * null.
     */
    private static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth, int surfaceHeight, List<Camera.Size> preSizeList) {
        int reqTmpWidth;
        int reqTmpHeight;
        if (isPortrait) {
            reqTmpWidth = surfaceHeight;
            reqTmpHeight = surfaceWidth;
        } else {
            reqTmpWidth = surfaceWidth;
            reqTmpHeight = surfaceHeight;
        }

        for (Camera.Size size : preSizeList) {
            if ((size.width == reqTmpWidth) && (size.height == reqTmpHeight)) {
                return size;
            }
        }

        float mindiff = Float.MAX_VALUE;
        float ratio = (float) reqTmpWidth / reqTmpHeight;
        Camera.Size best = null;
        for (Camera.Size size : preSizeList) {
            float diff = Math.abs(ratio - (float) size.width / size.height);
            if (diff < mindiff) {
                mindiff = diff;
                best = size;
            }
        }
        return best;
    }

    /**
     * Only width is compared. The first listed size is kept even if it is above the cap, unless a
     * wider one fits. With widths 640, 1280 and 800 and a cap of 1080, the result is 800.
     */
    private static Camera.Size getPreviewSize(Camera camera, CameraPreviewParams params) {
        int maxWidth = 0;
        if (params.showFrontCamera) {
            maxWidth = 960;
        } else {
            maxWidth = params.screenWidth;
        }

        List<Camera.Size> list = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size size = list.get(0);
        for (int i = 0; i < list.size(); i++) {
            Camera.Size temp = list.get(i);
            if (temp.width > size.width && temp.width <= maxWidth) {
                size = temp;
            }
        }
        return size;
    }

    /**
     * Sorts the caller's list in place by ascending width; equal widths keep their order because
     * Collections.sort is stable. An empty list makes get(0) throw.
     */
    public static Camera.Size getPropPictureSize(List<Camera.Size> list, int minWidth){
        Collections.sort(list, new Comparator<Camera.Size>() {
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                if(lhs.width == rhs.width){
                    return 0;
                }else if(lhs.width > rhs.width){
                    return 1;
                }else {
                    return -1;
                }
            }
        });

        int i = 0;
        for(Iterator<Camera.Size> it = list.iterator(); it.hasNext(); i++){
            Camera.Size s = it.next();
            if((s.width >= minWidth)){
                break;
            }
        }
        // With widths 640, 1280 and 1920 and minWidth 960, the result is 1280. If no size reaches
        // minWidth, i equals the list size and index 0, the narrowest, is used.
        return list.get(i == list.size() ? 0 : i);
    }

    private static int[] getFpsRange(Camera camera) {
        List<int[]> fpsList = camera.getParameters().getSupportedPreviewFpsRange();
        // Takes the first range in the order the camera reports them.
        return fpsList.get(0);
    }

    /**
     * Returns the source scaled by the matrix. scaleX -1 with scaleY 1 gives a horizontally
     * mirrored copy of the same size, while 2 and 2 gives one twice as wide and high.
     */
    public static Bitmap turnCurrentLayer(Bitmap bitmap, float scaleX, float scaleY){
        Bitmap modifyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int w = modifyBitmap.getWidth();
        int h = modifyBitmap.getHeight();
        Canvas canvas = new Canvas(modifyBitmap);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        canvas.drawBitmap(dstBitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, w, h), null);
        return dstBitmap;

    }
}
