/*
 * Lets the user pick a destination folder and moves one file there. initView sets up the top bar
 * and fetches the class disk's folder tree, whose root folder becomes a one-element top level.
 * FoldListFragment then uses the IMoveFileParent methods to list the children of each folder id,
 * clear ticks across the tree and report the chosen folder. The ensure button posts the move with
 * the source and target ids and returns the target folderid.
 */
package net.sytavex.clouddisk.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytavex.activity.IMoveFileParent;
import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;
import net.sytavex.clouddisk.bean.DiskFolder;
import net.sytavex.fragment.FoldListFragment;

/**
 * Moves one file (extras clsid, resid, type, folderid) to a folder ticked in the class disk's
 * folder tree, browsed level by level with FoldListFragment. The result carries the target
 * folderid.
 */
public class MoveFileActivity extends BaseSupportActivity implements IMoveFileParent {
    private List<DiskFolder> tree;
    /**
     * -1 means no folder is chosen; move refuses to send while it holds, and updateTargetFolderId
     * can set it back to -1.
     */
    private int targetFolderId = -1;
    private TopBar topBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.cl_move_file;
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setCenterText(getSafeString(R.string.cl_move_to));
        topBar.setRightText(getSafeString(R.string.ensure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move();
            }
        });
        // The tree is requested before any fragment exists; the first list fragment is added only
        // when the response arrives.
        getFolderTree();
    }

    private void getFolderTree() {
        Map<String, Object> params = new HashMap<>();
        params.put("clsid", getIntent().getIntExtra("clsid", 0));
        DefaultSubscriber<BaseResponse<DiskFolder>> subscriber = new DefaultSubscriber<BaseResponse<DiskFolder>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<DiskFolder> response) {
                // The top level (-1) holds the disk's root folder alone.
                tree = Collections.singletonList(response.getData());
                // Id -1 makes the first FoldListFragment ask getChildFoldersByFolderId for the top
                // level, which returns tree itself.
                loadRootFragment(R.id.container, FoldListFragment.newInstance(-1));
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(CloudDiskApiConstant.FOLDER_TREE)
                .addApplicationJsonBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<DiskFolder>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private void move() {
        // Without a chosen folder, a short toast asks for one and nothing is sent.
        if (targetFolderId == -1) {
            ToastUtils.showShort(getSafeString(R.string.cl_please_choose_folder));
            return;
        }
        Intent intent = getIntent();
        Map<String, Object> params = new HashMap<>();
        params.put("clsid", intent.getIntExtra("clsid", 0));
        params.put("resid", intent.getIntExtra("resid", 0));
        // type is read as a string extra, while the numeric ids default to 0 when absent.
        params.put("type", intent.getStringExtra("type"));
        // The file's current folder goes as fromfolderid, and the chosen one as folderid.
        params.put("fromfolderid", intent.getIntExtra("folderid", 0));
        params.put("folderid", targetFolderId);
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse response) {
                // The result carries the target id, so the caller knows where the file went.
                setResult(RESULT_OK, new Intent().putExtra("folderid", targetFolderId));
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(CloudDiskApiConstant.MOVE_FILE)
                .addApplicationJsonBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    public void restAllFolderChoose() {
        // Clears the ticked flag on every folder at every depth, so the fragment can tick one
        // folder afresh.
        resetChoose(tree);
    }

    /**
     * Recurses depth first; a null child list ends a branch, and a null tree, before the response
     * has arrived, does nothing.
     */
    private void resetChoose(List<DiskFolder> folders) {
        if (folders == null) return;
        for (DiskFolder folder : folders) {
            folder.setChoose(false);
            resetChoose(folder.getChildren());
        }
    }

    @Override
    public void updateTargetFolderId(int folderid, String title) {
        targetFolderId = folderid;
        // Example: choosing folder 12 titled Maths shows the move-to text, a space and Maths,
        // while -1 shows the move-to text alone.
        topBar.setCenterText(getSafeString(R.string.cl_move_to) + (folderid == -1 ? "" : " " + title));
    }

    @Override
    public List<DiskFolder> getChildFoldersByFolderId(int folderid) {
        // -1 is the level above the root, so its only child is the root folder in tree.
        if (folderid == -1) return tree;
        DiskFolder folder = find(tree, folderid);
        // An unknown id gives null rather than an empty list.
        return folder == null ? null : folder.getChildren();
    }

    /**
     * Searches depth first, checking each folder before its descendants and returning the first
     * match in list order, so a duplicated id resolves to the earliest one found.
     */
    private DiskFolder find(List<DiskFolder> folders, int folderid) {
        if (folders == null) return null;
        for (DiskFolder folder : folders) {
            if (folder.getFolderid() == folderid) return folder;
            DiskFolder found = find(folder.getChildren(), folderid);
            if (found != null) return found;
        }
        return null;
    }
}
