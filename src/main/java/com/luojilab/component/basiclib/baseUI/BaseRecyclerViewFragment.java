/*
 * A lazily built fragment that shows a pull-to-refresh, load-more list of T through a
 * BaseQuickAdapter. lazyLoad looks up the views, lets subclasses set up the status view, builds
 * the adapter over the shared itemList, and then wires the SmartRefreshLayout, which starts an
 * automatic refresh when refreshing is allowed. Refresh and load-more gestures set loadType and
 * hand off to the abstract refresh and loadMore. Results come back through the updateList family,
 * which replaces or appends to itemList depending on loadType, advances start, notifies the
 * adapter and closes the active indicator. start is the offset passed to loadMore for the next
 * page.
 */
package com.luojilab.component.basiclib.baseUI;

import android.support.annotation.NonNull;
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

/**
 * Description : 基础列表框架
 *
 */

public abstract class BaseRecyclerViewFragment<T> extends LazyFragment implements OnRefreshListener,
        OnLoadMoreListener
{
    /**
     * Values of loadType. REFRESH makes the next list update clear itemList first, and LOAD_MORE
     * makes it append.
     */
    private static final int REFRESH = 0;
    private static final int LOAD_MORE = 1;
    /**
     * Number of items added from pages since the last reset, passed to loadMore as the next
     * offset. remove decrements it; add and addAt leave it unchanged.
     */
    private int start;
    private SmartRefreshLayout srf;
    private RecyclerView rv;
    private BaseQuickAdapter adapter;
    /**
     * The adapter is built over this very list and the field is never reassigned, so every
     * in-place change here is what the RecyclerView shows after a notify.
     */
    private List<T> itemList = new ArrayList<>();
    private MultipleStatusView msv;
    /**
     * Starts as REFRESH, so the first update after the automatic refresh replaces the list instead
     * of appending to it.
     */
    private int loadType = REFRESH;

    /**
     * Receives itemList itself, so the returned adapter must display that list rather than a copy.
     */
    protected abstract BaseQuickAdapter getAdapter(List<T> list);

    /**
     * Called after itemList and start are reset. Results are meant to come back through an
     * updateList method, which also finishes the refresh indicator.
     */
    protected abstract void refresh(BaseQuickAdapter adapter,RefreshLayout refreshLayout);
    protected abstract void loadMore(BaseQuickAdapter adapter,RefreshLayout refreshLayout,int start);

    @Override
    protected int getLayoutResId() {
        return R.layout.base_act_recyclerview;
    }

    @Override
    protected void lazyLoad() {
        // findView must run first because every later step uses rv, srf or msv. initRecyclerView
        // must precede initSmartRefreshLayout because autoRefresh can lead to refresh, which
        // receives the adapter.
        findView(getContentView());
        initMsv(msv);
        initRecyclerView();
        initSmartRefreshLayout();
    }

    private void initSmartRefreshLayout() {
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        srf.setRefreshHeader(new MaterialHeader(getActivity()));
        srf.setRefreshFooter(new ClassicsFooter(getActivity()));
        srf.setEnableRefresh(canRefresh());
        srf.setEnableLoadMore(canLoadMore());
        // autoRefresh makes the layout call onRefresh, so the first page loads without a user
        // gesture. With refresh disabled, nothing loads until a subclass triggers it.
        if (canRefresh()){
            autoRefresh();
        }
    }

    private void resetAll(){
        itemList.clear();
        start = 0;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Posting to the layout runs the reset and the subclass call after the current listener
        // callback returns, on the layout's UI thread.
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                loadType = REFRESH;
                // Clears itemList and sets start to 0, so refresh starts from an empty list and
                // offset 0.
                resetAll();
                refresh(adapter,refreshLayout);
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                // start is not reset, so loadMore gets the count loaded so far; for example, after
                // two pages of 20 it receives 40.
                loadType = LOAD_MORE;
                loadMore(adapter,refreshLayout,start);
            }
        });
    }

    private void findView(View view) {
        rv = view.findViewById(R.id_2.rv);
        srf = view.findViewById(R.id_2.srf);
        msv = view.findViewById(R.id_2.msv);
    }

    private void initRecyclerView(){
        adapter = getAdapter(itemList);

        View headerView = getHeaderView();
        if (headerView != null){
            adapter.addHeaderView(headerView);
        }

        View footerView = getFooterView();
        if (footerView != null){
            adapter.addFooterView(footerView);
        }

        View emptyView = getEmptyView();
        if (emptyView!=null){
            adapter.setEmptyView(emptyView);
            // Hidden until a subclass calls showListEmpty, so the empty view does not flash before
            // the first page arrives.
            hideListEmpty();
        }

        // Asks the adapter to keep the header visible while the empty view is shown.
        adapter.setHeaderAndEmpty(true);

        rv.setAdapter(adapter);
        rv.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if ( itemDecoration!= null) {
            rv.addItemDecoration(itemDecoration);
        }

        // A null result keeps the layout parameters from the layout file.
        RelativeLayout.LayoutParams rvLayoutParams = getRvLayoutParams();
        if (null != rvLayoutParams){
            rv.setLayoutParams(rvLayoutParams);
        }
    }

    protected RelativeLayout.LayoutParams getRvLayoutParams(){
        return null;
    }

    protected View getEmptyView(){
        return null;
    }

    protected View getHeaderView(){
        return null;
    }

    protected View getFooterView(){
        return null;
    }

    protected void initMsv(MultipleStatusView msv){

    }

    public RecyclerView getRv(){
        return rv;
    }

    public int getStart(){
        return start;
    }

    public BaseQuickAdapter getAdapter(){
        return adapter;
    }

    /**
     * Default divider built from the px2 and px30 dimensions. An override may return null, since
     * initRecyclerView skips a null decoration.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        int px30 = getSafeDimen(R.dimen.px30);
        return new LinearLineItemDecoration((int)BaseApplication.getAppContext().getResources
                ().getDimension(R.dimen.px2),px30,0);
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
    }


    protected void notifyDataSetChanged(){
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When t is not in the list, start is left alone, but the adapter is still notified.
     */
    protected void remove(T t){
        if (itemList == null){
            return;
        }

        // The removed item no longer counts towards the offset of the next page.
        if (itemList.remove(t)) {
            start--;
        }
        notifyDataSetChanged();
    }

    /**
     * Inserted items do not advance start, so the next loadMore offset counts only items that came
     * from pages.
     */
    protected void addAt(int index,T t){
        if (itemList == null){
            return;
        }

        itemList.add(index,t);
        notifyDataSetChanged();
    }

    protected void add(T t){
        if (itemList == null){
            return;
        }

        itemList.add(t);
        notifyDataSetChanged();
    }

    protected List<T> getItemList(){
        return itemList;
    }

    /**
     * Uses showState false and no total, so the status view is untouched and load-more is never
     * marked as having no more data.
     */
    protected void updateList(List<T> list){
        updateList(list,false);
    }

    /**
     * Uses showState true, so an empty first page switches the status view to empty and a
     * non-empty one to content.
     */
    protected void updateList(List<T> list,int totalCount){
        updateList(list,totalCount,true);
    }

    protected void updateList(List<T> list,boolean showState){
        realAdd(list,showState);
        finishAllRefreshState();
    }

    /**
     * While loadType is REFRESH, every update replaces the list, so two updates during one refresh
     * keep only the second batch. initItemList can re-add fixed entries after the clear. start is
     * not reset here.
     */
    private void checkIfNeedClearAll(){
        if (loadType == REFRESH){
            if(itemList != null) {
                itemList.clear();
                initItemList(itemList);
            }
        }
    }

    /**
     * index is the position in itemList where the page is inserted. notifyDataSetChanged runs on
     * every path, including when nothing was added.
     */
    private void realAddByIndex(int index,List<T> list,boolean showState){
        // Only an empty first page shows the empty state. An empty or null later page adds nothing
        // and leaves start unchanged.
        if (start == 0 && (list == null || list.size() == 0)) {
            if (showState) {
                showEmpty();
            }
        } else if (list != null) {
            if (showState) {
                showContent();
            }
            // Offset grows by the page size; for example, start 20 plus a page of 20 becomes 40.
            start += list.size();
            itemList.addAll(index,list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, after the clear that a REFRESH update performs.
     */
    private void realAdd(List<T> list,boolean showState){
        checkIfNeedClearAll();
        realAddByIndex(itemList.size(),list,showState);
    }

    /**
     * Inserts the page before the last entry, keeping a trailing fixed entry last. For example,
     * [a, tail] gets new items at index 1. A non-empty page needs at least one entry already in
     * the list.
     */
    protected void updateListBeforeLast(List<T> list,int totalCount,boolean showState){
        checkIfNeedClearAll();
        realAddByIndex(itemList.size()-1,list,showState);
        // For example, with totalCount 45 and pages of 20, the third page brings start to 45, so
        // load-more is marked finished with no more data.
        if (start >= totalCount) {
            finishAllRefreshNoMoreData();
        } else {
            finishAllRefreshState();
        }
    }

    protected void updateList(List<T> list,int totalCount,boolean showState){
        // loadType decides here whether the page replaces the list (REFRESH) or is appended
        // (LOAD_MORE).
        realAdd(list,showState);

        // Uses the same start-versus-totalCount rule as updateListBeforeLast.
        if (start >= totalCount) {
            finishAllRefreshNoMoreData();
        } else {
            finishAllRefreshState();
        }
    }

    /**
     * Closes only whichever indicator is currently running. In any other state it does nothing.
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
     * Ends a running refresh and then always marks load-more as having no more data, which stops
     * further load-more gestures.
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

    protected void showLoading(){
        if (msv == null){
            return;
        }
        msv.showLoading();
    }

    protected void showContent(){
        if (msv == null){
            return;
        }
        msv.showContent();
    }

    protected void showEmpty(){
        if (msv == null){
            return;
        }
        msv.showEmpty();
    }

    /**
     * Returns the empty view set on the adapter, or null when there is no adapter yet or no empty
     * view.
     */
    private View getListEmptyView(){
        if (adapter == null){
            return null;
        }

        View emptyView = adapter.getEmptyView();
        if (emptyView == null){
            return null;
        }

        return emptyView;
    }

    /**
     * Does nothing when getEmptyView supplied no view.
     */
    protected void showListEmpty(){
        View listEmptyView = getListEmptyView();
        if (listEmptyView == null){
            return;
        }

        listEmptyView.setVisibility(View.VISIBLE);
    }

    protected void hideListEmpty(){
        View listEmptyView = getListEmptyView();
        if (listEmptyView == null){
            return;
        }

        listEmptyView.setVisibility(View.INVISIBLE);
    }

    /**
     * Goes through the refresh listener, so it ends in onRefresh and resets the list.
     */
    protected void autoRefresh(){
        if (srf != null){
            srf.autoRefresh();
        }
    }

    /**
     * Read by initSmartRefreshLayout to enable refresh and to decide whether to start the
     * automatic refresh.
     */
    protected boolean canRefresh(){
        return true;
    }

    protected boolean canLoadMore(){
        return true;
    }

    /**
     *
     * @param itemList 刷新时列表清空后调用，之后再存入最新的列表数据
     */
    protected void initItemList(List<T> itemList){

    }
}
