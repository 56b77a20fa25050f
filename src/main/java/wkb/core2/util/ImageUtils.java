package wkb.core2.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving and resizing images. The board's ".gnp" files are PNGs.
 */
public class ImageUtils {

    /** Writes bitmap to path as PNG (JPEG for .jpg names), making its folder. */
    public static void saveImageToSD(Context context, String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG
                : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) throw new IOException("cannot write " + path);
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        return BitmapUtil.scaleBitmap(bitmap, ratio);
    }

    /** A copy stretched to width x height. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
