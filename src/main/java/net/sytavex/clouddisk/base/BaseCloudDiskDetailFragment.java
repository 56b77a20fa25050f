package net.sytavex.clouddisk.base;

import com.luojilab.component.basiclib.baseUI.BaseSupportRecyclerViewFragment;

import net.sytavex.clouddisk.bean.DiskFile;

/**
 * One folder level of a class disk, as CloudDiskDetailActivity drives it: the folder and title
 * come from the arguments, the sort type is "10" (time) or "20" (name).
 */
public abstract class BaseCloudDiskDetailFragment extends BaseSupportRecyclerViewFragment<DiskFile> {
    public static final String SORT_BY_TIME = "10";
    public static final String SORT_BY_NAME = "20";
    private String sortType = SORT_BY_TIME;

    public int getFolderId() {
        return getArguments().getInt("folderid");
    }

    protected int getClsid() {
        return getArguments().getInt("clsid");
    }

    public String getTitle() {
        return getArguments().getString("title");
    }

    public String getSortType() {
        return sortType;
    }

    public void sortByTime() {
        sortType = SORT_BY_TIME;
        refresh();
    }

    public void sortByName() {
        sortType = SORT_BY_NAME;
        refresh();
    }

    public void refresh() {
        autoRefresh();
    }
}
