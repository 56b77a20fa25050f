/*
 * A DialogFragment that shows the base_loading layout as a loading indicator, with the
 * dialog_fragment_warp_content style; LoadingHelper creates, shows and dismisses it.
 */
package com.luojilab.component.basiclib.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.luojilab.component.basiclib.R;

public class LoadingDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because setStyle has no effect once the fragment's dialog
        // has been created.
        setStyle(STYLE_NORMAL,R.style.dialog_fragment_warp_content);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_loading, null);
    }
}
