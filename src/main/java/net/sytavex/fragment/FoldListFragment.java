/*
 * Shows one level of the folder tree for picking a target folder, taking its folders from the host
 * activity, which must implement IMoveFileParent. Tapping a row opens a new instance of this
 * fragment for that folder's id, so the tree is browsed as a stack of fragments. Ticking a row's
 * check box passes the chosen folder's id and name to the host, which holds the choice across the
 * whole stack. Each fragment redraws its rows when it is shown again.
 */
package net.sytavex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.baseUI.BaseSupportRecyclerViewFragment;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.activity.IMoveFileParent;
import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.bean.DiskFolder;

public class FoldListFragment extends BaseSupportRecyclerViewFragment<DiskFolder> {
    /**
     * Folder whose children are listed; it is -1 when the argument is absent.
     */
    private int folderid;

    /**
     * The id travels in the arguments bundle under "folderid", so it is kept with the fragment;
     * getIntentData reads it back.
     */
    public static ISupportFragment newInstance( int folderid) {
        FoldListFragment fragment = new FoldListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("folderid", folderid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Read first, so folderid is set before the list is filled below.
        getIntentData();
        super.onLazyInitView(savedInstanceState);
        // The list holds only the children of folderid, as supplied by the host; refresh and
        // loadMore load nothing more.
        this.addAll(getParent().getChildFoldersByFolderId(folderid));
    }

    private void getIntentData() {
        folderid = getArguments().getInt("folderid", -1);
    }




    @Override
    protected BaseQuickAdapter getAdapter(List<DiskFolder> data) {
        return new BaseQuickAdapter<DiskFolder,BaseViewHolder>(R.layout.cl_check_item_folder,data) {

            @Override
            protected void convert(BaseViewHolder helper, final  DiskFolder item) {
                // The icon is shown only for the folder with id 0 and is hidden for every other
                // id.
                helper.setText(R.id.name,item.getName())
                      .setChecked(R.id.cb,item.isChoose())
                      .setGone(R.id.iv_icon,item.getFolderid()!=0);

                final CheckBox checkBox = helper.getView(R.id.cb);
                checkBox.setChecked(item.isChoose());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        IMoveFileParent parent = getParent();
                        // The reset runs before this item is marked, so the mark set below is not
                        // undone by it.
                        if(parent!=null)
                        parent.restAllFolderChoose();
                        if(cb.isChecked()){
                            if(parent!=null)
                            parent.updateTargetFolderId(item.getFolderid(),item.getName());
                            item.setChoose(true);
                        }else{
                            if(parent!=null)
                            parent.updateTargetFolderId(-1,"");
                        }
                        // Redraws every row so that all check boxes reflect the choices after the
                        // reset.
                        notifyDataSetChanged();
                    }
                });

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<DiskFolder> child = item.getChildren();
                        // A folder with a null or empty child list cannot be opened; only a toast
                        // is shown.
                        if(child==null||child.size()==0){
                            ToastUtils.showShort(getSafeString(R.string.is_the_last_folder));
                            return;
                        }

                        // Pushes a new fragment for the tapped folder on top of this one, and it
                        // lists that folder's children.
                        start(newInstance(item.getFolderid()));
                    }
                });

            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter,RefreshLayout refreshLayout) {

    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter,RefreshLayout refreshLayout, int lastObjId) {

    }

    /**
     * Refresh and load-more are both off, since the list is filled from the host at start.
     */
    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Choices can change while another fragment of the stack is on top, so the rows are
        // redrawn each time this one is shown again.
        if(!hidden){

            notifyDataSetChanged();
        }
    }

    /**
     * Casts the host activity, which throws ClassCastException if the activity does not implement
     * IMoveFileParent; it returns null while the fragment is detached.
     */
    public IMoveFileParent getParent(){
        return (IMoveFileParent) getActivity();
    }


}
