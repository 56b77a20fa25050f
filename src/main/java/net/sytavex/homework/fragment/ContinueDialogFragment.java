/*
 * Dialog fragment with an optional title, optional content, one action button and a close icon.
 * Text setters must be called before the view is created, because showUI reads the texts once in
 * onViewCreated and later calls do not refresh a dialog already shown. The action button calls the
 * registered listener, if any, and then dismisses; the close icon only dismisses.
 */
package net.sytavex.homework.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.luojilab.component.basiclib.R;

public class ContinueDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_bt;
    private TextView tv_content;
    private ImageView iv_icon;
    private String title;
    private String bt_text;
    private OnClickListener onClickListener;
    private String content;

    public void setOnDefiniteClickListener(OnClickListener onDefiniteListener) {
        this.onClickListener = onDefiniteListener;
    }

    public static ContinueDialogFragment newInstance() {
        ContinueDialogFragment fragment = new ContinueDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_warp_content);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog; the window animation
        // is skipped in that case.
        if (null != dialog) {
            //设置的是dialog动画，如果没有设置就是默认的系统默认
            dialog.getWindow().setWindowAnimations(net.sytavex.homework.R.style.popwin_anim);
        }
        return inflater.inflate(net.sytavex.homework.R.layout.ho_pop_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(net.sytavex.homework.R.id_2.tv_title);
        tv_bt = view.findViewById(net.sytavex.homework.R.id_2.tv_bt);
        iv_icon = view.findViewById(net.sytavex.homework.R.id_2.iv_icon);
        ImageView iv_close = view.findViewById(net.sytavex.homework.R.id_2.iv_close);
        tv_content = view.findViewById(net.sytavex.homework.R.id_2.tv_content);

        tv_bt.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        showUI();
    }

    private void showUI() {

        // A null button text shows as empty, while a title or content that is null or empty hides
        // its view.
        tv_bt.setText(bt_text == null ? "" : bt_text);
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }
    }

    public void setTv_content(String text) {
        content = text;
    }

    public void setTv_Title(String text) {
        this.title = text;
    }

    public void setTv_Bt(String text) {
        this.bt_text = text;
    }

    public void setIcon(@DrawableRes int resId) {
        // iv_icon is assigned only in onViewCreated, so calling this earlier throws
        // NullPointerException.
        iv_icon.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == net.sytavex.homework.R.id_2.iv_close) {
            dismiss();
        } else if (v.getId() == net.sytavex.homework.R.id_2.tv_bt) {
            if (onClickListener != null) {
                // The listener runs before dismiss, while the dialog is still attached.
                onClickListener.setDefiniteListener();
            }
            dismiss();
        }
    }

    /**
     * Callback invoked when the action button is tapped.
     */
    public interface OnClickListener {
        void setDefiniteListener();
    }
}
