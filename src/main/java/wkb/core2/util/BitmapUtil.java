package wkb.core2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Form for the images issue: the members the board calls; decoding is not written yet.
 */
public class BitmapUtil {

    /** A mutable bitmap of the image at uri, or null. */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        return null;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        return bitmap;
    }
}
