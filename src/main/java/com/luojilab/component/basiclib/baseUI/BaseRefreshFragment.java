/*
 * A lazily built fragment that lists T through a BaseRecyclerViewAdapter subclass, which delegates
 * view-holder creation, view types and binding to the abstract methods. _RefreshState records
 * which operation (initial load, pull-to-refresh or load-more) is in progress. loadData, onRefresh
 * and onLoadMore set it before data is requested, and setListData reads it to replace or append
 * the data and close the matching indicator. Subclasses fetch data in loadListData and return it
 * through setListData, using null to signal a failure.
 */
package com.luojilab.component.basiclib.baseUI;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.classic.common.MultipleStatusView;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.adapter.BaseRecyclerViewAdapter;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RefreshStateType;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public abstract class BaseRefreshFragment<T> extends LazyFragment implements OnRefreshListener,OnLoadMoreListener{

    /**
     * Page counter, reset to 0 on the initial load and on pull-to-refresh. Nothing in this class
     * advances it.
     */
    public int	kPage = 0;
    protected BaseRecyclerViewAdapter adapter;
    /**
     * Reassigned to adapter.getData() after every update, so getCount reflects what the adapter
     * holds.
     */
    protected ArrayList<T> _dataSource = new ArrayList<T>();
    protected SmartRefreshLayout srf;
    /**
     * Null until loadData runs. reloadData and handleError read it to decide between replacing,
     * appending and which indicator to finish.
     */
    protected RefreshStateType _RefreshState;
    private RecyclerView rv;
    private MultipleStatusView msv;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_frg_recycleview;
    }

    @Override
    protected void lazyLoad() {
        View contentView = getContentView();
        rv = contentView.findViewById(R.id_2.rv);
        srf = contentView.findViewById(R.id_2.srf);
        msv = contentView.findViewById(R.id_2.msv);

        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        srf.setNestedScrollingEnabled(false);
        initMsv(msv);
        addDefaultItemDecoration();
        rv.setLayoutManager(getLayoutManager());
        // The adapter is built over _dataSource before loadData, so the initial load sees an
        // existing adapter.
        adapter = new ListViewAdapter(mContext, _dataSource );
        // Sets LS_INIT and calls autoRefresh. autoRefresh normally leads to onRefresh, which
        // switches the state to LS_Refresh before loadListData runs.
        loadData();
        rv.setAdapter(adapter);
        srf.setRefreshHeader(new MaterialHeader(mContext));
        srf.setRefreshFooter(new ClassicsFooter(mContext));
    }

    protected void initMsv(MultipleStatusView msv){

    }

    // 列表布局
    public ViewGroup getListLayout() {
        // Valid only after lazyLoad has assigned srf.
        return srf.getLayout();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
    }

    /**
     * 用于在代码里设置列表刷新选项，是否可以刷新
     * @param enabled
     */
    protected void setRefreshEnabled(boolean enabled){
        srf.setEnableRefresh(enabled);
    }

    /**
     * 是否开加载更多
     * @param enabled
     */
    protected void setEnableLoadmore(boolean enabled){
        srf.setEnableLoadMore(enabled);
    }
    protected View inflateContentView(int xmlid){
        // The list layout is passed only to supply layout parameters. The view is not attached to
        // it.
        return LayoutInflater.from(getContext()).inflate(xmlid,getListLayout(),false);
    }

    /**
     * 可重写实现非默认的列表分隔样式
     */
    public void addDefaultItemDecoration(){
        rv.addItemDecoration(setItemDecoration());
    }

    /**
     * 可重写实现非默认的列表分隔样式
     * @return
     */
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 2, 0, 0, getResources().getColor(R.color.line_color));
    }

    protected int getCount()
    {
        return _dataSource.size();
    }

    // DataItem 数据实体对象
    protected T getItem(int position) {
        // Unchecked cast of the adapter's item to T.
        return (T) adapter.getItem(position);
    }

    /**
     * 设置列表数据
     * @param ls
     */
    public void setListData(ArrayList<T> ls){
        reloadData(ls);
    }

    // 刷新成功数据更新
    private void reloadData(ArrayList<T> ls) {
        // A null list clears the adapter, shows the empty state and finishes the refresh or
        // load-more indicator.
        if (ls != null) {
            // The initial load finishes no indicator, since no gesture started one.
            if (_RefreshState == RefreshStateType.LS_INIT) {
                // 数据初始化
                adapter.setDatas(ls);
                showEmpty(ls);
            } else if (_RefreshState == RefreshStateType.LS_Refresh) {
                // 刷新
                _dataSource = ls;
                adapter.setDatas(_dataSource);
                showEmpty(ls);
                srf.finishRefresh();
            } else {
                // 加载更多
                srf.finishLoadMore();
                adapter.addItems(ls);
            }
            // Refreshes the field from the adapter, which after addItems holds old plus new items.
            _dataSource = adapter.getData();
        } else {
            // A null list is treated as a failure: the list is emptied, the empty state is shown
            // and the running indicator is closed.
            adapter.setDatas(new ArrayList<T>());
            _dataSource = adapter.getData();
            showEmpty(ls);
            handleError();
        }
    }

    private void showEmpty(ArrayList<T> ls) {
        if (ls == null || ls.size() == 0){
            msv.showEmpty();
        }else {
            msv.showContent();
        }

    }

    // 刷新失败
    protected void handleError() {
        // Any state other than LS_INIT or LS_Refresh, including null, ends in finishLoadMore.
        if (_RefreshState != RefreshStateType.LS_INIT) {
            if (_RefreshState == RefreshStateType.LS_Refresh) {
                // 刷新
                srf.finishRefresh();
            } else {
                // 加载更多
                srf.finishLoadMore();
            }
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        _RefreshState = RefreshStateType.LS_Refresh;
        // A refresh starts again from page 0. onLoadMore leaves kPage unchanged.
        kPage = 0;
        loadListData();
    }

    /** 加载更多 */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        _RefreshState = RefreshStateType.LS_LoadMore;
        loadListData();
    }

    // 初始化加载
    protected void loadData() {
        _RefreshState = RefreshStateType.LS_INIT;
        kPage = 0;
        // 异步加载数据
        if(null != srf) {
            srf.autoRefresh();
        }
    }
    public abstract void loadListData();

    // 重新登录后刷新数据
    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        loadData();
    }

    /**
     * Single view type 0 by default. Overrides return other types, which then reach getViewHolder
     * and BindViewHolder.
     */
    public int ItemViewType(int position) {
        return 0;
    }

    public abstract void BindViewHolder(RecyclerView.ViewHolder holder, int position,int viewtype,Object info) ;

    public abstract RecyclerView.ViewHolder getViewHolder(int viewType);

    /**
     * Inner, non-static class, so each callback reaches the enclosing fragment's overridable
     * methods.
     */
    protected class ListViewAdapter extends BaseRecyclerViewAdapter {

        public ListViewAdapter(Context context, ArrayList list) {
            super(context, list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return BaseRefreshFragment.this.getViewHolder(viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return ItemViewType(position);
        }

        @Override
        public void setUpData(RecyclerView.ViewHolder holder, int position, int viewType, Object data) {
            BindViewHolder(holder, position,viewType,data);
        }
    }
}
