package com.luojilab.component.basiclib.utils.imageload;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import net.sytavex.media.view.ProgressPhotoView;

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

    /**
     * Loads into the view's PhotoView; its spinner shows until the picture is in or has failed.
     */
    public static void display(final ProgressPhotoView view, String url) {
        view.showProgress(true);
        Glide.with(view).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                view.showProgress(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                view.showProgress(false);
                return false;
            }
        }).into((ImageView) view.getImageView());
    }
}
