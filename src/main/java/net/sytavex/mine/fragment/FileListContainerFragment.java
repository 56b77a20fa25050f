package net.sytavex.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.luojilab.component.basiclib.baseUI.BaseSupportFragment;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.IChooseFileChild;
import net.sytavex.mine.activity.IChooseFileParent;

/**
 * One page of the choose-file screen: holds the file list of its type ("10" lessons, "20"
 * resources) as the root of a stack, so the favourites list can be started over it.
 */
public class FileListContainerFragment extends BaseSupportFragment implements IChooseFileChild {

    public static IChooseFileChild newInstance(String type) {
        FileListContainerFragment fragment = new FileListContainerFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_fragment_file_container;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadRootFragment(R.id.container, (ISupportFragment) FileListFragment.newInstance(getArguments().getString("type")));
    }

    @Override
    public IChooseFileParent getParent() {
        return (IChooseFileParent) getActivity();
    }

    /**
     * Back leaves the favourites list first, then the screen.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
        } else {
            _mActivity.finish();
        }
        return true;
    }
}
