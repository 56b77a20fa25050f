package wkb.core2.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Form for the images issue: the members the board calls; saving is not written yet.
 */
public class ImageUtils {

    public static void saveImageToSD(Context context, String path, Bitmap bitmap, int quality) throws IOException {
        throw new IOException("not written yet");
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        return bitmap;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return bitmap;
    }
}
