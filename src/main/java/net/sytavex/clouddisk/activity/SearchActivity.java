/*
 * Searches one class disk by keyword and lists the matching files in pages. search stores the
 * keyword and triggers the refresh layout. That layout's refresh and load-more callbacks both land
 * in getData, which posts clsid, keyword and the base class's current offset to the search
 * endpoint and hands the returned page and total to updateList. Each result row opens through
 * DiskFileOpenHelper, using the clsid taken from the launching intent.
 */
package net.sytavex.clouddisk.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSearchActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;
import net.sytavex.clouddisk.bean.DiskFile;
import net.sytavex.clouddisk.helper.DiskFileOpenHelper;

/**
 * Keyword search over the files of one class disk (extra clsid), paged. A result opens like a
 * file in the folder browser.
 */
public class SearchActivity extends BaseSearchActivity<DiskFile> {
    /**
     * Stays null until the first search; while it is null, getData only ends the refresh and sends
     * nothing.
     */
    private String keyword;

    @Override
    protected BaseQuickAdapter getAdapter(List<DiskFile> list) {
        return new BaseQuickAdapter<DiskFile, BaseViewHolder>(R.layout.cl_item_disk_file, list) {
            @Override
            protected void convert(BaseViewHolder helper, final DiskFile item) {
                // Every result row gets an icon chosen by extension and a hidden move button, so
                // results here can be opened but not moved.
                helper.setText(R.id.tv_name, item.getTitle())
                        .setText(R.id.tv_time, item.getCreatetime())
                        .setImageResource(R.id.iv_logo, CommonUtils.getDrawableByExtension(item.getExtension()))
                        .setGone(R.id.tv_move, false);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiskFileOpenHelper.open(SearchActivity.this, getClsid(), item);
                    }
                });
            }
        };
    }

    /**
     * If the intent has no clsid extra, 0 is used, both in the search request and when a result is
     * opened.
     */
    private int getClsid() {
        return getIntent().getIntExtra("clsid", 0);
    }

    @Override
    protected void search(String keyword) {
        this.keyword = keyword;
        // A refresh clears the earlier results and starts again at offset 0.
        ((SmartRefreshLayout) findViewById(R.id_2.srf)).autoRefresh();
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {
        getData();
    }

    private void getData() {
        // A refresh or load-more that comes before any search reaches here; finishing the refresh
        // state stops the indicator without a request.
        if (keyword == null) {
            finishAllRefreshState();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("clsid", getClsid());
        params.put("keyword", keyword);
        // The offset comes from the base class's paging state, not from loadMore's start argument,
        // so refresh and load-more read the same source.
        params.put("start", getStart());
        DefaultSubscriber<BaseResponse<List<DiskFile>>> subscriber = new DefaultSubscriber<BaseResponse<List<DiskFile>>>(this, false) {
            @Override
            protected void onSafeNext(BaseResponse<List<DiskFile>> response) {
                // The page and the server's total both go to the base class, which owns the list
                // and its paging.
                updateList(response.getData(), response.getTotal());
            }
        };
        // The subscriber is handed to the base class before the request is subscribed, so it is
        // registered before any result can arrive.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(CloudDiskApiConstant.SEARCH_FILE)
                .addApplicationJsonBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<DiskFile>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }
}
