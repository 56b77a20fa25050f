/*
 * Hosts the audio recording fragment and returns its output to the caller. The recorded file path
 * and duration arrive through an EventBus AudioRecordOverEvent and are stored as the activity
 * result. The screen closes only when the fragment detaches, so the result must be set before that
 * for the caller to receive it. Back presses go to the fragment instead of closing the activity
 * directly.
 */
package net.sytavex.media.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.router.facade.annotation.RouteNode;

import net.sytavex.media.R;
import net.sytavex.media.fragment.AudioRecordFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 录音界面
 */
@RouteNode(path = "/audiorecord", desc = "录音返回一个本地录音文件地址")
public class AudioRecordActivity extends BaseActivity {

    /**
     * Kept so the detach callback and the back handling can recognize this exact fragment
     * instance.
     */
    private Fragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.media_act_audio_record;
    }

    @Override
    protected void initView() {
        fragment = AudioRecordFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, "AudioRecordFragment").show(fragment).commit();
        // The fragment removes itself on complete or cancel; the screen closes with it.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                // Other fragments detaching do not end the screen.
                if (f == fragment) {
                    finish();
                }
            }
        }, false);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onAudioRecordOver(AudioRecordOverEvent event) {
        // The caller reads the result extras path and duration. Finishing happens later, when the
        // fragment detaches.
        setResult(RESULT_OK, new Intent().putExtra("path", event.getPath()).putExtra("duration", event.getDuration()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The default back behavior is never invoked; ensureExit on the fragment decides how
        // leaving proceeds.
        if (fragment instanceof AudioRecordFragment) {
            if (fragment != null) ((AudioRecordFragment) fragment).ensureExit();
        }
    }

}
