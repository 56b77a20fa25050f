/*
 * Shows the teacher's answered questions as a paged, refreshable list that opens a question's
 * detail page on tap. Refresh and load-more both send the same POST whose body carries only the
 * base class's current start offset. The parsed list and total go back to the base class through
 * updateList. Rows reuse the question-list layout with the notice hidden and swiping turned off.
 */
package net.sytavex.qa.fragment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseView.SwipeMenuView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.List;

import net.sytavex.qa.R;
import net.sytavex.qa.activity.QaDetailActivity;
import net.sytavex.qa.api.QaApiConstant;
import net.sytavex.qa.bean.QATeaListItem;

/**
 * Answered questions, paged by start.
 */
public class QAHistoryFragment extends BaseRecyclerViewFragment<QATeaListItem> {

    @Override
    protected BaseQuickAdapter getAdapter(List<QATeaListItem> data) {
        return new BaseQuickAdapter<QATeaListItem, BaseViewHolder>(R.layout.qa_list_item, data) {
            @Override
            protected void convert(BaseViewHolder helper, final QATeaListItem item) {
                helper.setText(R.id.tv_title, item.getDescription());
                // The server's updatetime is parsed to millis and then reformatted to month/day
                // and hour:minute, dropping the year and the seconds.
                helper.setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(item.getUpdatetime()),
                        new SimpleDateFormat("MM/dd HH:mm")));
                helper.setText(R.id.tv_username, item.getUsername());
                ImageLoadUtils.display((ImageView) helper.getView(R.id.iv_head), item.getUseravatar(), R.mipmap.def_user_icon);
                SuperTextView tvSubject = helper.getView(R.id.tv_subject);
                String subject = item.getSubject();
                // The badge colour is looked up from the full subject string, while only its first
                // character is shown, so "Math" shows as "M".
                tvSubject.setSolid(ContextCompat.getColor(mContext, CommonUtils.getSectionColor(subject)));
                // The empty check comes first because substring(0, 1) throws on an empty string; a
                // null or empty subject shows a blank badge.
                tvSubject.setText(TextUtils.isEmpty(subject) ? "" : subject.substring(0, 1));
                // History rows never show the notice, whatever questionflag holds.
                helper.setVisible(R.id.tv_notice, false);
                ((SwipeMenuView) helper.getView(R.id.sm)).setSwipeEnable(false);
                // The click target is the row root, and the question id is captured from this
                // row's item.
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(QaDetailActivity.getLaunchIntent(getActivity(), item.getQuestionid()));
                    }
                });
            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        // Refresh and load-more share one request; the page fetched depends only on getStart(),
        // which the base class is expected to move for each case.
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {
        getData();
    }

    private void getData() {
        // The subscriber is built first so it can be registered with addDisposableObserver before
        // the request is subscribed.
        DefaultSubscriber<BaseResponse<List<QATeaListItem>>> subscriber
                = new DefaultSubscriber<BaseResponse<List<QATeaListItem>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<QATeaListItem>> response) {
                updateList(response.getData(), response.getTotal(), true);
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // The error path ends the refresh and load-more indicators; without it the list
                // would keep spinning after a failed request.
                finishAllRefreshState();
            }
        };
        addDisposableObserver(subscriber);
        JSONObject object = new JSONObject();
        // A JSONException here is only logged, and the request is still sent with whatever the
        // body holds.
        try {
            object.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is parsed off the main thread and delivered on it through io_main, so
        // updateList touches views on the UI thread.
        Rx2AndroidNetworking.post(QaApiConstant.HISTORY_QA)
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<QATeaListItem>>>() {
                }).compose(RxSchedulers.<BaseResponse<List<QATeaListItem>>>io_main())
                .subscribe(subscriber);
    }
}
