/*
 * A dialog that asks for a send-back reason. Cancel only closes it. Ensure passes the trimmed text
 * to the registered listener and then closes it.
 */
package net.sytavex.homework.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.sytavex.homework.R;

/**
 * Asks why the work is sent back; OK reports the reason and closes the dialog.
 */
public class ReWorkDialogFragment extends DialogFragment {
    /**
     * This is a plain field, so it is lost if the system recreates the fragment. A recreated
     * dialog then closes on ensure without reporting anything.
     */
    private OnClickListener onClickListener;

    public static ReWorkDialogFragment newInstance() {
        return new ReWorkDialogFragment();
    }

    /**
     * Must be called before the dialog is shown for ensure to report anything. A later call
     * replaces the earlier listener.
     */
    public void setOnEnsureClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the shared wrap-content dialog style before the view is created.
        setStyle(DialogFragment.STYLE_NORMAL, com.luojilab.component.basiclib.R.style.dialog_fragment_warp_content);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ho_dialog_rework, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText et_reason = view.findViewById(R.id.et_reason);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Trimming turns a whitespace-only entry into an empty string, and that empty
                    // string is still reported.
                    onClickListener.setEnsureListener(et_reason.getText().toString().trim());
                }
                // The dialog closes whether or not a listener was set.
                dismiss();
            }
        });
    }

    public interface OnClickListener {
        void setEnsureListener(String rework);
    }
}
