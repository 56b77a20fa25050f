package com.luojilab.component.basiclib.utils.imageload;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views with Glide, tied to the view's lifecycle.
 */
public final class ImageLoadUtils {

    private ImageLoadUtils() {
    }

    public static void display(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * The placeholder shows while loading and when the load fails.
     */
    public static void display(ImageView imageView, String url, @DrawableRes int placeholder) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
