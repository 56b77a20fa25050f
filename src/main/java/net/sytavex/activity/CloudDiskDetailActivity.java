/*
 * Hosts a stack of cloud-disk folder fragments, starting from the folder named in the intent
 * extras. The root CloudDiskDetailFragment is built from folderid, clsid and title, and the sort
 * and add popups look up the top fragment each time they are used. Add-file and new-folder screens
 * are started for results 108 and 109, and an OK result refreshes the top fragment. Back pops one
 * folder level and restores the previous folder's title, closing the activity at the root.
 */
package net.sytavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.componentlib.router.ui.UIRouter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportHelper;

import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.activity.CreateCloudDiskFolderActivity;
import net.sytavex.clouddisk.activity.SearchActivity;
import net.sytavex.clouddisk.base.BaseCloudDiskDetailFragment;
import net.sytavex.clouddisk.popwindow.SlideFromBottomPopup;
import net.sytavex.clouddisk.popwindow.SortDiskFilePopWindow;
import net.sytavex.fragment.CloudDiskDetailFragment;

public class CloudDiskDetailActivity extends BaseSupportActivity implements ICloudDiskDetailParent {
    private View iv_sort, iv_add_file;
    private SortDiskFilePopWindow popWindow;
    private int folderid, clsid;
    private String title;
    private SlideFromBottomPopup bottomPopup;
    private TopBar topBar;
    private EditText et_search;

    @Override
    protected int getLayoutResId() {
        return R.layout.cl_cloud_disk_detail;
    }

    @Override
    protected void initView() {
        findView();
        getIntentData();
        setListeners();
        // Must follow getIntentData, since the root fragment is created from the folderid, clsid
        // and title it reads.
        loadRootFragment(R.id.container, CloudDiskDetailFragment.newInstance(folderid, clsid, title));
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras give 0 for both ids and null for the title.
        folderid = intent.getIntExtra("folderid", 0);
        clsid = intent.getIntExtra("clsid", 0);
        title = intent.getStringExtra("title");
    }

