package net.sytavex.media.activity;

import android.support.v4.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.router.facade.annotation.RouteNode;

import net.sytavex.media.R;
import net.sytavex.media.fragment.AudioRecordFragment;

/**
 * 录音界面
 */
@RouteNode(path = "/audiorecord", desc = "录音返回一个本地录音文件地址")
public class AudioRecordActivity extends BaseActivity {

    /**
     * Kept so that back presses can reach the recording fragment.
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
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity here; the fragment's ensureExit decides how to leave.
        if (fragment instanceof AudioRecordFragment) {
            if (fragment != null) ((AudioRecordFragment) fragment).ensureExit();
        }
    }

}
