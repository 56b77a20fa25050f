/*
 * Collects a homework's name, description and up to six images, and hands them to a host screen
 * through the IHomeworkFragment getters. The images list holds picked image paths followed by an
 * empty placeholder string, which the flow layout adapter draws as an "add" tile. Tapping that
 * tile opens the image picker, and onActivityResult inserts the returned path before the
 * placeholder. addOrRemoveAddImg then drops the placeholder once six images exist, or restores it
 * after a delete. getImages strips the placeholder before the data leaves the fragment.
 */
package net.sytavex.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.ScreenUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.socks.library.KLog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.homework.R;

public class FillDescriptionFragment extends BaseFragment implements IHomeworkFragment {
    private static final String TAG = "FillDescriptionFragment";
    /**
     * Upper bound on real images; the list may hold one more entry, the placeholder, while below
     * this count.
     */
    private static final int MAX_IMG_COUNT = 6;
    private AppCompatEditText et_desc;
    private TagFlowLayout flow;
    private List<String> images;
    private TagAdapter<String> tagAdapter;
    private AppCompatEditText et_homework_name;
    /**
     * The first focus change on the name field, gained or lost, clears the prefilled date name;
     * every later change only moves the cursor to the end.
     */
    private boolean isFirstFocus = true;
    private static final int REQUEST_CHOOSE_HOMEWORK_IMAGE = 0x01;

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_fragment_work_depict;
    }

    @Override
    protected void initView(View view) {
        findView(view);
        initEditTextScroll();
        initImages();
        initFlowLayout();
    }

    private void initEditTextScroll() {
        et_homework_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isFirstFocus) {
                    et_homework_name.setText("");
                    isFirstFocus = false;
                } else {
                    checkLast();
                }
            }
        });
        long now = System.currentTimeMillis();

        // Month and day of the current time as two-digit strings; for example "03" and "15" are
        // joined with the month, day and homework strings to prefill the name.
        String month = TimeUtils.getString(now, new SimpleDateFormat("MM"), 0, 1000);
        String day = TimeUtils.getString(now, new SimpleDateFormat("dd"), 0, 1000);
        et_homework_name.setText(month + getString(R.string.month) + day + getString(R.string.day) + getString(R.string.homework));

        et_desc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_desc) {
                    // Only when the description overflows does the parent stop intercepting
                    // touches, so the text scrolls instead of the page; ACTION_UP hands
                    // interception back. Returning false leaves normal EditText touch handling in
                    // place.
                    if (canVerticalScroll(et_desc)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });


        et_desc.requestFocus();
    }

    private void checkLast() {
        String oldName = et_homework_name.getText().toString();
        // Keeps the cursor after the last character.
        et_homework_name.setSelection(oldName.length());
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动  false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // The content fits the visible area exactly, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // True when scrolled away from the top or not yet at the bottom. Example: content 500 and
        // visible 300 give a difference of 200; at scrollY 0 the check 0 < 199 holds, so true. A
        // negative difference (short content) with scrollY 0 gives false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    public static IHomeworkFragment newInstance() {
        FillDescriptionFragment fragment = new FillDescriptionFragment();
        return fragment;
    }


    private void initImages() {
        images = new ArrayList<>();
        // Starts with only the empty placeholder, so the first row shows just the add tile.
        images.add("");
    }

    private void initFlowLayout() {
        tagAdapter = new TagAdapter<String>(images) {
            @Override
            public View getView(FlowLayout parent, int position, String url) {
                View itemView;
                // An empty entry is the placeholder and gets the add layout; any other entry is a
                // path shown with a delete button.
                if (TextUtils.isEmpty(url)) {
                    //  add  view
                    itemView = LayoutInflater.from(getActivity()).inflate(R.layout.ho_item_add, parent, false);
                } else {
                    //  delete && image show view
                    itemView = LayoutInflater.from(getActivity()).inflate(R.layout.ho_item_delete_image, parent, false);
                    final ImageView imageView = itemView.findViewById(R.id.image);
                    View delete = itemView.findViewById(R.id.iv_delete);

                    ImageLoadUtils.display(imageView, url);

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the first entry equal to this path; addOrRemoveAddImg then
                            // puts back the placeholder if the list had been full.
                            images.remove(url);
                            addOrRemoveAddImg();
                            tagAdapter.notifyDataChanged();
                        }
                    });

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("images", (ArrayList<String>) getImages());
                            // The tile position doubles as the gallery index, which lines up with
                            // getImages because the placeholder, when present, is always last.
                            bundle.putInt("index", position);
                            UIRouter.getInstance().openUri(getActivity(), "vvtea://media/imagegallery", bundle);
                        }
                    });
                }


                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // Three tiles per row: screen width minus twice the px32 margin, divided by three.
                // For example a 1080 screen and a 40 margin give (1080 - 80) / 3 = 333.
                int imageSize = ((ScreenUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.px32) * 2) / 3);
                layoutParams.width = imageSize;
                layoutParams.height = imageSize;
                itemView.setLayoutParams(layoutParams);
                return itemView;
            }
        };

        flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The picker opens only for a tap on the last entry when it is the empty
                // placeholder; taps on image tiles fall through.
                if (images.size() <= MAX_IMG_COUNT &&
                        position == (images.size() - 1) && TextUtils.isEmpty(images.get(position))) {
                    UIRouter.getInstance().openUri(getActivity(), "vvtea://media/imagepick", null, REQUEST_CHOOSE_HOMEWORK_IMAGE);
                }
                return false;
            }
        });

        flow.setAdapter(tagAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_HOMEWORK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            // The picker returns the cropped image as a Uri under "cutImageUri"; its path is what
            // the list stores.
            Uri uri = data.getParcelableExtra("cutImageUri");

            if (uri == null) {
                return;
            }

            KLog.d(TAG, uri.getPath());

            // Inserts just before the last entry, which is the placeholder because the picker is
            // only opened from it.
            images.add(images.size() - 1, uri.getPath());
            addOrRemoveAddImg();
            tagAdapter.notifyDataChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls that arrive before initView has found the views.
        if (isVisibleToUser && et_desc != null) {
            et_desc.requestFocus();
        }
    }

    /**
     * add or remove add view
     */
    public void addOrRemoveAddImg() {
        if (images.size() == 0) {
            return;
        }
        // More than six entries means six images plus the placeholder, so the last entry is
        // dropped. Example: adding a sixth image makes seven entries, and the placeholder goes.
        if (images.size() > MAX_IMG_COUNT) {
            images.remove(images.size() - 1);
        } else {
            // Below the limit with no trailing placeholder, as after deleting from a full list of
            // six, the add tile is appended again.
            if (!TextUtils.isEmpty(images.get(images.size() - 1))) {
                images.add("");
            }
        }
    }

    private void findView(View view) {
        et_desc = view.findViewById(R.id.et_desc);
        flow = view.findViewById(R.id.flow);
        et_homework_name = view.findViewById(R.id.et_homework_name);
    }

    @Override
    public List<String> getImages() {
        // A null or empty list is returned as is; otherwise a new list without empty entries is
        // built, so callers never see the placeholder.
        if (images == null || images.size() == 0) {
            return images;
        }
        List<String> copyImgs = new ArrayList<>();
        for (String img : images) {
            if (!TextUtils.isEmpty(img)) {
                copyImgs.add(img);
            }
        }
        return copyImgs;
    }

    @Override
    public String getHomeworkDesc() {
        // Surrounding whitespace is trimmed; an all-blank description comes back empty.
        return et_desc.getText().toString().trim();
    }

    @Override
    public String getHomeworkName() {
        return et_homework_name.getText().toString().trim();
    }

    @Override
    public String getPublishTime() {
        // This fragment supplies no publish time, end time or class ids, so these getters return
        // null.
        return null;
    }

    @Override
    public String getEndTime() {
        return null;
    }

    @Override
    public List<String> getChooseClsid() {
        return null;
    }


}