    private void setListeners() {
        iv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its listener are made once and reused; the listener looks up the
                // top fragment on each choice, so sorting hits whichever folder is visible then,
                // and does nothing if none is.
                if (popWindow == null) {
                    popWindow = new SortDiskFilePopWindow(CloudDiskDetailActivity.this);
                    popWindow.setPopupGravity(Gravity.BOTTOM | Gravity.LEFT);
                    popWindow.setOffsetY((int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.px20));
                    // Shifts the popup right by the sort icon's width less the px30 dimension, and
                    // down by px20.
                    popWindow.setOffsetX(iv_sort.getWidth() - getSafeDimen(R.dimen.px30));
                    popWindow.setOnCheckListener(new SortDiskFilePopWindow.OnCheckListener() {
                        @Override
                        public void onSortByTime() {
                            BaseCloudDiskDetailFragment fragment = getTopFragment();
                            if (fragment == null) return;
                            fragment.sortByTime();
                        }

                        @Override
                        public void onSortByName() {
                            BaseCloudDiskDetailFragment fragment = getTopFragment();
                            if (fragment == null) return;
                            fragment.sortByName();
                        }
                    });
                }

                // Syncs the checked item with the top fragment's current sort: "20" checks item 1,
                // "10" checks item 0, and any other value leaves the previous check as it was.
                String sortType = getTopFragment().getSortType();
                if (sortType.equals("20")) {
                    popWindow.check(1);
                } else if (sortType.equals("10")) {
                    popWindow.check(0);
                }
                popWindow.showPopupWindow(iv_sort);
            }
        });

        iv_add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once with two entries whose list positions drive the switch below: 0 adds
                // a file, 1 creates a folder.
                if (bottomPopup == null) {
                    bottomPopup = new SlideFromBottomPopup(CloudDiskDetailActivity.this);
                    List<String> items = new ArrayList<>();
                    items.add(getSafeString(R.string.add_file));
                    items.add(getSafeString(R.string.create_new_folder));
                    bottomPopup.setListData(items);
                    bottomPopup.setOnItemCliclListener(new SlideFromBottomPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            switch (position) {
                                case 0:
                                    Bundle bundle = new Bundle();
                                    // The target is the top fragment's folder at tap time, not the
                                    // folderid this activity was opened with; request code 108 is
                                    // matched in onActivityResult.
                                    bundle.putInt("folderid", getTopFragment().getFolderId());
                                    bundle.putInt("clsid", clsid);
                                    UIRouter.getInstance().openUri(CloudDiskDetailActivity.this, "vvtea://mine/chooseclouddiskfile", bundle, 108);
                                    break;
                                case 1:
                                    Intent intent = new Intent(CloudDiskDetailActivity.this, CreateCloudDiskFolderActivity.class);
                                    intent.putExtra("title", getSafeString(R.string.create_new_folder));
                                    // The new folder's parent is the top fragment's folder;
                                    // request code 109 is matched in onActivityResult.
                                    intent.putExtra("parentid", getTopFragment().getFolderId());
                                    intent.putExtra("clsid", clsid);
                                    startActivityForResult(intent, 109);
                                    break;
                            }
                            bottomPopup.dismiss();
                        }
                    });
                }
                bottomPopup.showPopupWindow();
            }
        });

        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search receives only clsid, not the current folder.
                Intent intent = new Intent(CloudDiskDetailActivity.this, SearchActivity.class);
                intent.putExtra("clsid", clsid);
                startActivity(intent);
            }
        });

        // Initial title from the intent; later folder changes replace it through updateTitle and
        // updatePreFolderTitle.
        topBar.setCenterText(title);
    }

    private BaseCloudDiskDetailFragment getTopFragment() {
        // Casts whatever fragment is on top, so every fragment loaded into this stack must be a
        // BaseCloudDiskDetailFragment.
        return (BaseCloudDiskDetailFragment) SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    private BaseCloudDiskDetailFragment getPreFragment() {
        // The fragment just below the top one, which is the folder back navigation returns to.
        return (BaseCloudDiskDetailFragment) SupportHelper.getPreFragment(getTopFragment());
    }

    private void findView() {
        iv_sort = findViewById(R.id.iv_sort);
        iv_add_file = findViewById(R.id.iv_add_file);
        topBar = findViewById(R.id.topBar);
        et_search = findViewById(R.id.et_search);
    }

    @Override
    public void onBackPressed() {
        // One back-stack entry means only the root folder is shown, so the activity closes;
        // otherwise the title is switched to the folder below before super pops the top one.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            updatePreFolderTitle();
            super.onBackPressed();
        }
    }

    private void updatePreFolderTitle() {
        if (topBar == null) return;
        BaseCloudDiskDetailFragment fragment = getPreFragment();
        if (fragment != null) {
            String title = fragment.getTitle();
            topBar.setCenterText(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both requests refresh the top fragment only on RESULT_OK; for 109 a null data intent
        // also skips the refresh.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            refreshTopFragment();
        } else if (requestCode == 109 && resultCode == RESULT_OK) {
            if (data != null) {
                data.getStringExtra("result");
                refreshTopFragment();
            }
        }
    }

    private void refreshTopFragment() {
        BaseCloudDiskDetailFragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void updateTitle() {
        // Shows the top fragment's title, and does nothing before findView has set the bar or when
        // no fragment is on top.
        if (topBar == null) return;
        BaseCloudDiskDetailFragment fragment = getTopFragment();
        if (fragment == null) return;
        topBar.setCenterText(fragment.getTitle());
    }

    @Override
    public void refreshByFolderId(int folderId) {
        // Refreshes every BaseCloudDiskDetailFragment the manager holds, not only one for
        // folderId, which the loop does not read.
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        if (activeFragments == null) return;
        for (int i = 0; i < activeFragments.size(); i++) {
            Fragment fragment = activeFragments.get(i);
            if (fragment instanceof BaseCloudDiskDetailFragment) {
                BaseCloudDiskDetailFragment cloudDiskDetailFragment = (BaseCloudDiskDetailFragment) fragment;
                cloudDiskDetailFragment.refresh();
            }
        }
    }
}
