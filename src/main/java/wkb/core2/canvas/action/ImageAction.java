package wkb.core2.canvas.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

import wkb.core2.R;
import wkb.core2.WkbConfig;
import wkb.core2.WkbCore;
import wkb.core2.util.BitmapUtil;
import wkb.core2.util.ImageLoader;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;

/**
 * Canvas action that shows a bitmap in an ImageView. The source URIs, remote URL and status are
 * stored as view tags rather than fields, so they travel with the view.
 */
public class ImageAction extends BaseAction {
    private Context mContext;

    public ImageAction(Context context) {
        mContext = context;
        actionType = 300001;
        imageView = new ImageView(mContext);
        imageView.setBackground(null);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        // setBackgroundColor gives the view a color drawable, so getBackground() here has a
        // drawable to set the alpha on.
        imageView.getBackground().setAlpha(100);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        superPath.setActionType(actionType);
        params.setSelectable(true);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Fits the image inside 80% of the canvas container and keeps its aspect ratio. Width is
     * capped first, and the already reduced size is then checked against the height cap, so both
     * limits hold. With a 1000x800 container the box is 800x640: 1600x400 becomes 800x200, and
     * 400x1600 becomes 160x640.
     */
    private void setSize(float width, float height) {
        float maxWidth = config.getCanvasContainerWidth() * 0.8f;
        float maxHeight = config.getCanvasContainerHeight() * 0.8f;

        if (width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        if (height > maxHeight) {
            width = width * maxHeight / height;
            height = maxHeight;
        }
        params.setWidth(width);
        params.setHeight(height);
    }

    public void setImageSrc(String uri) {
        imageView.setTag(R.id_2.tag_image_src, uri);
    }

    public void setImageSrc2(String uri) {
        imageView.setTag(R.id_2.tag_image_src2, uri);
    }

    public void setImageUrl(String url) {
        imageView.setTag(R.id_2.tag_image_url, url);
    }

    public String getImageSrc() {
        return (String) imageView.getTag(R.id_2.tag_image_src);
    }

    public String getImageSrc2() {
        return (String) imageView.getTag(R.id_2.tag_image_src2);
    }

    public String getImageUrl() {
        return (String) imageView.getTag(R.id_2.tag_image_url);
    }

    public void setImageStatus(String status) {
        imageView.setTag(R.id_2.tag_image_status, status);
        imageView.setAnimation(customAnimation);
    }

    public String getImageStatus() {
        return (String) imageView.getTag(R.id_2.tag_image_status);
    }

    public void revise() {
        // The angle modulo 90 keeps its sign. The correction applies only within 20 degrees of a
        // multiple of 90; otherwise degree stays 0 and nothing changes.
        float mAngle = MatrixUtils.getAngleFromMatrix(params().getMatrix()) % 90;
        float degree = 0;
        if (Math.abs(mAngle) <= 20) {
            degree = -mAngle;
        }
        // This branch needs |mAngle| of at least 70, so the division by |mAngle| never divides by
        // zero.
        if (90 - Math.abs(mAngle) <= 20) {
            degree = (90 - Math.abs(mAngle)) * mAngle / Math.abs(mAngle);
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-degree, rectF.centerX(), rectF.centerY());
            customAnimation.setMatrix(matrix);
            imageView.setAnimation(customAnimation);
            params.setMatrix(matrix);
            updateRect(matrix);
            drawBorder();
        }
    }

    @Override
    public void moveTo(float startX, float startY) {

    }

    @Override
    public void lineTo(float x, float y) {

    }

    @Override
    public void lineEnd(float x, float y) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {

    }

    @Override
    public boolean isAvailable() {
        return params.isVisible();
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        // Returns null for a hidden action or when the source URI cannot be decoded. The bitmap is
        // decoded to take its pixel size, and it is embedded only when there is no remote URL. A
        // remote image still loading has no source yet and keeps the URL and size it was read with.
        if (!isAvailable()) return null;
        String uri = getImageSrc();
        if (uri == null) {
            superPath.setMatrix(params.getMatrix());
            return superPath.toJson(imagePath);
        }
        Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(uri));
        if (bitmap == null) return null;

        String imageUrl = getImageUrl();
        if (imageUrl != null) {
            superPath.setBitmap(null);
            superPath.setImageUrl(imageUrl);
        } else {
            superPath.setBitmap(bitmap);
        }
        superPath.setWidth(bitmap.getWidth());
        superPath.setHeight(bitmap.getHeight());
        superPath.setMatrix(params.getMatrix());

        JSONObject json = superPath.toJson(imagePath);
        // Recycled only after superPath.toJson has used it.
        bitmap.recycle();
        return json;
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {
        // superPath is given the current matrix before parsing. The parsed matrix is then copied
        // back, and a failure there only logs and keeps the current matrix.
        superPath.setMatrix(params.getMatrix());
        superPath.parseJson(json, imagePath, version);
        try {
            params.setMatrix(superPath.getMatrix());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSize(superPath.getWidth(), superPath.getHeight());
        final String url = superPath.getImageUrl();
        // A remote image loads asynchronously. On completion it is written to a local file at
        // quality 50, and that file URI becomes both src and src2, so toJson and copy can later
        // decode from disk. A failed save is only logged and leaves the image without a source,
        // saved by its URL.
        if (url != null) {
            ImageLoader loader = new ImageLoader(new ImageLoader.StateListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    ImageAction.this.setImageBitmap(bitmap);
                    String uri = WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES + UUID.randomUUID() + ".gnp";
                    try {
                        ImageUtils.saveImageToSD(
                                WkbCore.INSTANCE.getContext(), uri, bitmap, 50);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    uri = "file://" + uri;
                    ImageAction.this.setImageSrc(uri);
                    ImageAction.this.setImageSrc2(uri);
                    ImageAction.this.setImageUrl(url);
                }
            });
            loader.load(url);
        } else {
            setImageBitmap(superPath.getBitmap());
            setImageSrc(superPath.getImageUri());
            setImageSrc2(superPath.getImageUri());
        }
        // After parsing, the view starts invisible and has status "tag_image_0".
        setImageStatus("tag_image_0");
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void restitute(Matrix nowMatrix) {

    }

    @Override
    public BaseAction copy() {
        // The copy decodes the bitmap again from the src URI and takes over the matrix. The URL
        // tag is not copied. A remote image still loading has no src, so there is nothing to copy.
        ImageAction action = new ImageAction(mContext);
        String uri = getImageSrc();
        if (uri == null) return null;
        action.setImageSrc(uri);
        action.setImageSrc2(getImageSrc2());
        action.setImageBitmap(BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(uri)));
        action.setImageStatus("tag_image_0");
        action.params().setMatrix(params.getMatrix());
        return action;
    }
}
