// Stand-in for Boxing (com.bilibili.boxing): holds the app's image loader for the picker's thumbnails.
package com.bilibili.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();
    private IBoxingMediaLoader loader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        this.loader = loader;
    }

    /**
     * Without init this draws nothing, whereas Boxing's own loader throws IllegalStateException.
     */
    public void displayThumbnail(ImageView img, String path, int width, int height) {
        if (loader != null) {
            loader.displayThumbnail(img, path, width, height);
        }
    }
}
