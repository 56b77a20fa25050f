/*
 * Activity base that shows a RecyclerView inside a SmartRefreshLayout with pull-to-refresh and
 * load-more. initView finds both views, sets the subclass adapter and a layout manager, and then
 * wires the refresh listeners. On each gesture the listeners hand the same adapter and the refresh
 * layout to the subclass's refresh or loadMore.
 */
package com.luojilab.component.basiclib.baseUI;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luojilab.component.basiclib.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class BaseRecyclerViewActivity extends BaseActivity {
    private RecyclerView rv;
    private SmartRefreshLayout srf;
    /**
     * Set from getAdapter in initRecyclerView and passed to every refresh and loadMore call.
     */
    private BaseQuickAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_act_recyclerview;
    }

    @Override
    protected void initView() {
        findView();
        initRecyclerView();
        initSmartRefreshLayout();
    }

    private void initSmartRefreshLayout() {
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Posting to the layout moves the subclass call to a later pass of the main
                // message queue, so it does not run inside the listener callback.
                refreshLayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        refresh(adapter, refreshLayout);
                    }
                });
            }
        });
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore(adapter, refreshLayout);
                    }
                });
            }
        });
        srf.setRefreshHeader(new MaterialHeader(this));
        srf.setRefreshFooter(new ClassicsFooter(this));
    }

    protected abstract void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout);

    protected abstract void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout);

    private void findView() {
        rv = findViewById(R.id.rv);
        srf = findViewById(R.id.srf);
    }

    private void initRecyclerView() {
        // getAdapter is called only once, and that adapter is used for the life of the activity.
        adapter = getAdapter();
        rv.setAdapter(adapter);
        // Vertical, non-reversed linear list by default; subclasses override getLayoutManager to
        // use another layout.
        rv.setLayoutManager(getLayoutManager());
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    protected abstract BaseQuickAdapter getAdapter();
}
