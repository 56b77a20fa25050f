/*
 * Recording fragment nested in a parent fragment; removeMyself removes it through the parent's
 * child fragment manager, so it must be added there.
 */
package net.sytavex.media.fragment;

import android.support.v4.app.Fragment;

public class AudioRecordFragmentInFragment extends BaseAudioRecordFragment {

    public static Fragment newInstance() {
        return new AudioRecordFragmentInFragment();
    }

    @Override
    public void removeMyself() {
        getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commit();
    }
}
