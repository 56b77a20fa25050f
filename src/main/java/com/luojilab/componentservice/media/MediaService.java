/*
 * Contract offering an update check run against a FragmentActivity, plus two separate audio-record
 * Fragment factories.
 */
package com.luojilab.componentservice.media;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public interface MediaService {

    void checkUpdate(FragmentActivity activity, boolean isFromSetting);

    Fragment getAudioRecordFragment();
    Fragment getFragmentAudioRecordFragment();
}
