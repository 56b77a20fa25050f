/*
 * Records an AAC clip from the microphone, then lets the user play it back, delete it and record
 * again, or confirm it. curState drives the screen. In RECORD_START, tapping iv_action asks for
 * RECORD_AUDIO, then starts a one-second counter and a Recorder writing to a new cache file. In
 * RECORDING, a tap stops both and loads the file into a VideoView driven by AudioRecordController.
 * Confirming posts an AudioRecordOverEvent with the path and elapsed time on EventBus, then calls
 * removeMyself, which each subclass implements for its host. Close and delete first ask for
 * confirmation in a warning dialog and remove the file.
 */
package net.sytavex.media.fragment;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.audiorecord.Encoder;
import com.bilibili.audiorecord.Recorder;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.dueeeke.videoplayer.player.VideoView;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.sytavex.media.R;
import net.sytavex.media.controller.AudioRecordController;

import org.greenrobot.eventbus.EventBus;

/**
 * 录音
 */

public abstract class BaseAudioRecordFragment extends BaseFragment {
    /**
     * Values for curState; switchState sets the visible views for each one it handles.
     */
    private static final int STATE_RECORD_START = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PLAY = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_PLAYING = 4;
    /**
     * Milliseconds added to time on each tick, matching the one-second schedule.
     */
    private static final int GAP_TIME = 1000;

    private Recorder recorder;
    private Encoder encoder;
    /**
     * Single-thread executor for the counter. A shut-down executor cannot run tasks again, so
     * destroyTimer drops it and initTimer builds a new one for the next recording.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private TimerTask timerTask;
    private AppCompatTextView tv_time;
    private AppCompatTextView tv_tips;
    private ImageView iv_action;
    private View iv_close;
    private VideoView player;
    private int curState = STATE_RECORD_START;
    /**
     * Elapsed recording time in milliseconds, counted from timer ticks rather than taken from the
     * Recorder.
     */
    private long time = 0L;
    /**
     * The current recording; null until the first recording starts.
     */
    private File file;
    private RelativeLayout rl_record;

    @Override
    protected int getLayoutResId() {
        return R.layout.media_audio_record;
    }

    @Override
    protected void initView(View view) {
        findView(view);

        // The controller can only be attached after findView has set player.
        initPlayer();
    }

    private void initPlayer() {
        AudioRecordController controller = new AudioRecordController(getActivity());
        controller.setOnElementClickListener(new AudioRecordController.OnElementClickListener() {
            @Override
            public void onClose(View v) {
                ensureExit();
            }

            @Override
            public void onDelete(View v) {
                ensureDelete();
            }

            @Override
            public void onComplete(View v) {
                // Sends the path and the tick-counted time of the current recording, then leaves.
                EventBus.getDefault().post(new AudioRecordOverEvent(file.getPath(), time));
                removeMyself();
            }
        });
        player.setVideoController(controller);
    }

