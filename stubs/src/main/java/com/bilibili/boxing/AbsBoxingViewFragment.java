// Stand-in for Boxing (com.bilibili.boxing): the picker's work: the device's images from MediaStore
// (after the storage permission), the camera, and handing the pick to AbsBoxingActivity.
package com.bilibili.boxing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsBoxingViewFragment extends Fragment {
    private static final int REQUEST_CAMERA = 0x201;
    private static final int REQUEST_PERMISSION = 0x202;
    private static final String KEY_CAMERA_FILE = "boxing_camera_file";
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private File cameraFile;

    /** Nothing is preselected in single pick; kept for the builder chain. */
    public final AbsBoxingViewFragment setSelectedBundle(ArrayList<BaseMedia> selected) {
        return this;
    }

    protected BoxingConfig getConfig() {
        return Boxing.getConfig();
    }

    protected abstract void onMediaLoaded(List<BaseMedia> medias);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getPath());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ContextCompat.checkSelfPermission(getContext(), STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onMediaLoaded(loadImages());
        } else {
            // If the permission is refused, nothing follows and the grid stays empty, while the
            // library calls the fragment's onRequestPermissionError instead.
            requestPermissions(new String[]{STORAGE}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onMediaLoaded(loadImages());
        }
    }

    /** Newest first. */
    private List<BaseMedia> loadImages() {
        List<BaseMedia> medias = new ArrayList<>();
        // All images come from one query on the calling thread, with no paging, albums or videos,
        // while the library loads pages in the background.
        Cursor c = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) {
                    medias.add(new BaseMedia(path));
                }
            }
            c.close();
        }
        return medias;
    }

    /** Takes a picture into the cache; it becomes the pick. */
    protected final void startCamera() {
        Context context = getContext();
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "boxing");
        dir.mkdirs();
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".file.provider", cameraFile)
                : Uri.fromFile(cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
            onFinish(Collections.singletonList(new BaseMedia(cameraFile.getPath())));
        }
    }

    /**
     * The Intent passed on carries no extras here, while the library puts the picked media into it
     * as its result.
     */
    protected final void onFinish(List<BaseMedia> medias) {
        ((AbsBoxingActivity) getActivity()).onBoxingFinish(new Intent(), medias);
    }
}
