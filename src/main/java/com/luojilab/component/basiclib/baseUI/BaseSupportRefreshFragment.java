/*
 * Provides a list screen base in which views and refresh listeners are set up in initView. On lazy
 * init it adds a divider, builds a ListViewAdapter over _dataSource and calls loadData, which
 * starts an automatic refresh. Each refresh or load more records _RefreshState and, for refresh,
 * resets kPage before calling the subclass's loadListData. The subclass passes the fetched list to
 * setListData, and the branch taken there depends on that recorded state. The inner adapter routes
 * view holder creation, view types and binding back to the fragment's abstract methods, so
 * subclasses only implement those.
 */
package com.luojilab.component.basiclib.baseUI;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class BaseSupportRefreshFragment<T> extends BaseSupportFragment implements OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    protected SmartRefreshLayout srf;

    /**
     * Reset to 0 by loadData and onRefresh; nothing here advances it, so the subclass increments
     * it for load more.
     */
    public int kPage = 0;
    protected BaseRecyclerViewAdapter adapter;
    /**
     * Kind of load in progress; reloadData and handleError read it to decide which animation to
     * finish.
     */
    protected RefreshStateType _RefreshState;
    /**
     * Reassigned to adapter.getData() after each reload, so it follows the adapter's list rather
     * than staying the list passed in.
     */
    protected ArrayList<T> _dataSource = new ArrayList<>();


    @Override
    protected int getLayoutResId() {
        return R.layout.base_frg_recycleview;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id_2.rv);
        srf = view.findViewById(R.id_2.srf);
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        srf.setRefreshHeader(new MaterialHeader(mContext));
        srf.setRefreshFooter(new ClassicsFooter(mContext));

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        addDefaultItemDecoration();
        recyclerView.setLayoutManager(getLayoutManager());
        // The adapter exists before loadData starts the refresh, so it is ready when setListData
        // is called with data.
        adapter = new ListViewAdapter(mContext, _dataSource);
        loadData();
        recyclerView.setAdapter(adapter);
    }

    public ViewGroup getListLayout() {
        return srf.getLayout();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * 设置是否允许刷新
     */
    protected void setRefreshEnabled(boolean enabled) {
        srf.setEnableRefresh(enabled);
    }

    protected void setEnableLoadmore(boolean enabled) {
        srf.setEnableLoadMore(enabled);
    }

    protected View inflateContentView(int resId) {

        // Uses the refresh layout as parent for layout params but does not attach the inflated
        // view (false).
        return LayoutInflater.from(getContext()).inflate(resId, getListLayout(), false);
    }

    /**
     * 默认的底部线
     */

    public void addDefaultItemDecoration() {
        recyclerView.addItemDecoration(setItemDecoration());
    }

    protected RecyclerView.ItemDecoration setItemDecoration() {
        // Vertical divider 2 thick in line_color; the two zeros are passed as the remaining
        // arguments to RecycleViewDivider.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 2, 0, 0, getResources().getColor(R.color.line_color));
    }

    protected int getCount() {

        return _dataSource.size();
    }

    protected T getItem(int position) {
        // Unchecked cast of the adapter's item to the fragment's type parameter.
        return (T) adapter.getItem(position);
    }

    public void setListData(ArrayList<T> list) {
        reloadData(list);
    }

    private void reloadData(ArrayList<T> dataSource) {
        if (dataSource != null) {
            // In LS_INIT the data is only handed to the adapter; no refresh or load animation is
            // finished.
            if (_RefreshState == RefreshStateType.LS_INIT) {

                adapter.setDatas(dataSource);

            } else if (_RefreshState == RefreshStateType.LS_Refresh) {
                // A refresh replaces the whole list and ends the refresh animation.
                _dataSource = dataSource;
                adapter.setDatas(_dataSource);
                srf.finishRefresh();
            } else {
                // Load more appends the page; an empty page also marks no more data, so a page of
                // 0 items closes the footer.
                srf.finishLoadMore();
                adapter.addItems(dataSource);
                if (dataSource.size() == 0) {
                    srf.finishLoadMoreWithNoMoreData();
                }
            }

            // Resyncs the field with the adapter's list whichever branch ran.
            _dataSource = adapter.getData();

        } else {
            // Null input clears the adapter's items and finishes the running refresh or load more.
            adapter.setDatas(new ArrayList<T>());
            _dataSource = adapter.getData();
            handleError();
        }
    }

    protected void loadData() {
        _RefreshState = RefreshStateType.LS_INIT;
        kPage = 0;
        // Triggers the refresh layout's refresh, which leads to onRefresh and switches the state
        // to LS_Refresh.
        srf.autoRefresh();

    }

    /**
     * 开始刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        _RefreshState = RefreshStateType.LS_Refresh;
        kPage = 0;
        loadListData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // kPage is left as it is here; only a refresh resets it.
        _RefreshState = RefreshStateType.LS_LoadMore;
        loadListData();
    }

    /**
     * 处理错误事件
     */
    protected void handleError() {

        // LS_INIT has nothing to finish; otherwise the refresh or the load more that is running is
        // ended.
        if (_RefreshState != RefreshStateType.LS_INIT) {
            if (_RefreshState == RefreshStateType.LS_Refresh)
                srf.finishRefresh();
            else
                srf.finishLoadMore();
        }
    }

    /**
     * 刷新数据的方法
     */
    public abstract void loadListData();

    /**
     * 创建item的ViewHolder
     */
    public abstract RecyclerView.ViewHolder getViewHolder(int typeId);

    /**
     * 绑定元素
     */
    public abstract void BindViewHolder(RecyclerView.ViewHolder holder, int currentPosition, int itemType, Object itemObj);

    public int ItemViewType(int currentPosition) {
        // Single view type 0 by default; override for mixed rows, and getViewHolder then receives
        // that type.
        return 0;
    }

    /**
     * Adapter that passes holder creation, view types and binding back to the enclosing fragment's
     * methods.
     */
    protected class ListViewAdapter extends BaseRecyclerViewAdapter {

        public ListViewAdapter(Context context, ArrayList list) {
            super(context, list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return ItemViewType(position);
        }

        @Override
        public void setUpData(RecyclerView.ViewHolder viewHolder, int currentPosition, int itemType, Object itemObj) {
            BindViewHolder(viewHolder, currentPosition, itemType, itemObj);
        }
    }

}