    private void findView(View view) {
        rl_record = view.findViewById(R.id.rl_record);
        iv_action = view.findViewById(R.id.iv_action);
        tv_time = view.findViewById(R.id.tv_time);
        tv_tips = view.findViewById(R.id.tv_tips);
        iv_close = view.findViewById(R.id.iv_close);
        player = view.findViewById(R.id.player);


        iv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curState == STATE_RECORD_START) { //录音
                    checkPermmssion();
                } else if (curState == STATE_RECORDING) {//判断是否录音完成
                    // The screen switches to playback first, then the timer and Recorder stop, and
                    // only then is the file set as the player's URL.
                    switchState(STATE_PLAY);
                    stopRecord();
                    setUpPlayUrl();
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ensureExit();
            }
        });

    }

    public void ensureExit() {
        MaterialDialogUtils.warn(getActivity(), getString(R.string.cancle_audio_record),
                getString(R.string.ensure_to_cancel_audio_record),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        if (curState == STATE_RECORDING) { //正在录制，主动退出，结束录制
                            stopRecord();
                        }
                        // The file is deleted whether the dialog came up during recording or
                        // during playback.
                        deleteTempFile();
                        removeMyself();
                    }
                });
    }

    private void ensureDelete() {
        MaterialDialogUtils.warn(getActivity(), getString(R.string.delete),
                getString(R.string.ensure_to_delete_this_audio),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        deleteTempFile();
                        // Drops the deleted clip, so the next recording is played from its start.
                        destroyPlayer();
                        // Resets the counter to "00:00" and shows the recording controls again,
                        // ready for a new file.
                        switchState(STATE_RECORD_START);
                    }
                });
    }

    private void destroyPlayer() {
        if (player != null) {
            player.release();
        }
    }

    private void setUpPlayUrl() {
        // The file is set as the player's URL only after stopRecord has stopped the Recorder.
        player.setUrl(file.getPath(), null);
    }

    private void checkPermmssion() {//检查录音权限
        // If permission is refused, a toast is shown and curState stays at RECORD_START.
        new RxPermissions(getActivity()).request(Manifest.permission.RECORD_AUDIO).subscribe(new
                                                                                             Consumer<Boolean>() {

            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // Order matters: the timer objects must exist before checkRecord reaches
                    // startRecord, which schedules them.
                    switchState(STATE_RECORDING);
                    initTimer();
                    checkRecord();
                } else {
                    ToastUtils.showShort(R.string.permission_denied);
                }
            }
        });
    }

    private void initTimer() {
        // Both the executor and the task are created lazily. After destroyTimer nulls them, the
        // next recording gets fresh ones.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the executor thread, so the text update is posted to the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tv_time == null) {
                                return;
                            }
                            // The task is scheduled with no initial delay, so the first tick runs
                            // at once and time reads 1000 right after recording starts.
                            time += GAP_TIME;
                            tv_time.setText(TimeUtil.formatTime(time));
                        }
                    });
                }
            };
        }
    }

    private void stopRecord() {
        // The counter stops before the Recorder, so no tick is added after recording ends.
        destroyTimer();
        if (recorder != null) {
            recorder.stop();
        }
    }

    private void cancelTimer() {
        if (scheduledExecutorService != null) {
            // shutdown stops further scheduled runs.
            scheduledExecutorService.shutdown();
        }
    }

    public void destroyTimer() {
        cancelTimer();
        scheduledExecutorService = null;
        timerTask = null;
    }

    private void checkRecord() {
        // Each recording gets a new file in the audio cache, named from the current time in
        // milliseconds with an .aac extension.
        file = new File(VVConfiguration.getAudioCachePath() + "/" + System.currentTimeMillis() + ".aac");
        // Removes any file already at the new path before it is created.
        deleteTempFile();

        try {
            file.createNewFile();
            startRecord(file);
        } catch (IOException e) {
            // On IOException the stack trace is printed, no recorder is started and the screen
            // goes back to RECORD_START.
            e.printStackTrace();
            destroyTimer();
            switchState(STATE_RECORD_START);
        }
    }

    private void deleteTempFile() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private void startRecord(File file) throws IOException {
        // The Encoder writes into the file, and the Recorder feeds the Encoder. prepare must come
        // before start, and an IOException from these steps skips the scheduling and is handled in
        // checkRecord.
        encoder = new Encoder(file);
        recorder = new Recorder(encoder);
        recorder.prepare();
        recorder.start();
        // Starts the counter immediately, then ticks once per second.
        scheduledExecutorService.scheduleAtFixedRate(timerTask, 0, 1, TimeUnit.SECONDS);
    }

    private void switchState(int state) {
        // curState changes before the views are updated. Values without a case, such as
        // STATE_PLAYING, only change curState.
        this.curState = state;
        switch (curState) {
            case STATE_RECORD_START:
                resetTime();

                rl_record.setVisibility(View.VISIBLE);
                player.setVisibility(View.GONE);
                iv_action.setImageResource(R.mipmap.record_play_start);
                tv_tips.setText(getString(R.string.click_to_record_audio));
                break;
            case STATE_RECORDING:

                rl_record.setVisibility(View.VISIBLE);
                player.setVisibility(View.GONE);
                iv_action.setImageResource(R.mipmap.record_end);
                tv_tips.setText(getString(R.string.click_to_completer_record_audio));
                break;
            case STATE_PLAY:
                rl_record.setVisibility(View.GONE);
                player.setVisibility(View.VISIBLE);
                break;
            // Shows the same views as STATE_PLAY.
            case STATE_PAUSE:
                rl_record.setVisibility(View.GONE);
                player.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void resetTime() {
        time = 0L;
        tv_time.setText("00:00");
    }

    private void destroyRecorder() {
        // Stops the Recorder only if one was ever created.
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, the counter, player and Recorder are released in that order.
        destroyTimer();
        destroyPlayer();
        destroyRecorder();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Player playback pauses and resumes with the fragment lifecycle.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Removes this fragment from whichever fragment manager holds it. It is called after
     * confirming, after closing, and on the exit dialog's confirm.
     */
    protected abstract void removeMyself();
}
