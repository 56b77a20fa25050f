/*
 * Lets the user pick one image from the album, with a camera entry, and routes it to a crop
 * screen. The picker fragment reports the choice through onBoxingFinish, and the "type" field
 * decides which crop activity opens. That activity's result returns through request code 69 in
 * onActivityResult. The cropped image's Uri is then passed back to this activity's own caller and
 * the screen closes.
 */
package net.sytavex.media.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bilibili.boxing.AbsBoxingActivity;
import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingViewFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.luojilab.component.componentlib.service.AutowiredService;
import com.luojilab.router.facade.annotation.Autowired;
import com.luojilab.router.facade.annotation.RouteNode;
import com.socks.library.KLog;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.media.R;

/**
 * 相册图片选择
 *
 */
@RouteNode(path = "/imagepick", desc = "相册选图片选择与裁剪压缩")
public class ImagePickActivity extends AbsBoxingActivity {
    private static final int TYPE_FREESTYLE_CROP = 0;
    private static final int TYPE_SQUARE_CROP = 1;
    /**
     * Filled from the intent by the autowire call in onCreate. 1 selects square cropping and any
     * other value selects free-style.
     */
    @Autowired
    int type = TYPE_FREESTYLE_CROP;
    private BoxingViewFragment mPickerFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_act_image_pick);
        // Reads the "type" extra into the field. It has to run before any call to toCorp, which
        // branches on that field.
        AutowiredService.Factory.getSingletonImpl().autowire(this);

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(true)
                .init();

        Boxing.of(new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.mipmap.re_camera_white));
        createToolbar();
        setTitleTxt(getBoxingConfig());
    }

    @Override
    @NonNull
    public AbsBoxingViewFragment onCreateBoxingView(final ArrayList<BaseMedia> medias) {
        // Looks up a fragment under the fixed tag first. A fragment restored by the fragment
        // manager after recreation is then reused instead of a second one being added over it.
        mPickerFragment = (BoxingViewFragment) getSupportFragmentManager().findFragmentByTag("com.bilibili.boxing_impl.ui.BoxingViewFragment");
        if (mPickerFragment == null) {
            mPickerFragment = (BoxingViewFragment) BoxingViewFragment.newInstance().setSelectedBundle(medias);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, mPickerFragment, "com.bilibili.boxing_impl.ui.BoxingViewFragment").commit();
        }

        return mPickerFragment;
    }

    @Override
    public void onBoxingFinish(final Intent intent, @Nullable final List<BaseMedia> medias) {
        // A null or empty selection leaves the picker open and starts nothing.
        if (medias == null || medias.size() == 0) {
            return;
        }
        KLog.i(medias.get(0).getPath());
        // Only the first item is used, matching the single-image mode set in onCreate.
        toCorp(medias.get(0));
    }

    private void toCorp(BaseMedia media) {
        // Example: type 1 opens SquareImageCropActivity, while 0, or any other number such as 2,
        // opens FreeStyleImageCropActivity.
        if (type != TYPE_SQUARE_CROP) {
            jump(media, FreeStyleImageCropActivity.class);
        } else {
            jump(media, SquareImageCropActivity.class);
        }

    }

    private void jump(BaseMedia media, Class activityClass) {
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", media.getPath());
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(bundle);
        // 69 is the value onActivityResult checks. Changing one without the other drops the crop
        // result.
        startActivityForResult(intent, 69);
    }

    private UCrop advanceConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(true);
        uCrop.withOptions(options);
        return uCrop;
    }


    private UCrop basicConfig(UCrop uCrop) {
        return uCrop.useSourceImageAspectRatio();
    }

    private void createToolbar() {
        final Toolbar openToolbar = (Toolbar) findViewById(R.id.nav_top_bar);
        setSupportActionBar(openToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        openToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void setTitleTxt(final BoxingConfig config) {
        final TextView title = (TextView) findViewById(R.id.pick_album_txt);
        // In video mode a fixed title without drawables is shown. Otherwise the picker fragment
        // drives the title text, so mPickerFragment must already have been set by
        // onCreateBoxingView.
        if (config.getMode() == BoxingConfig.Mode.VIDEO) {
            title.setText(com.bilibili.boxing_impl.R.string.boxing_video_title);
            title.setCompoundDrawables(null, null, null, null);
        } else {
            mPickerFragment.setTitleTxt(title);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @android.support.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or other request codes fall through and leave this screen open.
        if (resultCode == RESULT_OK && requestCode == 69) {
            // The crop activity's output is read under "cutImageUri", and the same key is used
            // toward this activity's caller.
            Uri cutImageUrl = data.getParcelableExtra("cutImageUri");
            KLog.d(cutImageUrl.getPath());
            Intent intent = new Intent();
            intent.putExtra("cutImageUri", cutImageUrl);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, including the one after a successful crop.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down);
    }
}
