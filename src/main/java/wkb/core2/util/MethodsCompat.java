/*
 * Thin static wrappers around Activity, MediaStore, Context, View and Window calls. Three of them
 * check the running SDK level and do nothing on older devices, and the other three call straight
 * through.
 */
package wkb.core2.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.io.File;

public class MethodsCompat {

    /**
     * Calls through with no runtime version check; the annotation only sets the API level that
     * lint assumes.
     */
    @TargetApi(5)
    public static void overridePendingTransition(final Activity activity, final int enter_anim, final int exit_anim) {
        activity.overridePendingTransition(enter_anim, exit_anim);
    }

    @TargetApi(7)
    public static Bitmap getThumbnail(final ContentResolver cr, final long origId, final int kind, final BitmapFactory.Options options) {
        return MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind, options);
    }

    /**
     * The platform can return null here when shared external storage is not available, so callers
     * must handle a null directory.
     */
    @TargetApi(8)
    public static File getExternalCacheDir(final Context context) {
        // 获得可用的外部存储器缓存目录
        return context.getExternalCacheDir();
    }

    @TargetApi(11)
    public static void recreate(final Activity activity) {
        // Below API 11 the activity is not recreated, and the call silently does nothing.
        if (Build.VERSION.SDK_INT >= 11) {
            activity.recreate();
        }
    }

    /**
     * 设置View是否开启硬件加速器,(API>=11)
     * @param view
     * @param layerType
     * @param paint
     */
    @TargetApi(11)
    public static void setLayerType(final View view, final int layerType, final Paint paint) {
        // On devices below API 11 the layer type is left unchanged.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(layerType, paint);
        }
    }

    @TargetApi(14)
    public static void setUiOptions(final Window window, final int uiOptions) {
        // On devices below API 14 the window's UI options are left as they are.
        if (Build.VERSION.SDK_INT >= 14) {
            window.setUiOptions(uiOptions);
        }
    }
}
