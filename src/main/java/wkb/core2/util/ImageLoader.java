package wkb.core2.util;

import android.graphics.Bitmap;

/**
 * Loads an image from a URL and hands it over on the main thread.
 * Form for the images issue: the members the board calls; loading is not written yet.
 */
public class ImageLoader {
    private final StateListener listener;

    public ImageLoader(StateListener listener) {
        this.listener = listener;
    }

    public void load(String url) {
    }

    public interface StateListener {
        void onComplete(Bitmap bitmap);
    }
}
