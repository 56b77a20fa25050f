/*
 * Drives a DefaultUploadProgressDialogFragment from IUpload callbacks for a FragmentActivity.
 * onUploadStart creates and shows the dialog once. The per-file and progress callbacks are posted
 * to the activity's decor view so the dialog is updated on the main thread, and finish and error
 * dismiss it. Dismissal cancels the upload unless it finished, then destroy drops the activity and
 * dialog references, after which the single-start and progress callbacks skip posting.
 */
package com.luojilab.component.basiclib.network.upload.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.luojilab.component.basiclib.baserx.ExceptionEngine;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.socks.library.KLog;

public class DefaultUploadProgressListener implements IUpload.OnUploadListener {

    private static final String TAG = "DefaultUploadProgressListener";

    /**
     * Set only by onUploadFinish; the dismiss listener reads it to tell a finished run from a
     * dismissal mid-upload.
     */
    private boolean                         isUploadFinished;
    private DefaultUploadProgressDialogFragment dialogFragment;
    private FragmentActivity                  activity;
    /**
     * Captured from onUploadSingleStart, so a dismissal before the first file starts has no
     * uploader to cancel.
     */
    private IUpload                           iUpload;

    public DefaultUploadProgressListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override public void onUploadStart() {
        // A repeated onUploadStart, as an uploader sends when resumed, reuses the existing dialog
        // instead of adding another.
        if (dialogFragment == null) {
            dialogFragment = DefaultUploadProgressDialogFragment.newInstance();
            dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    if (iUpload != null) {
                        // Dismissing mid-upload, by the user or through onUploadError, cancels the
                        // uploader because isUploadFinished is still false.
                        if (!isUploadFinished) iUpload.cancelUpload();
                    }
                    destroy();
                }
            });
            if (activity != null)
                activity.getSupportFragmentManager().beginTransaction().add(dialogFragment, getClass().getSimpleName()).show(dialogFragment)
                        .commit();
        }
    }

    @Override public void onUploadSingleStart(IUpload upload, final int index, int totalCount, FileType fileType) {
        this.iUpload = upload;
        if(activity!=null) {
            // Upload callbacks can come from a network thread, such as OkHttp's callback thread,
            // so the UI work is posted to the main thread.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (dialogFragment != null) {
                        // index is zero-based; it is shown counting from 1.
                        dialogFragment.setTips("正在上传第" + (index + 1) + "个文件");
                    }
                }
            });
        }
    }

    @Override public void onUploadProgress(final int index, final int totalCount, final long writeSize, final long contentSize, final float percent, final long speed) {
        if(activity!=null) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (dialogFragment != null) {
                        dialogFragment.setProgress(writeSize, contentSize, percent, speed);
                    }
                }
            });
        }
    }

    @Override public void onUploadSingleFinish(int index, FileType fileType, String location) {
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (dialogFragment != null) {
                    // Clears the bar and counters between files; the tips line is updated by the
                    // next single-start.
                    dialogFragment.reset();
                }
            }
        });
    }


    @Override public void onUploadFinish() {
        // Set before dismiss so the dismiss listener does not cancel a completed upload.
        isUploadFinished = true;
        if (dialogFragment != null)
            dialogFragment.dismiss();
    }

    @Override public void onUploadError(WrapperException e) {

        if(e.getCode()==ExceptionEngine.ERROR.TOKEN_DISMISS) {
            // The token-expired code opens the login route with Constant.REQUEST_CODE_RE_LOGIN;
            // both branches then dismiss the dialog.
            UIRouter.getInstance().openUri(activity, "vvtea://account/login", null, Constant.REQUEST_CODE_RE_LOGIN);
            dialogFragment.dismiss();
        }else{
            ToastUtils.showShort(e.getMessage());
            dialogFragment.dismiss();
        }
    }

    public void destroy() {
        KLog.d(TAG, "destroy");
        activity       = null;
        dialogFragment = null;
    }
}
