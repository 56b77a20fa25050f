/*
 * Paged list of classic questions loaded from CLASSIC_QA. Refresh and load-more both call getData,
 * which posts the base class's start offset and hands the items and the total to updateList. Each
 * row opens the question's detail screen when tapped. Each row also has a swipe button that closes
 * the menu, posts the question id to MARK_CLASSIC and removes the row once the server replies. The
 * fragment listens on EventBus from onCreate to onDestroy and reloads when an AddClassicEvent
 * arrives after initialisation; it also reloads after a successful re-login.
 */
package net.sytavex.qa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseView.SwipeMenuView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.qa.R;
import net.sytavex.qa.activity.QaDetailActivity;
import net.sytavex.qa.api.QaApiConstant;
import net.sytavex.qa.bean.AddClassicEvent;
import net.sytavex.qa.bean.QATeaListItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经典问答
 */

public class QAClassicFragment extends BaseRecyclerViewFragment<QATeaListItem> {
    public static Fragment newInstance() {
        return new QAClassicFragment();
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<QATeaListItem> data) {
        // Rows use qa_list_item; convert runs each time a row is bound, so the listeners are set
        // again on every bind for the item shown at that moment.
        return new BaseQuickAdapter<QATeaListItem, BaseViewHolder>(R.layout.qa_list_item, data) {
            @Override
            protected void convert(BaseViewHolder helper, final QATeaListItem item) {
                helper.setText(R.id.tv_title, item.getDescription());
                // The updatetime string is parsed to milliseconds and formatted again; for
                // example, a time of March 5 at 09:07 shows as 03/05 09:07.
                helper.setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(item.getUpdatetime()),
                        new SimpleDateFormat("MM/dd HH:mm")));
                helper.setText(R.id.tv_username, item.getUsername());
                ImageView imageView = helper.getView(R.id.iv_head);
                ImageLoadUtils.display(imageView, item.getUseravatar(), R.mipmap.def_user_icon);
                String questionflag = item.getQuestionflag();
                String subject = item.getSubject();
                SuperTextView tv_subject = helper.getView(R.id.tv_subject);
                // The badge colour is chosen from the subject through CommonUtils.getSectionColor,
                // and the badge text is only the subject's first character; a null or empty
                // subject gives empty text.
                tv_subject.setSolid(ContextCompat.getColor(BaseApplication.getAppContext(), CommonUtils.getSectionColor(subject)));
                tv_subject.setText(TextUtils.isEmpty(subject) ? "" : subject.substring(0, 1));
                // "1".equals keeps a null flag from throwing; any value other than "1" hides the
                // notice.
                helper.setVisible(R.id.tv_notice, "1".equals(questionflag));
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = item.getQuestionid();
                        Intent intent = QaDetailActivity.getLaunchIntent(getActivity(), id);
                        startActivity(intent);
                    }
                });
                final SwipeMenuView sm = helper.getView(R.id.sm);

                // The button label is always the cancel_classic string; tapping it closes the
                // swipe menu before the request starts.
                helper.setText(R.id.bt_add_classic, getSafeString(R.string.cancel_classic));
                helper.getView(R.id.bt_add_classic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sm.quickClose();
                        markClassic(item);
                    }
                });
            }
        };
    }

    /**
     * Sends {"questionid": id} as the body. Only onSafeNext removes the item, so a call that fails
     * leaves the row in place.
     */
    private void markClassic(final QATeaListItem item) {
        JSONObject object = new JSONObject();
        try {
            object.put("questionid", item.getQuestionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(getActivity(), true) {

            @Override
            protected void onSafeNext(BaseResponse response) {
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null on.
                ToastUtils.showShort("" + response.getMsg());
                remove(item);
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(QaApiConstant.MARK_CLASSIC)
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                }).compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(subscriber);
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        getData();
    }

    /**
     * Load-more runs the same getData as refresh; the only difference between pages is the value
     * getStart() returns from the base class.
     */
    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int pageNumber) {
        getData();
    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        autoRefresh();
    }

    private void getData() {
        DefaultSubscriber<BaseResponse<List<QATeaListItem>>> subscriber
                = new DefaultSubscriber<BaseResponse<List<QATeaListItem>>>(getActivity(), false) {

            @Override
            protected void onSafeNext(BaseResponse<List<QATeaListItem>> response) {
                List<QATeaListItem> list = response.getData();
                // Null data is replaced by an empty list, so updateList always gets a list along
                // with the server's total.
                if (list == null) {
                    list = new ArrayList<>();
                }
                updateList(list, response.getTotal());
            }

            @Override
            protected void _onError(WrapperException e) {
                // After the base error handling, finishAllRefreshState stops both the refresh and
                // the load-more indicators, so neither is left spinning.
                super._onError(e);
                finishAllRefreshState();
            }
        };
        addDisposableObserver(subscriber);
        JSONObject object = new JSONObject();
        try {
            object.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(getUrlByType())
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<QATeaListItem>>>() {
                }).compose(RxSchedulers.<BaseResponse<List<QATeaListItem>>>io_main())
                .subscribe(subscriber);
    }

    /**
     * Always returns CLASSIC_QA.
     */
    private String getUrlByType() {
        return QaApiConstant.CLASSIC_QA;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps addClassicSuccess
        // subscribed for the fragment's whole life, including while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; the isInit check prevents a refresh before the fragment has
     * set up its list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addClassicSuccess(AddClassicEvent event) {
        if (isInit) {
            autoRefresh();
        }
    }
}
