// Stand-in for uCrop (com.yalantis.ucrop): shows the picture under a crop frame (moved by dragging
// inside, resized from its corners) and saves the framed part of the bitmap to the output Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {
    private static final int MAX_SIDE = 2048;
    private UCropFragmentCallback callback;
    private Bitmap bitmap;
    private CropView cropView;

    public static UCropFragment newInstance(Bundle bundle) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (UCropFragmentCallback) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        try {
            bitmap = decode((Uri) args.getParcelable(UCrop.EXTRA_INPUT_URI));
        } catch (IOException e) {
            bitmap = null;
        }
        cropView = new CropView(getContext(), bitmap, args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X),
                args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y), args.getBoolean(UCrop.EXTRA_FREE_STYLE_CROP));
        return cropView;
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) {
            o.inSampleSize *= 2;
        }
        try (InputStream in = open(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }

    private InputStream open(Uri uri) throws FileNotFoundException {
        return getContext().getContentResolver().openInputStream(uri);
    }

    /**
     * The crop and the write run on the calling thread, and the result is reported before this
     * returns; the library crops in a background task and calls back later.
     */
    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        Uri output = getArguments().getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Intent data = new Intent();
        UCropResult result;
        try {
            if (bitmap == null) {
                throw new IOException("Cannot read " + getArguments().getParcelable(UCrop.EXTRA_INPUT_URI));
            }
            Rect r = cropView.getCropRect();
            Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
            // The format comes from the output path's extension, while the library takes it from
            // its options and writes JPEG by default, whatever the name.
            boolean png = output.getPath().toLowerCase().endsWith(".png");
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContext().getContentResolver().openOutputStream(output)) {
                cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Only the output Uri goes in the result; the library also adds the crop ratio, the
            // offsets and the output size.
            data.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            result = new UCropResult(Activity.RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra(UCrop.EXTRA_ERROR, e);
            result = new UCropResult(UCrop.RESULT_ERROR, data);
        }
        callback.loadingProgress(false);
        callback.onCropFinish(result);
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
