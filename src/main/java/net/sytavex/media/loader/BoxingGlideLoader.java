/*
 * Supplies the Boxing picker with thumbnails by loading local image files through Glide; raw
 * display is left empty.
 */
package net.sytavex.media.loader;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;

public class BoxingGlideLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {
        // The file scheme prefix makes Glide read the absolute path as a local file URI.
        String path = "file://" + absPath;
        // Glide.with throws IllegalArgumentException for a destroyed activity context; in that
        // case the thumbnail is simply not loaded.
        try {
            Glide.with(img.getContext())
                    .load(path)
                    .into(img);
        } catch (IllegalArgumentException e) {
            //do nothing
        }
    }

    @Override
    public void displayRaw(@NonNull ImageView img, @NonNull String absPath, int width, int height, IBoxingCallback callback) {
        //don't override unless you know this method is invoked.
    }
}
