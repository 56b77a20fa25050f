/*
 * Applies one of three in-place pixel filters to an Android bitmap. Each filter reads every pixel
 * into an int array through pixels(), rewrites the array and writes it back with setPixels. It
 * then returns the same bitmap, so the bitmap must be mutable. The median filter reads from the
 * untouched copy and writes into a separate array, so pixels it has already filtered never feed
 * later windows. Every filter keeps each pixel's alpha byte.
 */
package wkb.core2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Image modes, applied in place to a mutable bitmap: noise reduction, black and white, invert.
 */
public class ImageFilterUtils {

    public ImageFilterUtils(Context context) {
    }

    /** Each pixel becomes the median of its 3x3 neighbourhood, per channel. */
    public Bitmap noiseReduction(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = pixels(bitmap);
        int[] dst = new int[src.length];
        // One nine-slot buffer per colour channel, reused for each pixel. median() sorts it in
        // place, which is harmless because all nine slots are refilled before the next use.
        int[][] ch = new int[3][9];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        // Border pixels repeat because clamp pulls coordinates back inside the
                        // image. At corner (0,0), dx and dy of -1 and 0 all land on (0,0), so that
                        // pixel fills four of the nine slots.
                        int p = src[clamp(y + dy, h) * w + clamp(x + dx, w)];
                        ch[0][n] = Color.red(p);
                        ch[1][n] = Color.green(p);
                        ch[2][n++] = Color.blue(p);
                    }
                }
                // Alpha is taken from the centre pixel, not filtered.
                dst[y * w + x] = Color.argb(Color.alpha(src[y * w + x]), median(ch[0]), median(ch[1]), median(ch[2]));
            }
        }
        bitmap.setPixels(dst, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Pixels brighter than the picture's mean grey turn white, the others black. */
    public Bitmap binary(Bitmap bitmap) {
        int[] px = pixels(bitmap);
        long sum = 0;
        for (int p : px) sum += grey(p);
        // Integer division floors the mean, and an empty bitmap gets 0 instead of a division by
        // zero.
        long mean = px.length == 0 ? 0 : sum / px.length;
        for (int i = 0; i < px.length; i++) {
            // A pixel must be strictly brighter than the mean to turn white, so an image where
            // every grey is 100 has mean 100 and turns entirely black.
            px[i] = (px[i] & 0xFF000000) | (grey(px[i]) > mean ? 0xFFFFFF : 0);
        }
        bitmap.setPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    public Bitmap invert(Bitmap bitmap) {
        int[] px = pixels(bitmap);
        // XOR with 0xFFFFFF sets each of R, G and B to 255 minus itself and leaves alpha alone, so
        // 0xFF102030 becomes 0xFFEFDFCF.
        for (int i = 0; i < px.length; i++) px[i] ^= 0xFFFFFF;
        bitmap.setPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }

    private static int grey(int p) {
        // Luma weights 0.299, 0.587 and 0.114 are kept in integer thousandths that sum to 1000, so
        // white gives 255*1000/1000 = 255.
        return (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
    }

    private static int clamp(int v, int size) {
        return v < 0 ? 0 : v >= size ? size - 1 : v;
    }

    private static int median(int[] v) {
        java.util.Arrays.sort(v);
        // With exactly nine sorted values, index 4 is the middle one.
        return v[4];
    }
}
