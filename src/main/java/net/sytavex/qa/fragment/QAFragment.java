/*
 * Single-page list of questions loaded from TEA_NO_ANSWER_LIST. Load-more is switched off, and
 * refresh calls getData, which posts with no body. The response carries the items plus a logbtn
 * flag. The flag decides whether an empty result shows the empty view or the content, and whether
 * the footer that opens QAHistoryActivity is visible. Rows show the same fields as the classic
 * list and open the detail screen when tapped, but their swipe menu is disabled.
 */
package net.sytavex.qa.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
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

import java.text.SimpleDateFormat;
import java.util.List;

import net.sytavex.qa.R;
import net.sytavex.qa.activity.QAHistoryActivity;
import net.sytavex.qa.activity.QaDetailActivity;
import net.sytavex.qa.api.QaApiConstant;
import net.sytavex.qa.bean.QATeaList;
import net.sytavex.qa.bean.QATeaListItem;

/**
 * 老师答疑中未回答的问题
 */

public class QAFragment extends BaseRecyclerViewFragment<QATeaListItem> {
    public static Fragment newInstance() {
        return new QAFragment();
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<QATeaListItem> data) {
        // Binding matches QAClassicFragment: the time is formatted as MM/dd HH:mm, the subject
        // badge is coloured by subject and shows its first character, and the notice is visible
        // only for flag "1".
        return new BaseQuickAdapter<QATeaListItem, BaseViewHolder>(R.layout.qa_list_item, data) {

            @Override
            protected void convert(BaseViewHolder helper, final QATeaListItem item) {
                helper.setText(R.id.tv_title, item.getDescription());
                helper.setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(item.getUpdatetime()),
                        new SimpleDateFormat("MM/dd HH:mm")));
                helper.setText(R.id.tv_username, item.getUsername());
                ImageView imageView = helper.getView(R.id.iv_head);
                ImageLoadUtils.display(imageView, item.getUseravatar(), R.mipmap.def_user_icon);
                String questionflag = item.getQuestionflag();
                SuperTextView tv_subject = helper.getView(R.id.tv_subject);
                String subject = item.getSubject();
                tv_subject.setSolid(ContextCompat.getColor(BaseApplication.getAppContext(), CommonUtils.getSectionColor(subject)));
                tv_subject.setText(TextUtils.isEmpty(subject) ? "" : subject.substring(0, 1));
                helper.setVisible(R.id.tv_notice, "1".equals(questionflag));
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = item.getQuestionid();
                        Intent intent = QaDetailActivity.getLaunchIntent(getActivity(), id);
                        startActivity(intent);
                    }
                });
                SwipeMenuView swipeMenu = helper.getView(R.id.sm);
                // Both left swipe and swiping as a whole are turned off, so the swipe menu in
                // qa_list_item cannot be opened in this list.
                swipeMenu.setLeftSwipe(false);
                swipeMenu.setSwipeEnable(false);
            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        getData();
    }

    /**
     * Set only by getFooterView; onSafeNext reads it to show or hide the footer and returns early
     * while it is still null.
     */
    private View footerView;

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int pageNumber) {

    }

    @Override
    protected View getFooterView() {
        // Inflated without a parent and kept in the field, so the response handler can change its
        // visibility later.
        footerView = View.inflate(BaseApplication.getAppContext(), R.layout.qa_home_list_footer, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(QAHistoryActivity.class);
            }
        });
        return footerView;
    }

    @Override
    protected void reLoginSuccess() {
        // After a re-login, autoRefresh reloads the list with the new session.
        super.reLoginSuccess();
        autoRefresh();
    }


    @Override
    protected void initMsv(MultipleStatusView mMultipleStatusView) {
        super.initMsv(mMultipleStatusView);
        mMultipleStatusView.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected String getDesc() {
                return getSafeString(R.string.no_qa);
            }

            @Override
            protected int getIconResId() {
                return R.mipmap.qa_empty_view;
            }
        });
    }

    private void getData() {
        DefaultSubscriber<BaseResponse<QATeaList>> subscriber
                = new DefaultSubscriber<BaseResponse<QATeaList>>(getActivity(), false) {

            @Override
            protected void onSafeNext(BaseResponse<QATeaList> response) {
                // Null data leaves the list, the status view and the footer as they were, and only
                // ends the refresh.
                QATeaList teaList = response.getData();
                if (teaList == null) {
                    finishRefresh();
                    return;
                }
                // logbtn drives two choices: with an empty list, "0" shows the empty view and any
                // other value still shows the content; the footer is visible only for "1". For
                // example, an empty list with logbtn "1" shows the content with the footer, so the
                // history screen can still be reached.
                String logbtn = teaList.getLogbtn();
                List<QATeaListItem> items = teaList.getList();

                if (items == null || items.size() == 0) {
                    notifyDataSetChanged();
                    if ("0".equals(logbtn)) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                } else {
                    showContent();
                    // Non-empty items switch to the content view first and are then passed to
                    // updateList with false instead of a total.
                    updateList(items, false);

                }
                if (footerView == null) {
                    return;
                }
                if ("1".equals(logbtn)) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.GONE);
                }
                finishRefresh();

            }

            @Override
            protected void _onError(WrapperException e) {
                // After the base error handling, finishAllRefreshState stops the refresh
                // indicator, which would otherwise keep spinning on failure.
                super._onError(e);
                finishAllRefreshState();
            }
        };
        addDisposableObserver(subscriber);
        // No body is added; with load-more off there is no start offset to send.
        Rx2AndroidNetworking.post(getUrlByType())
                .build()
                .getParseObservable(new TypeToken<BaseResponse<QATeaList>>() {
                }).compose(RxSchedulers.<BaseResponse<QATeaList>>io_main())
                .subscribe(subscriber);
    }

    /**
     * Always returns TEA_NO_ANSWER_LIST.
     */
    private String getUrlByType() {
        return QaApiConstant.TEA_NO_ANSWER_LIST;
    }
}
