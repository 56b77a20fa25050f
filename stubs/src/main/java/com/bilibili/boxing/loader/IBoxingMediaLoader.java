// Stand-in for Boxing (com.bilibili.boxing.loader): the image loader the app supplies.
package com.bilibili.boxing.loader;

import android.support.annotation.NonNull;
import android.widget.ImageView;

public interface IBoxingMediaLoader {

    void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height);

    void displayRaw(@NonNull ImageView img, @NonNull String absPath, int width, int height, IBoxingCallback callback);
}
