package com.luojilab.component.basiclib.dialog;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Keeps one shared loading dialog for the whole app, so at most one is shown at a time.
 */
public class LoadingHelper {

    private static LoadingDialogFragment loadingDialogFragment;

    /**
     * 展示加载条Loading
     */
    public static void showLoading(Activity activity) {
        if (activity == null) {
            return;
        }

        // A visible dialog is dismissed first and a new one is shown on this activity's manager,
        // since the old one counts as added until its removal has run.
        if (loadingDialogFragment != null && loadingDialogFragment.isVisible()) {
            loadingDialogFragment.dismiss();
            loadingDialogFragment = null;
        }

        if (loadingDialogFragment == null) {
            loadingDialogFragment = new LoadingDialogFragment();
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Adding a fragment that is already added throws, so show is skipped in that case.
        if (!loadingDialogFragment.isAdded() && fragmentManager != null) {
            loadingDialogFragment.show(fragmentManager, "loading_dialog_fragment");
        }
    }


    /**
     * 取消Loading条
     */
    public static void cancelLoading() {
        // No fragment manager means the dialog is not attached, so there is nothing to dismiss and
        // the instance is kept.
        if (loadingDialogFragment == null || loadingDialogFragment.getFragmentManager() == null) {
            return;
        }
        loadingDialogFragment.dismiss();
        // Cleared so the next showLoading creates a fresh fragment.
        loadingDialogFragment = null;
    }
}
