/*
 * Lists the teacher's class disks in pages and opens one at its root folder. Refresh and load-more
 * both call getData, which posts the base class's current offset to the class-disk endpoint and
 * passes the returned rows and total to updateList. A tapped row starts CloudDiskDetailActivity
 * with folderid 0, the disk's clsid and its class name as the title.
 */
package net.sytavex.clouddisk.fragment;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.sytavex.activity.CloudDiskDetailActivity;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;
import net.sytavex.clouddisk.bean.ClassDisk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud-disk tab: the teacher's class disks. A tap opens the class disk's root folder.
 */
public class CloudDiskFragment extends BaseRecyclerViewFragment<ClassDisk> {

    @Override
    protected BaseQuickAdapter getAdapter(List<ClassDisk> list) {
        // Uses the platform's single-text-row layout, so only the class name is shown.
        return new BaseQuickAdapter<ClassDisk, BaseViewHolder>(android.R.layout.simple_list_item_1, list) {
            @Override
            protected void convert(BaseViewHolder helper, final ClassDisk item) {
                helper.setText(android.R.id.text1, item.getClassname());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CloudDiskDetailActivity.class);
                        // folderid 0 is the root level; the detail screens read folderid, clsid
                        // and title under exactly these keys.
                        intent.putExtra("folderid", 0);
                        intent.putExtra("clsid", item.getClsid());
                        intent.putExtra("title", item.getClassname());
                        startActivity(intent);
                    }
                });
            }
        };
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
        JSONObject body = new JSONObject();
        // JSONObject.put declares JSONException, so the one field is wrapped; on failure the stack
        // trace is printed and the request goes out without start.
        try {
            body.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<ClassDisk>>> subscriber = new DefaultSubscriber<BaseResponse<List<ClassDisk>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<ClassDisk>> response) {
                // The page and the total go to the base list, which owns the rows and the paging.
                updateList(response.getData(), response.getTotal());
            }
        };
        // Registered with the base fragment before the request is subscribed.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(CloudDiskApiConstant.CLASS_DISK_LIST)
                .addJSONObjectBody(body)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ClassDisk>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }
}
