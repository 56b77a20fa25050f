/*
 * Implements MediaService. Each call returns a fresh fragment from its newInstance factory, and
 * each update check runs on a new Updater.
 */
package net.sytavex.media.service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.luojilab.componentservice.media.MediaService;

import net.sytavex.media.fragment.AudioRecordFragment;
import net.sytavex.media.fragment.AudioRecordFragmentInFragment;
import net.sytavex.media.update.Updater;

public class MediaServiceImpl implements MediaService {
    @Override
    public Fragment getAudioRecordFragment() {
        return AudioRecordFragment.newInstance();
    }

    @Override
    public Fragment getFragmentAudioRecordFragment() {
        return AudioRecordFragmentInFragment.newInstance();
    }

    @Override
    public void checkUpdate(FragmentActivity activity, boolean showLoading) {
        // No state is kept between checks; showLoading is passed through to decide whether request
        // errors are reported.
        new Updater().startUpdate(activity,showLoading);
    }
}
