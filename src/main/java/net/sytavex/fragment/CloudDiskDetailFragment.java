/*
 * Shows one folder level of a class disk as a paged list. newInstance packs folderid, clsid and
 * title into the arguments that the base class's getters read, and each tapped sub-folder pushes
 * another instance for that folder. getData posts folder, class, sort type and offset to the
 * folder endpoint; the base class's sort methods change the sort type and refresh, which runs
 * getData again. A file's move button opens MoveFileActivity, and an OK result asks the hosting
 * activity to refresh by the target folder id.
 */
package net.sytavex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.activity.ICloudDiskDetailParent;
import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.activity.MoveFileActivity;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;
import net.sytavex.clouddisk.base.BaseCloudDiskDetailFragment;
import net.sytavex.clouddisk.bean.DiskFile;
import net.sytavex.clouddisk.helper.DiskFileOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A folder's sub-folders and files, paged. A folder opens the next level on the stack, a file
 * opens its player or preview, and a file's move button picks another folder for it.
 */
public class CloudDiskDetailFragment extends BaseCloudDiskDetailFragment {

    /**
     * Returns the fragment ready for start(); these argument keys must match the ones
     * BaseCloudDiskDetailFragment reads.
     */
    public static ISupportFragment newInstance(int folderid, int clsid, String title) {
        CloudDiskDetailFragment fragment = new CloudDiskDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("folderid", folderid);
        bundle.putInt("clsid", clsid);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The cast requires the hosting activity to implement ICloudDiskDetailParent; any other
        // host throws ClassCastException.
        super.onLazyInitView(savedInstanceState);
        // This level is now the top one, so the activity shows its title.
        ((ICloudDiskDetailParent) getActivity()).updateTitle();
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<DiskFile> itemList) {
        return new BaseQuickAdapter<DiskFile, BaseViewHolder>(R.layout.cl_item_disk_file, itemList) {
            @Override
            protected void convert(BaseViewHolder helper, final DiskFile item) {
                // Folders get the folder icon and no move button; files get an icon by extension
                // and a visible move button.
                helper.setText(R.id.tv_name, item.getTitle())
                        .setText(R.id.tv_time, item.getCreatetime())
                        .setImageResource(R.id.iv_logo, item.isFolder() ? R.mipmap.cl_folder : CommonUtils.getDrawableByExtension(item.getExtension()))
                        .setGone(R.id.tv_move, !item.isFolder());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isFolder()) {
                            // The child level keeps the same clsid and takes the folder's title as
                            // its own title.
                            start(newInstance(item.getFolderid(), getClsid(), item.getTitle()));
                        } else {
                            DiskFileOpenHelper.open(getActivity(), getClsid(), item);
                        }
                    }
                });
                helper.getView(R.id.tv_move).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current level's folder id goes under folderid, together with the
                        // file's clsid, resid and type; the answer comes back in onActivityResult.
                        Intent intent = new Intent(getActivity(), MoveFileActivity.class);
                        intent.putExtra("clsid", getClsid());
                        intent.putExtra("resid", item.getResid());
                        intent.putExtra("type", item.getType());
                        intent.putExtra("folderid", getFolderId());
                        startActivityForResult(intent, Constant.REQUEST_MOVE_FILE);
                    }
                });
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data counts, so a cancelled move reloads nothing; if
        // folderid is missing from the result, 0 (the root) is used.
        if (requestCode == Constant.REQUEST_MOVE_FILE && resultCode == Activity.RESULT_OK && data != null) {
            // The target folder may be open below this level, so every level reloads.
            ((ICloudDiskDetailParent) getActivity()).refreshByFolderId(data.getIntExtra("folderid", 0));
        }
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
        try {
            // sort is "10" (time) unless sortByName has set "20". All puts share one try block, so
            // a failure skips every field after it.
            body.put("folderid", getFolderId());
            body.put("clsid", getClsid());
            body.put("sort", getSortType());
            body.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<DiskFile>>> subscriber = new DefaultSubscriber<BaseResponse<List<DiskFile>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<DiskFile>> response) {
                updateList(response.getData(), response.getTotal());
            }
        };
        // Registered with the base fragment before the request is subscribed.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(CloudDiskApiConstant.FOLDER_FILE_LIST)
                .addJSONObjectBody(body)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<DiskFile>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }
}
