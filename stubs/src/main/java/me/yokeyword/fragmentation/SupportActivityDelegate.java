// Stand-in for Fragmentation's SupportActivityDelegate: root loading and back handling of an activity.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SupportActivityDelegate {
    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;

    public SupportActivityDelegate(ISupportActivity support) {
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRoot(mActivity.getSupportFragmentManager(), containerId, toFragment, true, false);
    }

    /** The active fragment and then its parents may consume back; otherwise the activity handles it. */
    public void onBackPressed() {
        ISupportFragment f = SupportHelper.getActiveFragment(mActivity.getSupportFragmentManager());
        while (f != null) {
            if (f.onBackPressedSupport()) return;
            Fragment parent = ((Fragment) f).getParentFragment();
            f = parent instanceof ISupportFragment ? (ISupportFragment) parent : null;
        }
        mSupport.onBackPressedSupport();
    }

    /** Pops the stack while more than the root is on it, else finishes the activity. */
    public void onBackPressedSupport() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(mActivity);
        }
    }
}
