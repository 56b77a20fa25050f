package wkb.core2.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image modes, applied in place.
 * Form for the images issue: the members the board calls; the filters are not written yet.
 */
public class ImageFilterUtils {

    public ImageFilterUtils(Context context) {
    }

    public Bitmap noiseReduction(Bitmap bitmap) {
        return bitmap;
    }

    public Bitmap binary(Bitmap bitmap) {
        return bitmap;
    }

    public Bitmap invert(Bitmap bitmap) {
        return bitmap;
    }
}
