/*
 * Recording fragment added directly to an activity; removeMyself removes it through the activity's
 * support fragment manager.
 */
package net.sytavex.media.fragment;

import android.support.v4.app.Fragment;

public class AudioRecordFragment extends BaseAudioRecordFragment {

    public static Fragment newInstance() {
        return new AudioRecordFragment();
    }

    @Override
    public void removeMyself() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
