/*
 * Base crop screen that embeds a uCrop UCropFragment and returns the cropped image URI to its
 * caller. initView reads the source path from the imagePath extra and builds a UCrop request whose
 * output is a new PNG in the cache directory. It applies the source aspect ratio and the
 * subclass's options, then adds the fragment. The done button asks the fragment to crop and save,
 * and uCrop reports back through onCropFinish. On success the result is set and the screen closes;
 * errors are only logged.
 */
package net.sytavex.media.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.socks.library.KLog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;

import net.sytavex.media.R;

/**
 * 裁剪图片的Activity
 */

public abstract class BaseImageCropActivity extends BaseActivity implements UCropFragmentCallback {

    private TopBar topBar;
    private UCropFragment fragment;
    private String imagePath;

    @Override
    protected int getLayoutResId() {
        return R.layout.media_image_crop;
    }

    @Override
    protected void initView() {
        findView();
        initTopBar();
        // Must run before the UCrop request is built on the next line, since that request reads
        // imagePath.
        getIntentData();
        // Each crop writes to a separate cache file named from System.currentTimeMillis() with a
        // .png suffix.
        setupFragment(advanceConfig(basicConfig(UCrop.of(new Uri.Builder().scheme("file").appendPath(imagePath).build(), Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".png"))))));

    }

    private void initTopBar() {
        topBar.setCenterText(getSafeString(R.string.crop));
        topBar.setLeftIcon(R.drawable.re_ucrop_ic_cross, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightIcon(R.mipmap.re_ucrop_ic_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用保存文件方法
                if (fragment != null && fragment.isAdded()) {
                    fragment.cropAndSaveImage();
                }
            }
        });
    }

    private void findView() {
        topBar = (TopBar) findViewById(R.id.topBar);
    }

    public void setupFragment(UCrop uCrop) {
        // The fragment takes its configuration from the extras of the intent uCrop would use to
        // start its own activity.
        fragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, "UCropFragment")
                .commitAllowingStateLoss();
    }

    private UCrop basicConfig(UCrop uCrop) {
        return uCrop.useSourceImageAspectRatio();
    }

    private UCrop advanceConfig(UCrop uCrop) {
        // Options from the subclass are applied after the aspect-ratio setting from basicConfig.
        uCrop.withOptions(getCropOptions());
        return uCrop;
    }

    /**
     * 这里方便构造Options对象，抽象编写
     */
    abstract protected UCrop.Options getCropOptions();

    private void getIntentData() {
        Bundle b = getIntent().getExtras();
        if (b == null) {
            return;
        }
        imagePath = b.getString("imagePath");
    }

    @Override
    public void loadingProgress(boolean showLoader) {

    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        // Result codes other than RESULT_OK and UCrop.RESULT_ERROR are ignored, and the screen
        // stays open.
        switch (result.mResultCode) {
            case RESULT_OK:
                handleCropResult(result.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(result.mResultData);
                break;
        }
    }

    /**
     * 处理裁剪返回的结果
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        // With no output URI, nothing is returned and the screen stays open.
        if (resultUri != null) {
            KLog.d(resultUri.getPath());
            Intent intent = new Intent();
            // Callers read the cropped image under the key cutImageUri.
            intent.putExtra("cutImageUri", resultUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        // A failed crop is only logged, and the screen stays open.
        if (cropError != null) {
            KLog.e(cropError.getMessage());
        }
    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation applies on every path that finishes, including the close icon.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down);
    }
}
