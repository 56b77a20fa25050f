/*
 * Shows the teacher's published homework in a paged pull-to-refresh list, and a tap on a row opens
 * that homework's summary screen. Refresh and load-more both go through getData. getData posts the
 * base class's current start offset and passes the parsed page and total to updateList. The
 * fragment listens on the default EventBus from onCreate to onDestroy, so a publish event, or a
 * successful re-login, triggers autoRefresh.
 */
package net.sytavex.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bilibili.basicbean.event.HomeworkPublishEvent;
import com.bilibili.basicbean.homework.HomeWork;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.homework.R;
import net.sytavex.homework.activity.HomeWorkGeneralizeActivity;
import net.sytavex.homework.api.HomeWorkApiConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业: the homework the teacher has published, newest first; a row opens its summary.
 */
public class HomeWorkFragment extends BaseRecyclerViewFragment<HomeWork> {

    @Override
    protected BaseQuickAdapter getAdapter(List<HomeWork> list) {
        return new BaseQuickAdapter<HomeWork, BaseViewHolder>(R.layout.ho_item_homework, list) {
            @Override
            protected void convert(BaseViewHolder helper, final HomeWork item) {
                helper.setText(R.id.tv_title, item.getTitle());
                // The end-time string is parsed to milliseconds and formatted again as two-digit
                // month/day plus 24-hour hour:minute inside the ho_deadline text.
                helper.setText(R.id.tv_time, getString(R.string.ho_deadline, TimeUtils.millis2String(
                        TimeUtils.string2Millis(item.getEndtime()), new SimpleDateFormat("MM/dd HH:mm"))));
                // Puts the submitted count and the assigned count side by side through the
                // ho_commit_count format.
                helper.setText(R.id.tv_commit, getString(R.string.ho_commit_count, item.getCommitnum(), item.getAppointnum()));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The summary screen gets the homework id and title through its launch
                        // intent.
                        startActivity(HomeWorkGeneralizeActivity.getLaunchIntent(getActivity(), item.getHwid(), item.getTitle()));
                    }
                });
            }
        };
    }

    /**
     * Refresh and load-more send the same request. Which page comes back depends only on what
     * getStart() returns at the moment of the call.
     */
    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {
        getData();
    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        // After the base class handles the re-login, the list is fetched again.
        autoRefresh();
    }

    private void getData() {
        DefaultSubscriber<BaseResponse<List<HomeWork>>> subscriber
                = new DefaultSubscriber<BaseResponse<List<HomeWork>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<HomeWork>> response) {
                List<HomeWork> list = response.getData();
                // A null data field becomes an empty list, so updateList always receives a list.
                // The total is passed on as the server reports it.
                updateList(list == null ? new ArrayList<HomeWork>() : list, response.getTotal());
            }

            @Override
            protected void _onError(WrapperException e) {
                // The default error handling runs first, then the pending refresh state is ended.
                // A successful response ends it through updateList instead.
                super._onError(e);
                finishAllRefreshState();
            }
        };
        // The subscriber is handed to the fragment's disposable tracking before the request
        // subscribes to it.
        addDisposableObserver(subscriber);
        JSONObject object = new JSONObject();
        try {
            // With a literal key and an int value, put does not throw in practice. The catch only
            // logs.
            object.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The io_main transformer sets which threads run the request and deliver the result to the
        // subscriber.
        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_HOMEWORK_LIST)
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<HomeWork>>>() {
                }).compose(RxSchedulers.<BaseResponse<List<HomeWork>>>io_main())
                .subscribe(subscriber);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the fragment's whole life. Without the matching unregister in
        // onDestroy, the bus would keep a reference to the destroyed fragment and keep calling it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A homework was published (ArrangeWorkActivity): reload once the list exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeworkPublish(HomeworkPublishEvent event) {
        // isInit comes from the base class. An event that arrives before the list exists is
        // dropped, not queued.
        if (isInit) {
            autoRefresh();
        }
    }
}
