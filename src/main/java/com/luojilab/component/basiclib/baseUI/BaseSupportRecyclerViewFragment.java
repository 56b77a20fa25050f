/*
 * Builds a paged list screen by lazily wiring a RecyclerView, a SmartRefreshLayout and a
 * MultipleStatusView from the base_act_recyclerview layout, then starting an automatic refresh.
 * Pull to refresh clears the offset and the shared itemList before calling the subclass's refresh.
 * Load more hands the current offset to loadMore, and both calls are posted to the refresh layout.
 * Subclasses fetch data and return it through updateList, which appends to itemList, advances
 * start by the number of items, switches the status view, notifies the adapter and ends the
 * running refresh or load. The adapter from getAdapter is given itemList itself, so every list
 * change goes through that one list.
 */
package com.luojilab.component.basiclib.baseUI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.classic.common.MultipleStatusView;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.itemdecoration.LinearLineItemDecoration;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSupportRecyclerViewFragment<T> extends BaseSupportFragment implements OnRefreshListener,OnLoadMoreListener {

    /**
     * Built in initRecyclerView during lazy init, so it is null before that; notifyDataSetChanged
     * checks for this.
     */
    private BaseQuickAdapter adapter;
    private RecyclerView rv;
    private SmartRefreshLayout srf;
    /**
     * Backing list handed to the adapter; it is cleared and appended in place and never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<T> itemList = new ArrayList<>();
    /**
     * Paging offset, equal to the number of items added through updateList since the last refresh;
     * 0 marks the first page.
     */
    private int start;
    private MultipleStatusView msv;


    @Override
    protected int getLayoutResId() {
        return R.layout.base_act_recyclerview;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        View contentView = getContentView();
        // Order matters: views are found first, then msv, the list and the refresh layout are set
        // up. initSmartRefreshLayout comes last because it calls autoRefresh, whose refresh
        // callback uses the adapter created by initRecyclerView.
        findView(contentView);
        initMsv(msv);
        initRecyclerView();
        initSmartRefreshLayout();
    }

    /**
     * 初始化SmartRefreshLayout
     */
    private void initSmartRefreshLayout() {
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        // canRefresh and canLoadMore are read only here, so overriding them affects setup only,
        // not later changes.
        srf.setEnableRefresh(canRefresh());
        srf.setEnableLoadMore(canLoadMore());
        srf.setRefreshHeader(new MaterialHeader(getActivity()));
        srf.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Starts the first load by running the pull-to-refresh path, which ends in the subclass's
        // refresh.
        autoRefresh();
    }

    private void resetAll() {
        // Both are reset together so the next updateList treats its data as the first page.
        start = 0;
        itemList.clear();
    }

    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshLayout) {

        // Posted to the layout's view, so the reset and the subclass call run on the UI thread
        // after this callback returns; resetAll comes first, so refresh always starts from offset
        // 0 with an empty list.
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                resetAll();
                refresh(adapter,refreshLayout);
            }
        });
    }

    protected abstract void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout);

    @Override
    public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                // start is read when the posted task runs; after two pages of 10 items, loadMore
                // receives 20.
                loadMore(adapter,refreshLayout,start);
            }
        });
    }

    protected abstract void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start);


    private void findView(View contentView) {
        // Ids come from the library's R.id_2 class; a view missing from the layout leaves its
        // field null.
        rv = contentView.findViewById(R.id_2.rv);
        srf = contentView.findViewById(R.id_2.srf);
        msv = contentView.findViewById(R.id_2.msv);
    }


    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        // The adapter receives itemList itself; an optional header and footer are added before the
        // adapter is attached to the RecyclerView.
        adapter = getAdapter(itemList);
        View headerView = getHeaderView();
        if (headerView != null){
            adapter.addHeaderView(headerView);
        }
        View footerView = getFooterView();
        if (footerView != null){
            adapter.addFooterView(footerView);
        }
        rv.setAdapter(adapter);
        rv.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration itemDecoration =  getItemDecoration();
        if (itemDecoration != null){
            rv.addItemDecoration(itemDecoration);
        }
        // Applied only when a subclass returns params; the default null keeps the params from the
        // layout.
        RelativeLayout.LayoutParams rvLayoutParams = getRvLayoutParams();
        if (rvLayoutParams != null){
            rv.setLayoutParams(rvLayoutParams);
        }
    }

    protected RelativeLayout.LayoutParams getRvLayoutParams(){
        return null;
    };

    protected RecyclerView.ItemDecoration getItemDecoration(){
        // The default divider passes the px2 dimension, the px30 dimension from getSafeDimen and 0
        // to LinearLineItemDecoration; an override returning null draws no decoration.
        int safeDimen = getSafeDimen(R.dimen.px30);
        return  new LinearLineItemDecoration( (int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.px2),safeDimen,0);
    };

    protected abstract BaseQuickAdapter getAdapter(List<T> itemList);

    protected RecyclerView.LayoutManager getLayoutManager() {

        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    protected View getHeaderView(){
        return null;
    }

    protected View getFooterView(){
        return null;
    }

    protected void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getStart() {
        return start;
    }

    public List<T> getItemList() {
        return itemList;
    }

    protected void updateList(List<T> newList) {
        // start 0 means first page: a null or empty result shows the empty view and adds nothing,
        // otherwise the items are appended. A null later page adds nothing.
        if (start == 0) {
            if (newList == null || newList.size() == 0) {
                showEmpty();
            }else {
                showContent();
                start = start + newList.size();
                itemList.addAll(newList);
            }
        } else if (newList != null) {
            showContent();
            // An empty later page adds nothing and leaves start as it is, so the next load more
            // asks for the same offset again.
            start = start + newList.size();
            itemList.addAll(newList);
        }
        // 刷新更新
        notifyDataSetChanged();
        // Ends whichever of refresh or load more is running, but never marks no more data; the
        // count overload does that.
        finishAllRefreshState();
    }

    protected void updateList(List<T> newList, int count) {
        updateList(newList,count,true);
    }
    /**
     * With statusIsChange false the status view is left unchanged and only the list, the offset
     * and the refresh state are updated.
     */
    protected void updateList(List<T> newList, int count,boolean statusIsChange) {
        if (start == 0) {
            if (newList == null || newList.size() == 0) {
                if (statusIsChange)  showEmpty();
            }else {
                if (statusIsChange)   showContent();
                start = start + newList.size();
                itemList.addAll(newList);
            }
        } else if (newList != null) {
            if (statusIsChange)  showContent();
            start = start + newList.size();
            itemList.addAll(newList);
        }
        // 刷新更新
        notifyDataSetChanged();
        // Once the loaded total reaches count, load more is closed for good; with count 25 and
        // pages of 10, the third page brings start to 25 and ends it. An empty first page with
        // count 0 also ends it at once.
        if (start >= count) {
            finishAllRefreshNoMoreData();
        } else {
            finishAllRefreshState();
        }
    }

    /**
     * 结束所有刷新
     */
    protected void finishAllRefreshState() {
        // srf is null before lazy init; only one running state is ended, and an idle layout is
        // left alone.
        if (srf == null ) return;
        if (srf.getState() == RefreshState.Refreshing){
            finishRefresh();
        }else if (srf.getState() ==RefreshState.Loading){
            finishLoadMore();
        }
    }


    protected void finishAllRefreshNoMoreData() {
        if (srf == null ) return;
        if (srf.getState() == RefreshState.Refreshing){
            finishRefresh();
        }
        // Runs whatever the state was, so the footer switches to no more data even when the data
        // arrived through a refresh.
        finishLoadMoreNoMoreData();
    }

    /**
     * 加载更多，没有更多数据了
     */
    protected void finishLoadMoreNoMoreData(){
        if (srf != null){
            srf.finishLoadMoreWithNoMoreData();
        }
    }
    /**
     * 刷新，没有更多数据了
     */
    protected void finishRefreshNoMoreData(){
        if (srf != null){
            srf.finishRefreshWithNoMoreData();
        }
    }


    /**
     * removeItem, addAt and addAll do not touch start, so start counts only items added through
     * updateList.
     */
    protected void removeItem(T item) {
        if (itemList == null || item == null) return;
        itemList.remove(item);
        notifyDataSetChanged();
    }

    protected void addAt(int index, T item) {
        if (itemList == null || item == null) return;
        // index must lie between 0 and the list size, or List.add throws IndexOutOfBoundsException
        // before the adapter is notified.
        itemList.add(index, item);
        notifyDataSetChanged();
    }

    protected void addAll(List<T> list){
        if (itemList == null || list == null) return;
        itemList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 开始自动刷新
     */
    protected void autoRefresh(){
        if (srf != null){
            srf.autoRefresh();
        }
    }

    /**
     * 结束刷新
     */
    protected void finishRefresh(){
        if (srf != null){
            srf.finishRefresh();
        }
    }

    /**
     * 结束加载更多
     */
    protected void finishLoadMore(){
        if (srf != null){
            srf.finishLoadMore();
        }
    }


    /**
     * Hook called with msv before the list and refresh layout are set up; msv may be null if the
     * layout lacks it, which is why the show methods check for null.
     */
    protected void initMsv(MultipleStatusView msv) {
    }

    /**
     * 显示加载中
     */
    protected void showLoading(){
        if (msv == null) return;
         msv.showLoading();
    }

    /**
     * 显示内容区域
     */
    protected void showContent(){
        if (msv == null) return;
        msv.showContent();
    }

    /**
     * 显示空界面
     */
    protected void showEmpty(){
        if (msv == null) return;
         msv.showEmpty();
    }

    /**
     * Read once in initSmartRefreshLayout; return false to hide load more for this screen.
     */
    protected boolean canLoadMore() {
        return true;
    }

    protected boolean canRefresh() {
        return true;
    }

}
