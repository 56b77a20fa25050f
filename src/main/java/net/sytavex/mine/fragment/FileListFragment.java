/*
 * Shows a paged list of the user's files, either lesson files or resource files depending on the
 * type argument, and lets the user tick files to select them. Refresh and load-more both POST the
 * paging start to the list endpoint that type chooses. The parsed typed list is widened to MyFile
 * items and handed to the base list. The adapter binds each row by its view type and reads and
 * writes the selected ids directly in the host activity's lists, so the activity owns the
 * selection and is told after every tick. type must be read in onLazyInitView before any request
 * or bind.
 */
package net.sytavex.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseSupportRecyclerViewFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.IChooseFileChild;
import net.sytavex.mine.activity.IChooseFileParent;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.LessonFile;
import net.sytavex.mine.bean.MyFile;
import net.sytavex.mine.bean.ResFile;
import net.sytavex.mine.manager.ResItemClickHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts must implement IChooseFileParent, because getParent casts the activity to it.
 */
public class FileListFragment extends BaseSupportRecyclerViewFragment<MyFile> implements IChooseFileChild {
    /**
     * Type code from the arguments: "10" loads lessons and "20" loads resources. It stays null
     * until onLazyInitView runs.
     */
    private String type;

    /**
     * Returns the interface type, so callers that need a fragment must cast it back, as the header
     * here does with ISupportFragment for the favorite list.
     */
    public static IChooseFileChild newInstance(String type) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // type is read here, after the base lazy init, so that refresh, load-more and binding all
        // see it; a switch on a still-null type throws NullPointerException.
        getIntentData();
    }

    private void getIntentData() {
        Bundle arguments = getArguments();
        type = arguments.getString("type");
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<MyFile> mData) {
        return new MultiItemQuickAdapter(mData);
    }

    /**
     * Both refresh and load-more reuse getData; which page is fetched depends only on what
     * getStart() returns when the body is built.
     */
    @Override
    protected void refresh(BaseQuickAdapter mAdapter, RefreshLayout mSwipeRefreshLayout) {
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter mAdapter, RefreshLayout mSwipeRefreshLayout, int pageIndex) {
        getData();
    }

    @Override
    public IChooseFileParent getParent() {
        // Throws ClassCastException if the activity does not implement IChooseFileParent, and
        // returns null once the fragment is detached, because getActivity() is then null.
        return (IChooseFileParent) getActivity();
    }

    @Override
    protected View getHeaderView() {
        // Tapping the header opens the favorite list for the same type on top of this fragment.
        View header = View.inflate(BaseApplication.getAppContext(), R.layout.mi_header_favorite, null);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start((ISupportFragment) FavoriteFileListFragment.newInstance(type));
            }
        });
        return header;
    }

    private void getData() {
        // A type other than "10" or "20" sends no request, so the list stays as it was.
        switch (type) {
            case "10":
                getLesson();
                break;
            case "20":
                getRes();
                break;
        }
    }

    private void getRes() {
        JSONObject body = new JSONObject();
        try {
            // getStart() comes from the base list and is sent as the paging start; a JSONException
            // here is only logged, and the body then goes out without start.
            body.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<ResFile>>> subscriber = new DefaultSubscriber<BaseResponse<List<ResFile>>>(getActivity(), false) {

            @Override
            protected void onSafeNext(BaseResponse<List<ResFile>> response) {
                List<ResFile> data = response.getData();
                List<MyFile> list = new ArrayList<>();
                // The copy into a List<MyFile> is needed because a List<ResFile> cannot be
                // assigned to a List<MyFile>. A null data list makes addAll throw
                // NullPointerException.
                list.addAll(data);
                updateList(list, response.getTotal(), false);
            }
        };
        // The subscriber is handed to the base fragment before it is subscribed to the request.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MineApiConstant.RES_LIST)
                .addJSONObjectBody(body)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ResFile>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private void getLesson() {
        JSONObject body = new JSONObject();
        try {
            body.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<LessonFile>>> subscriber = new DefaultSubscriber<BaseResponse<List<LessonFile>>>(getActivity(), false) {

            @Override
            protected void onSafeNext(BaseResponse<List<LessonFile>> response) {
                List<LessonFile> data = response.getData();
                List<MyFile> list = new ArrayList<>();
                list.addAll(data);
                updateList(list, response.getTotal(), false);
            }


        };
        addDisposableObserver(subscriber);
        // Same flow as getRes, but against the lesson endpoint and parsing LessonFile items.
        Rx2AndroidNetworking.post(MineApiConstant.LESSON_LIST)
                .addJSONObjectBody(body)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<LessonFile>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Both item types share one layout and differ only in binding. The library picks the view type
     * from each item's getItemType(), so the casts in convert hold only if every ResFile reports 0
     * and every LessonFile reports 1.
     */
    private class MultiItemQuickAdapter extends BaseMultiItemQuickAdapter<MyFile, BaseViewHolder> {

        public MultiItemQuickAdapter(List<MyFile> data) {
            super(data);
            // item type 1: lesson file, item type 0: resource file
            addItemType(1, R.layout.mi_item_myfile);
            addItemType(0, R.layout.mi_item_myfile);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyFile item) {
            switch (helper.getItemViewType()) {
                case 0:
                    ResFile resFile = (ResFile) item;

                    helper.setText(R.id.tv_name, resFile.getTitle());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort("resFile");
                        }
                    });
                    CheckBox cbSelectRes = (CheckBox) helper.getView(R.id.cb_select);
                    // The box is set again on every bind because row views are recycled. The id is
                    // boxed, so contains compares by Integer value.
                    cbSelectRes.setChecked(getChooseList().contains(resFile.getResid()));
                    helper.getView(R.id.cb_select).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox check = (CheckBox) v;
                            if (check.isChecked()) {
                                getChooseList().add(resFile.getResid());
                            } else {
                                // The cast selects remove(Object). Without it, remove(int) would
                                // treat the id as an index; for example, id 5 would drop the sixth
                                // entry or throw IndexOutOfBoundsException.
                                getChooseList().remove((Integer) resFile.getResid());
                            }
                            // The parent is told only after the shared list has changed, so it
                            // reads the new selection.
                            getParent().onFileChoose();
                        }
                    });
                    // Parses the raw creation time to millis and formats it back with TimeUtils'
                    // default pattern.
                    helper.setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(resFile.getCreatetime())));
                    helper.setImageResource(R.id.iv_logo, CommonUtils.getDrawableByExtension(resFile.getExtension()));
                    helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id is turned into a String with + "" for the preview request.
                            ResItemClickHelper.getPreviewResourceUrl(getActivity(), resFile.getResid() + "", resFile.getTitle());
                        }
                    });
                    break;
                case 1:
                    LessonFile lessonFile = (LessonFile) item;

                    helper.setText(R.id.tv_name, lessonFile.getTitle());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort("lessonFile");
                        }
                    });
                    CheckBox cbSelectLesson = (CheckBox) helper.getView(R.id.cb_select);
                    List<Integer> list = getChooseList();
                    // A null list, which getChooseList returns for an unknown type, shows the box
                    // unchecked.
                    cbSelectLesson.setChecked(null != list && list.contains(lessonFile.getResid()));
                    cbSelectLesson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox check = (CheckBox) v;
                            // The list is fetched again at click time instead of reusing the one
                            // from bind time. Both the list and the parent are null-checked, so a
                            // click with no list or no host just skips that step.
                            List<Integer> list = getChooseList();
                            if (check.isChecked()) {
                                if (null != list) {
                                    list.add(lessonFile.getResid());
                                }
                            } else {
                                if (null != list) {
                                    list.remove((Integer) lessonFile.getResid());
                                }
                            }
                            IChooseFileParent parent = getParent();
                            if (null != parent) {
                                parent.onFileChoose();
                            }
                        }
                    });
                    helper.setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(lessonFile.getCreatetime())));
                    helper.setImageResource(R.id.iv_logo, CommonUtils.getDrawableByExtension(lessonFile.getExtension()));
                    helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lessons open through the video preview; resources open through the
                            // resource preview.
                            ResItemClickHelper.getPreviewVideoUrl(getActivity(), lessonFile.getResid() + "", lessonFile.getTitle());
                        }
                    });
                    break;

            }
        }
    }

    /**
     * The adapter edits the returned list in place, so the selection lives in the activity's lists
     * and survives row recycling and reloads. Types other than "10" and "20" get null.
     */
    private List<Integer> getChooseList() {
        switch (type) {
            case "10":
                return getParent().getChooseLessonList();
            case "20":
                return getParent().getChooseResIdList();
        }
        return null;
    }
}
