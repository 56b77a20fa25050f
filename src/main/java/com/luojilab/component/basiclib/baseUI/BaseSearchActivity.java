/*
 * An activity with a search box, a search button, a cancel button and a pull-to-refresh, load-more
 * list of T shown through a BaseQuickAdapter. initView looks up the views, attaches the listeners,
 * configures the SmartRefreshLayout and builds the adapter over the shared itemList. A non-empty
 * keyword, entered by the button or the keyboard's search action, hides the keyboard and goes to
 * the abstract search; an empty one only shows a toast. Refresh and load-more gestures call the
 * abstract refresh and loadMore, and results come back through updateList, which always appends,
 * advances start, notifies the adapter and closes the indicators. The list is cleared only by
 * resetAll on a refresh gesture, and no refresh starts automatically.
 */
package com.luojilab.component.basiclib.baseUI;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.classic.common.MultipleStatusView;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.itemdecoration.LinearLineItemDecoration;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 基础列表搜索框架
 *
 */

public abstract class BaseSearchActivity<T> extends BaseActivity implements OnRefreshListener,
        OnLoadMoreListener
{
    /**
     * Number of items appended since the last reset, passed to loadMore as the offset of the next
     * page.
     */
    private int start;
    private SmartRefreshLayout srf;
    private RecyclerView rv;
    private BaseQuickAdapter adapter;
    /**
     * The adapter is built over this list and the field is never reassigned, so appends here are
     * what the list shows.
     */
    private List<T> itemList = new ArrayList<>();
    private MultipleStatusView msv;
    private EditText etSearch;
    private AppCompatTextView tvCancel;
    private ImageView iv_search;

    protected abstract BaseQuickAdapter getAdapter(List<T> list);

    protected abstract void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout);

    protected abstract void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start);

    /**
     * Receives the raw, non-empty text. Nothing here clears itemList or start before it runs.
     */
    protected abstract void search(String keyword);

    @Override
    protected int getLayoutResId() {
        return R.layout.base_search;
    }

    @Override
    protected void initView() {
        // findView must run first, since the following steps dereference the views it assigns.
        findView();
        setListeners();
        initSmartRefreshLayout();
        initRecyclerView();
    }

    private void initSmartRefreshLayout() {
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        srf.setEnableRefresh(canRefresh());
        srf.setEnableLoadMore(canLoadMore());
        srf.setRefreshHeader(new MaterialHeader(this));
        srf.setRefreshFooter(new ClassicsFooter(this));
    }

    private void resetAll() {
        start = 0;
        itemList.clear();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Deferred to the layout's queue so the reset and the subclass call run after the listener
        // returns.
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                // Without this reset, refresh results would be appended after the old items and
                // start would keep counting.
                resetAll();
                BaseSearchActivity.this.refresh(adapter, refreshLayout);
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                // start is not reset, so loadMore receives the number of items loaded so far.
                BaseSearchActivity.this.loadMore(adapter, refreshLayout, start);
            }
        });
    }

    private void initRecyclerView() {
        adapter = getAdapter(itemList);
        rv.setAdapter(adapter);
        rv.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if (itemDecoration != null) {
            rv.addItemDecoration(itemDecoration);
        }
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        int px30 = getSafeDimen(R.dimen.px30);
        return new LinearLineItemDecoration((int) BaseApplication.getAppContext().getResources
                ().getDimension(R.dimen.px2), px30, 0);
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    private void setListeners() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed: only a zero-length string counts as empty, so a keyword
                // of spaces still reaches search.
                String s = etSearch.getText().toString();
                if (TextUtils.isEmpty(s)){
                    ToastUtils.showShort(getSafeString(R.string
                            .please_input_keyword));
                    return;
                }

                KeyboardUtils.hideSoftInput(BaseSearchActivity.this);
                search(s);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the default handling for them still
                // applies.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)    {
                    String s = etSearch.getText().toString();
                    if (TextUtils.isEmpty(s)){
                        ToastUtils.showShort(getSafeString(R.string
                                .please_input_keyword));
                        // Returning true consumes the search action even when the keyword is
                        // empty.
                        return true;
                    }

                    KeyboardUtils.hideSoftInput(BaseSearchActivity.this);
                    search(s);

                    return true;
                }
                return false;
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSearchActivity.this.finish();
            }
        });
    }

    protected void updateList(List<T> list){
        // No total and showState false, so the status view is untouched and load-more is never
        // marked as having no more data.
        updateList(list,false);
    }

    protected void updateList(List<T> list,int totalCount){
        updateList(list,totalCount,true);
    }

    protected void updateList(List<T> list,boolean showState){
        // Only an empty first page shows the empty state. An empty or null later page leaves start
        // and the list unchanged.
        if (start == 0 && (list == null || list.size() == 0)) {
            if (showState) {
                showEmpty();
            }
        } else if (list != null) {
            if (showState) {
                showContent();
            }
            // For example, start 20 plus a page of 15 becomes 35.
            start += list.size();
            itemList.addAll(list);
        }
        notifyDataSetChanged();

        finishAllRefreshState();
    }

    /**
     * Applies the same append rules as the overload above, then compares start with totalCount to
     * decide whether load-more can continue.
     */
    protected void updateList(List<T> list,int totalCount,boolean showState){
        if (start == 0 && (list == null || list.size() == 0)) {
            if (showState) {
                showEmpty();
            }
        } else if (list != null) {
            if (showState) {
                showContent();
            }
            start += list.size();
            itemList.addAll(list);
        }
        notifyDataSetChanged();

        // For example, with totalCount 35, reaching start 35 marks load-more as having no more
        // data; at 20 it only closes the running indicator.
        if (start >= totalCount) {
            finishAllRefreshNoMoreData();
        } else {
            finishAllRefreshState();
        }
    }

    /**
     * Closes only the indicator that is currently running. It does nothing when the layout is
     * idle.
     */
    protected void finishAllRefreshState(){
        if (srf == null){
            return;
        }

        if (srf.getState() == RefreshState.Refreshing){
            finishRefresh();
        }else if (srf.getState() == RefreshState.Loading){
            finishLoadMore();
        }
    }

    /**
     * A running refresh is finished first, then load-more is always marked as having no more data.
     */
    protected void finishAllRefreshNoMoreData(){
        if (srf == null){
            return;
        }

        if (srf.getState() == RefreshState.Refreshing){
            finishRefresh();
        }
        finishLoadMoreNoMoreData();
    }

    protected void finishRefresh(){
        if (srf == null){
            return;
        }
        srf.finishRefresh();
    }

    protected void finishLoadMore(){
        if (srf == null){
            return;
        }

        srf.finishLoadMore();
    }

    protected void finishLoadMoreNoMoreData(){
        if (srf == null){
            return;
        }

        srf.finishLoadMoreWithNoMoreData();
    }

    protected void finishRefreshNoMoreData(){
        if (srf == null){
            return;
        }

        srf.finishRefreshWithNoMoreData();
    }

    /**
     * Every updateList call ends here, whether or not items were added.
     */
    protected void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the loading state in the list's status view rather than using BaseActivity's version.
     */
    @Override
    protected void showLoading() {
        if (msv == null) {
            return;
        }
        msv.showLoading();
    }

    protected void showContent() {
        if (msv == null) {
            return;
        }
        msv.showContent();
    }

    protected void showEmpty() {
        if (msv == null) {
            return;
        }
        msv.showEmpty();
    }

    protected boolean canRefresh() {
        return true;
    }

    protected boolean canLoadMore() {
        return true;
    }

    /**
     * The same offset that onLoadMore passes to loadMore.
     */
    protected int getStart() {
        return start;
    }

    /**
     * All six views come from the base_search layout, and any listener or list setup depends on
     * them being found.
     */
    private void findView(){
        etSearch = findViewById(R.id_2.et_search);
        tvCancel = findViewById(R.id_2.tv_cancel);
        rv = findViewById(R.id_2.rv);
        msv = findViewById(R.id_2.msv);
        srf = findViewById(R.id_2.srf);
        iv_search = findViewById(R.id_2.iv_search);
    }
}
