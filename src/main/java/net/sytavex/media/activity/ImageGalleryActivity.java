/*
 * Full-screen pager that previews the image URLs passed in the images extra, starting at the index
 * extra and showing a current/total label. One page view is inflated per image up front and kept
 * in photoViews. The pager adapter attaches and detaches those same views and loads the image each
 * time a page is instantiated. Tapping an image closes the screen with a fade.
 */
package net.sytavex.media.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.media.R;
import net.sytavex.media.view.ProgressPhotoView;

/**
 * 预览图片
 */
@RouteNode(path = "/imagegallery", desc = "预览图片")
public class ImageGalleryActivity extends BaseActivity {
    private static final String TAG = "ImageGalleryActivity";
    private ViewPager vp;
    private List<String> images;
    private int index;
    private List<View> photoViews;
    private AppCompatTextView tv_index;

    @Override
    protected int getLayoutResId() {
        return R.layout.re_image_gallery;
    }

    @Override
    protected void initView() {
        findView();
        getIntentData();
        // With no images, the pager gets no adapter and the index label is left unset.
        if (images == null || images.size() == 0) {
            return;
        }
        initPhotoView();
        initVp();

    }

    private void initPhotoView() {
        photoViews = new ArrayList<>();
        // All page views are inflated at once, one per image, before the adapter exists.
        for (int i = 0; i < images.size(); i++) {
            @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.media_photo_view, null);
            photoViews.add(view);
        }
    }

    private void initVp() {
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = photoViews.get(position);
                // The page object is the view itself, which isViewFromObject relies on.
                container.addView(view);
                ProgressPhotoView photoView = (ProgressPhotoView) view.findViewById(R.id.photoview);
                PhotoView imageView = (PhotoView) photoView.getImageView();
                if (imageView != null) {
                    // Tapping the image closes the gallery.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                // The image is loaded again each time a page is re-created after being destroyed.
                ImageLoadUtils.display(photoView, images.get(position));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only removed from the pager; it stays in photoViews for reuse.
                container.removeView(photoViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp.setCurrentItem(index);
        // Called directly so the label shows the starting page without depending on the
        // page-change listener.
        updateIndex(index);
    }

    private void updateIndex(int position) {
        // Adding 1 happens before string concatenation, so position 0 of 5 images shows 1/5.
        tv_index.setText(position + 1 + "/" + images.size());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        images = intent.getStringArrayListExtra("images");
        // The starting page defaults to the first image.
        index = intent.getIntExtra("index", 0);
    }

    private void findView() {
        vp = (ViewPager) findViewById(R.id.vp);
        tv_index = (AppCompatTextView) findViewById(R.id.tv_index);
    }


    @Override
    public void finish() {
        super.finish();
        // A fade animation plays on close.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }
}
