/*
 * Step in publishing a homework where the teacher chooses target classes and a publish time and
 * close time, handing the choices over through IHomeworkFragment getters. Classes come from a post
 * to the class-list endpoint, and those the server marks checked start out chosen. clsidList holds
 * the chosen class ids and decides each row's checkbox. The header row keeps publishTime and
 * closeTime as full timestamps, starting at now and 24 hours later, while showing a short
 * month/day form. The name, description and images getters return null.
 */
package net.sytavex.homework.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.allen.library.SuperTextView;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSupportFragment;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.homework.R;
import net.sytavex.homework.api.HomeWorkApiConstant;
import net.sytavex.homework.bean.ClassInfo;
import net.sytavex.homework.utils.TimePickerUtils;

public class PublishToClassFragment extends BaseSupportFragment implements IHomeworkFragment {
    RecyclerView rv;

    private BaseQuickAdapter<ClassInfo, BaseViewHolder> adapter;
    /**
     * Backing list handed to the adapter, so filling it in place and notifying the adapter shows
     * new classes.
     */
    private List<ClassInfo> classInfoList = new ArrayList<>();
    /**
     * Chosen class ids in selection order, returned live by getChooseClsid.
     */
    private List<String> clsidList = new ArrayList<>();
    /**
     * Full-form timestamps set in getHeaderView and replaced by the time pickers.
     */
    private String publishTime;
    private String closeTime;

    public static ISupportFragment newInstance() {
        return new PublishToClassFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_choose_publish_info;
    }

    @Override
    protected void initView(View view) {
        // The adapter must exist before getData runs, because the response callback calls
        // adapter.notifyDataSetChanged.
        findView(view);
        initRecyclerView();
        getData();
    }

    private void getData() {

        DefaultSubscriber<BaseResponse<List<ClassInfo>>> disposableObserver = new DefaultSubscriber<BaseResponse<List<ClassInfo>>>(getActivity(), true) {
            @Override
            public void onSafeNext(BaseResponse<List<ClassInfo>> baseResponse) {
                List<ClassInfo> data = baseResponse.getData();
                if (null != data && data.size() > 0) {
                    // A class that arrives checked is chosen, as its box shows.
                    for (ClassInfo info : data) {
                        if (info.checked()) {
                            // Ids are recorded before the rows are bound, so convert finds them in
                            // clsidList and checks their boxes.
                            clsidList.add(info.getClsid());
                        }
                    }
                    classInfoList.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        //加入订阅池
        addDisposableObserver(disposableObserver);

        Rx2AndroidNetworking.post(HomeWorkApiConstant.HOMEWORK_CLASS_LIST)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ClassInfo>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(disposableObserver);
    }

    /**
     * Tapping a row flips its checkbox and adds or removes the class id. The box shows whether
     * clsidList holds the id, so a rebound row keeps its choice.
     */
    private void initRecyclerView() {

        adapter = new BaseQuickAdapter<ClassInfo, BaseViewHolder>(R.layout.ho_item_class, classInfoList) {

            @Override
            protected void convert(final BaseViewHolder helper, final ClassInfo item) {
                helper.setText(R.id.tv_name, item.getClassname());
                helper.setChecked(R.id.cb, clsidList.contains(item.getClsid()));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The decision uses the checkbox's current state, which convert keeps in
                        // step with clsidList.
                        CheckBox checkBox = helper.getView(R.id.cb);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            clsidList.remove(item.getClsid());
                        } else {
                            checkBox.setChecked(true);
                            clsidList.add(item.getClsid());
                        }
                    }
                });
            }
        };

        // The header is added before the adapter is attached, so it sits above every class row.
        adapter.addHeaderView(getHeaderView());
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private View getHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.ho_publish_header, null);
        final SuperTextView stPublishTime = (SuperTextView) headerView.findViewById(R.id.st_publish_time);
        SuperTextView stEndTime = (SuperTextView) headerView.findViewById(R.id.st_end_time);
        //默认不定时， 发布时间是当前时间，截止时间是当前时间+1天
        publishTime = TimeUtils.millis2String(System.currentTimeMillis());
        stPublishTime.setRightString(getSafeString(R.string.right_now));

        // 86400000 ms is 24 hours; for example, opened at 10:00, the close time defaults to 10:00
        // the next day.
        long tomorrowMillis = System.currentTimeMillis() + 86400000L;
        closeTime = TimeUtils.millis2String(tomorrowMillis);
        stEndTime.setRightString(TimeUtils.millis2String(tomorrowMillis, new SimpleDateFormat("MM/dd HH:mm")));

        stPublishTime.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClickListener(final SuperTextView superTextView) {
                KeyboardUtils.hideSoftInput(PublishToClassFragment.this.getActivity());
                TimePickerUtils.showTimePicker(PublishToClassFragment.this.getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        // Stores the picked time as "yyyy-MM-dd HH:mm:ss" for the getter and shows
                        // it as "MM/dd HH:mm" in the row.
                        publishTime = TimeUtils.getString(date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), 0L, 1000);
                        superTextView.setRightString(TimeUtils.getString(date, new SimpleDateFormat("MM/dd HH:mm"), 0L, 1000));
                    }
                });
            }
        });

        stEndTime.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClickListener(final SuperTextView superTextView) {
                KeyboardUtils.hideSoftInput(PublishToClassFragment.this.getActivity());
                TimePickerUtils.showTimePicker(PublishToClassFragment.this.getActivity(), 86400000L, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Same two formats as the publish picker: full form stored for getEndTime,
                        // short form shown.
                        closeTime = TimeUtils.getString(date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), 0L, 1000);
                        superTextView.setRightString(TimeUtils.getString(date, new SimpleDateFormat("MM/dd HH:mm"), 0L, 1000));

                    }
                });
            }
        });
        return headerView;
    }

    private void findView(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv);
    }

    @Override
    public String getHomeworkName() {
        // This step does not supply a name, description or images, so those getters return null.
        return null;
    }

    @Override
    public String getHomeworkDesc() {
        return null;
    }

    @Override
    public List<String> getImages() {
        return null;
    }

    @Override
    public String getPublishTime() {
        return publishTime;
    }

    @Override
    public String getEndTime() {
        return closeTime;
    }

    @Override
    public List<String> getChooseClsid() {
        // The live list is returned, so later taps keep changing what a caller holds.
        return clsidList;
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard before the view is torn down, since the time picker clicks also
        // hide it.
        KeyboardUtils.hideSoftInput(PublishToClassFragment.this.getActivity());
        super.onDestroyView();
    }
}
