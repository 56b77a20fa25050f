/*
 * Shows upload progress in a dialog: transferred and total size, speed, a percentage text and a
 * 0–100 bar, plus a tips line. The view references are filled in onViewCreated, so setProgress,
 * setTips and reset work only after the view exists. The numeric setProgress formats raw byte
 * counts and a fractional percent, then hands them to the string overload. onDismiss passes the
 * dismissal on to an optional external listener.
 */
package com.luojilab.component.basiclib.network.upload.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luojilab.component.basiclib.R;

public class DefaultUploadProgressDialogFragment extends DialogFragment {

    private TextView        downloadSize;
    private TextView        netSpeed;
    private TextView        tvProgress;
    private NumberProgressBar pbProgress;
    private AppCompatTextView tv_tips;
    private RelativeLayout    rl_progress;
    private AppCompatTextView tv_retry;

    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public static DefaultUploadProgressDialogFragment newInstance() {
        return new DefaultUploadProgressDialogFragment();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so it takes effect.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_warp_content);
    }

    @Override public void onStart() {
        super.onStart();
        // Padding goes on the window's decor view in onStart because getDialog() has a window by
        // then; it leaves a margin of px10 on the left and right.
        int margin = (int) getResources().getDimension(R.dimen.px10);
        getDialog().getWindow().getDecorView().setPadding(margin, 0, margin, 0);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params from the XML are not
        // applied against a container.
        return inflater.inflate(R.layout.base_upload_progress, null);
    }

    private void findView(@NonNull View view) {
        downloadSize = view.findViewById(R.id.downloadSize);
        netSpeed     = view.findViewById(R.id.netSpeed);
        tvProgress   = view.findViewById(R.id.tvProgress);
        pbProgress   = view.findViewById(R.id.pbProgress);
        tv_tips      = view.findViewById(R.id.tv_tips);
        rl_progress  = view.findViewById(R.id.rl_progress);
        tv_retry     = view.findViewById(R.id.tv_retry);
    }

    public void setProgress(String downloadSize, String netSpeed, String progress,int barProgress) {
        this.downloadSize.setText(downloadSize);
        this.netSpeed.setText(netSpeed);
        this.tvProgress.setText(progress);
        // The max is reset to 100 on every call, so barProgress is always read as a whole percent.
        this.pbProgress.setMax(100);
        this.pbProgress.setProgress(barProgress);
    }

    public void setProgress(long writeSize,long allWriteSize,float percent,long speed) {
        String writeSizeStr    = Formatter.formatFileSize(getContext(), writeSize);
        String allWriteSizeStr = Formatter.formatFileSize(getContext(), allWriteSize);
        String speedStr        = Formatter.formatFileSize(getContext(), speed);
        // percent is a fraction from 0 to 1: 0.12345 gives round(1234.5)=1235, then 12.35, shown
        // as "12.35%" with the bar at (int) 12.35 = 12; speed is formatted like a size with "/S"
        // appended.
        setProgress(writeSizeStr+"/"+allWriteSizeStr,speedStr+"/S", Math.round(percent *10000)*1.f/100+"%",(int) (Math.round(percent *10000)*1.f/100));
    }

    public void setTips(String text){
        this.tv_tips.setText(text);
    }

    public void reset(){
        // Only the progress views go back to placeholders; the tips text keeps its last value.
        this.downloadSize.setText("0M/0M");
        this.netSpeed.setText("0kb/s");
        this.tvProgress.setText("0");
        this.pbProgress.setMax(100);
        this.pbProgress.setProgress(0);
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The external listener runs after the fragment's own dismissal handling.
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }

}
