/*
 * Shows a teacher's summary of one homework and rebuilds it on every pull-to-refresh. Each refresh
 * posts the homework id to the summary endpoint, passes the appointed count, average score and
 * commit count to the host activity, and flattens submitted and unsubmitted students into one list
 * of header, student and divider rows in a four-column grid. Tapping a submitted student opens the
 * correcting screen with request code 103. When that screen returns OK the list refreshes; when it
 * returns cancelled with data, the server is told the correcting page exited, and then the list
 * refreshes. After each load, if the current user has a submission in status "05" assigned to
 * them, a dialog offers to continue correcting the first one.
 */
package net.sytavex.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bilibili.basicbean.account.User;
import com.bilibili.basicbean.homework.CommitlistBean;
import com.bilibili.basicbean.homework.GeneralizeData;
import com.bilibili.basicbean.homework.HomeWork;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.homework.R;
import net.sytavex.homework.activity.CorrectHomeWorkActivity;
import net.sytavex.homework.activity.HomeWorkGeneralizeActivity;
import net.sytavex.homework.api.HomeWorkApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkGeneralizeFragment extends BaseFragment implements OnRefreshListener {
    /**
     * View types used both by the adapter's layout mapping and by the grid's span lookup; only
     * ITEM_TYPE_STUDENT fills a single cell.
     */
    private static final int ITEM_TYPE_STUDENT = 1;
    private static final int ITEM_TYPE_DIVIDER = 2;
    private static final int ITEM_TYPE_HEADER = 4;
    private SmartRefreshLayout srf;
    private RecyclerView rv_sub;
    /**
     * Replaced with the server's lists on every successful load; startShowDialog also reads
     * commitlist.
     */
    private List<CommitlistBean> commitlist;
    private List<CommitlistBean> uncommitlist;
    private HomeWork homeWork;
    /**
     * Flat row list that backs the adapter: header, student and divider beans side by side, told
     * apart by their type field.
     */
    private List<CommitlistBean> list = new ArrayList<>();
    private String hwid;
    /**
     * Cast in getArgumentsData, so this fragment must be hosted by HomeWorkGeneralizeActivity or
     * the cast throws.
     */
    private HomeWorkGeneralizeActivity activity;
    /**
     * Submissions in status "05" whose audit user is the current user; rebuilt in startShowDialog,
     * and the dialog button opens its first entry.
     */
    private List<CommitlistBean> auditUserList = new ArrayList<>();

    /**
     * The id is stored under "tag_hwid", the same key getArgumentsData reads back.
     */
    public static Fragment newInstance(String id) {
        Fragment fragment = new HomeWorkGeneralizeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag_hwid", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_fragment_generalize;
    }

    @Override
    protected void initView(View view) {
        // The order matters: hwid and the views must be set before initSrf, because its
        // autoRefresh starts a load that uses both.
        getArgumentsData();
        findView(view);
        initSrf();
    }

    private void getArgumentsData() {
        Bundle arguments = getArguments();
        activity = (HomeWorkGeneralizeActivity) getActivity();
        hwid = arguments.getString("tag_hwid");
    }

    private void initSrf() {
        srf.setRefreshHeader(new MaterialHeader(mContext));
        srf.setRefreshFooter(new ClassicsFooter(mContext));
        srf.setEnableLoadMore(false);
        srf.setOnRefreshListener(this);
        // autoRefresh fires onRefresh, which calls initData, so the first load starts here.
        srf.autoRefresh();
    }

    /**
     * Builds a {"hwid": ...} body, posts it to the summary endpoint on the io_main schedulers, and
     * registers the subscriber so it is tracked with the fragment's other subscriptions.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hwid", hwid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建订阅者
        DefaultSubscriber<BaseResponse<GeneralizeData>> disposableObserver = new DefaultSubscriber<BaseResponse<GeneralizeData>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<GeneralizeData> baseResponse) {
                srf.finishRefresh();
                // Cleared before rebuilding so a second refresh does not append a second copy of
                // every row.
                list.clear();
                GeneralizeData data = baseResponse.getData();

                int appointnum = data.getAppointnum();
                String avgscore = data.getAvgscore();
                int commitnum = data.getCommitnum();
                activity.setScoreOrCommit(appointnum, avgscore, commitnum);

                commitlist = data.getCommitlist();
                uncommitlist = data.getUncommitlist();
                homeWork = data.getHomework();

                initCommitData();
                /**
                 * 老师列表里面只要有一条在自己名下的且是待批改状态，
                 * 就弹出继续批改弹窗,通过接口传的参数auditstatus 来判断是不是待批改状态
                 */
                startShowDialog();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // On failure only the refresh animation stops; the previous rows and counts stay
                // on screen.
                handleError();
            }
        };
        //加入订阅池
        addDisposableObserver(disposableObserver);

        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_API_SUMMARY)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<GeneralizeData>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(disposableObserver);
    }

    private void handleError() {
        srf.finishRefresh();
    }

    private void startShowDialog() {
        auditUserList.clear();
        String userid = UserDaoHelper.queryCurLoginUser().getUserid();
        if (null != commitlist && commitlist.size() > 0) {
            for (CommitlistBean bean : commitlist) {
                // Appending "" turns audituserid into a string so it can be compared with the
                // string userid; for example 42 becomes "42" and matches userid "42".
                if ("05".equals(bean.getAuditstatus()) && (bean.getAudituserid() + "").equals(userid)) {
                    auditUserList.add(bean);
                }
            }
        }
        // The dialog appears only if at least one submission matched; otherwise nothing is shown.
        if (null != auditUserList && auditUserList.size() > 0) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ContinueDialogFragment df = ContinueDialogFragment.newInstance();
            df.setTv_Title(getSafeString(R.string.correct_dialog_tip));
            df.setTv_Bt(getSafeString(R.string.continue_correct));
            df.show(ft, "df");
            df.setOnDefiniteClickListener(new ContinueDialogFragment.OnClickListener() {
                @Override
                public void setDefiniteListener() {
                    CommitlistBean bean = auditUserList.get(0);
                    Intent intent = CorrectHomeWorkActivity.getLaunchIntent(mContext, bean.getTaskid(), bean.getUsername());
                    // Same request code that onActivityResult checks, so returning from this
                    // screen refreshes the list or notifies the server.
                    startActivityForResult(intent, 103);
                }
            });
        }
    }

    /**
     * @return HomeWork对象
     */
    public HomeWork getHomeWork() {
        return homeWork;
    }

    /**
     * Builds the rows in this order. Example: with 2 submitted and 1 unsubmitted student the list
     * is header, student, student, divider, header, student, which is 6 rows. The divider exists
     * only when the submitted section does. If both lists are empty the RecyclerView is hidden.
     */
    private void initCommitData() {
        if (null != commitlist && commitlist.size() > 0) {
            CommitlistBean committedHeader = new CommitlistBean();
            committedHeader.setType(ITEM_TYPE_HEADER);
            committedHeader.setUsername(getSafeString(R.string.work_yet_commit));
            // list was cleared just before, so inserting at 0 places the header first.
            list.add(0, committedHeader);

            list.addAll(commitlist);

            for (CommitlistBean item : commitlist) {
                // The beans were already added above, so setting the type here also changes the
                // rows now in list.
                item.setType(ITEM_TYPE_STUDENT);
            }
            CommitlistBean divider = new CommitlistBean();
            divider.setType(ITEM_TYPE_DIVIDER);
            list.add(divider);
        }

        if (null != uncommitlist && uncommitlist.size() > 0) {
            CommitlistBean uncommittedHeader = new CommitlistBean();
            uncommittedHeader.setType(ITEM_TYPE_HEADER);
            uncommittedHeader.setUsername(getSafeString(R.string.work_not_commit));
            list.add(uncommittedHeader);

            for (CommitlistBean item : uncommitlist) {
                item.setType(ITEM_TYPE_STUDENT);
            }
            list.addAll(uncommitlist);
        }

        if (list.size() > 0) {
            rv_sub.setVisibility(View.VISIBLE);
            // A new adapter is created on every load that has rows.
            initRecySub();
        } else {
            rv_sub.setVisibility(View.GONE);
        }
    }

    private void findView(View view) {
        srf = view.findViewById(R.id.srf);
        rv_sub = view.findViewById(R.id.rv_sub);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initData();
    }

    /**
     * Styles the status badge as a rounded rectangle with a radius of 16. "05" shows the work_p
     * text in grey, "10" shows the score, and "06" shows the return text. Any other value,
     * including null, gets the pending style in the main colour.
     */
    private void auditStatusData(String auditStatus, TextView tv_check_state, int score) {
        //批阅
        if ("05".equals(auditStatus)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(16);
            gradientDrawable.setColor(getResources().getColor(R.color.color_e0e0e0));
            tv_check_state.setText(getResources().getString(R.string.work_p));
            tv_check_state.setTextColor(getResources().getColor(R.color.color_666666));
            tv_check_state.setBackgroundDrawable(gradientDrawable);
        } else if ("10".equals(auditStatus)) {// 查看
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(16);
            gradientDrawable.setColor(getResources().getColor(R.color.color_cf2f));
            tv_check_state.setTextColor(getResources().getColor(R.color.app_main_text_color));
            // Shows the score as plain digits, for example 85 shows as "85".
            tv_check_state.setText(score + "");
            tv_check_state.setBackgroundDrawable(gradientDrawable);
        } else if ("06".equals(auditStatus)) {// 退回
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(16);
            gradientDrawable.setColor(getResources().getColor(R.color.color_0e24));
            tv_check_state.setText(getResources().getString(R.string.work_return));
            tv_check_state.setTextColor(getResources().getColor(R.color.common_color_white));
            tv_check_state.setBackgroundDrawable(gradientDrawable);
        } else {// 待批
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(16);
            gradientDrawable.setColor(getResources().getColor(R.color.app_main_color));
            tv_check_state.setText(getResources().getString(R.string.work_d));
            tv_check_state.setTextColor(getResources().getColor(R.color.common_color_white));
            tv_check_state.setBackgroundDrawable(gradientDrawable);
        }
    }

    private void initRecySub() {
        final MultipleSubItemQuickAdapter multipleSubItemQuickAdapter
                = new MultipleSubItemQuickAdapter(list);
        // Four columns: student rows take one cell each, so four fit on a line. Headers and
        // dividers take all four cells and start a new line.
        final GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        rv_sub.setLayoutManager(manager);
        rv_sub.setAdapter(multipleSubItemQuickAdapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = multipleSubItemQuickAdapter.getItemViewType(position);
                return ITEM_TYPE_STUDENT == type ? 1 : 4;
            }
        });

        multipleSubItemQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int itemViewType = adapter.getItemViewType(position);
                // Only student rows react to taps, and within them only submitted ones (commitflag
                // "1"); unsubmitted students do nothing.
                if (ITEM_TYPE_STUDENT == itemViewType) {
                    CommitlistBean commitlistBean = (CommitlistBean) adapter.getData().get(position);
                    //提交
                    if ("1".equals(commitlistBean.getCommitflag())) {
                        User user = UserDaoHelper.queryCurLoginUser();
                        if (null != user) {
                            //判断非本人不能进入详情
                            if ("05".equals(commitlistBean.getAuditstatus()) && Integer.valueOf(user.getUserid()) != commitlistBean.getAudituserid()) {
                                ToastUtils.showShort(getSafeString(R.string.other_teacher_is_correcting));
                                return;
                            }
                            Intent intent = CorrectHomeWorkActivity.getLaunchIntent(mContext, commitlistBean.getTaskid(), commitlistBean.getUsername());
                            startActivityForResult(intent, 103);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                srf.autoRefresh();
            }
            if (resultCode == Activity.RESULT_CANCELED && null != data) {
                // Defaults to 0 if the correcting screen did not put a "taskid" extra.
                int taskid = data.getIntExtra("taskid", 0);
                //通知接口批卷页面退出
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("taskid", taskid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Tells the server the correcting page was left for this task; only a successful
                // reply refreshes the list.
                Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_HOMEWORK_EXIT_CORRECT)
                        .addJSONObjectBody(jsonObject)
                        .build()
                        .getParseObservable(new TypeToken<BaseResponse>() {
                        })
                        .compose(RxSchedulers.io_main())
                        .subscribe(new DefaultSubscriber<BaseResponse>(getActivity(), false) {
                            @Override
                            protected void onSafeNext(BaseResponse bean) {
                                // srf is checked because the reply can arrive after the view is
                                // set up or torn down.
                                if (null != srf)
                                    srf.autoRefresh();
                            }
                        });
            }
        }
    }

    /**
     * Binds the three row types to their layouts. Rows come from the shared list field, so their
     * type field picks the layout.
     */
    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<CommitlistBean, BaseViewHolder> {
        public MultipleSubItemQuickAdapter(List<CommitlistBean> data) {
            super(data);
            // The type constants map each layout to a view type, which convert switches on. The
            // spacer type (ITEM_TYPE_DIVIDER) has no bindable views.
            addItemType(ITEM_TYPE_HEADER, R.layout.ho_commitlis_heard);
            addItemType(ITEM_TYPE_STUDENT, R.layout.ho_commitlis_item);
            addItemType(ITEM_TYPE_DIVIDER, R.layout.ho_commit_line);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommitlistBean item) {
            int itemType = helper.getItemViewType();
            switch (itemType) {
                case ITEM_TYPE_STUDENT:
                    TextView tv_check_state = helper.getView(R.id.tv_check_state);
                    // Submitted students always show the badge. Unsubmitted students show it only
                    // when their status is "06", and in that case the score argument is 0, which
                    // the "06" branch never displays.
                    if ("1".equals(item.getCommitflag())) {//已交
                        helper.setVisible(R.id.tv_check_state, true);
                        String auditstatus = item.getAuditstatus();
                        int score = item.getScore();
                        auditStatusData(auditstatus, tv_check_state, score);
                    } else {
                        String auditstatus = item.getAuditstatus();
                        if ("06".equals(auditstatus)) {
                            helper.setVisible(R.id.tv_check_state, true);
                            auditStatusData(auditstatus, tv_check_state, 0);
                        } else {
                            helper.setVisible(R.id.tv_check_state, false);
                        }
                    }
                    helper.setText(R.id.tv_name, item.getUsername());
                    // Loads the avatar, with def_user_icon as the fallback image.
                    ImageLoadUtils.display((CircleImageView) helper.getView(R.id.profile_image), item.getUseravatar(), R.mipmap.def_user_icon);
                    break;
                case ITEM_TYPE_DIVIDER:
                    break;
                case ITEM_TYPE_HEADER:
                    // Header beans reuse the username field as the section title set in
                    // initCommitData.
                    helper.setText(R.id.tv_heard, item.getUsername());
                    break;
                default:
                    break;
            }
        }
    }
}
