/*
 * Drives screen recording through one shared Recorder and tracks whether it is stopped, recording
 * or paused. Each public action becomes a button value that recordStatusChange checks against the
 * current state. Actions that do not fit the state are ignored; the others drive the recorder,
 * update the state and notify the registered listeners. config must supply the MediaProjection and
 * the bottom bar location before start, because startScreenCapture builds its crop and encode
 * settings from them. Recorder errors are posted through a Handler, which ends the recording
 * without keeping the file.
 */
package net.sytavex.record.util;

import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;

import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.basiclib.utils.util.ScreenUtils;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.record.R;
import net.wkb.utils.StringUtils;

import wkb.core2.export.Wkb;
import wkb.core2.recorderutil2.CropParams;
import wkb.core2.recorderutil2.OnErrorListener;
import wkb.core2.recorderutil2.Recorder;
import wkb.core2.recorderutil2.VideoEncodeConfig;

/**
 * 录屏功能辅助类
 */

public class RecordUtil {
    private static final String TAG = "RecordUtil";
    /**
     * The holder class is loaded on the first getInstance call, and class initialization creates
     * INSTANCE exactly once even when several threads call at the same time.
     */
    private static class RecordUtilHolder {
        private static final RecordUtil INSTANCE = new RecordUtil();
    }
    private RecordUtil() {

    }
    public static final RecordUtil getInstance() {
        return RecordUtilHolder.INSTANCE;
    }
    /** 录屏状态 */
    public enum RecordState {
        /** 录制中 */
        RECORDING,
        /** 暂停 */
        PAUSE,
        /** 停止 */
        STOP,
    }
    /** 录屏状态按钮类型 */
    private enum RecordButtons {
        /** 开始按钮 */
        START,
        /** 暂停按钮 */
        PAUSE,
        /** 继续按钮 */
        CONTINUE,
        /** 完成按钮  */
        SAVE,
        /** 取消按钮 */
        CANCEL,
    }
    /** 录屏状态 */
    private volatile RecordState mRecordState = RecordState.STOP;
    /** 底部栏在屏幕上的位置 */
    private int[] bottomBarLoc;
    /** 异步message handler */
    private Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // so error handling runs on that thread rather than on the thread that reports the error.
        @Override
        public void handleMessage(Message msg) {
            // a failed recorder ends the recording without keeping it
            stop();
            ToastUtils.showShort(R.string.re_record_failed);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    };


    /**
     * Set by config and passed to Recorder.prepare on every start.
     */
    private MediaProjection mediaProjection;

    /** 录屏机 */
    private Recorder mRecorder = new Recorder();


    // 当前录制的视频文件名
    private String curVideoName;
    /** 错误监听器 */
    private OnErrorListener onErrorListener = new OnErrorListener() {
        @Override
        public void onError(String msg) {
            // The error text is stored under the key "msg" and the message is posted to
            // messageHandler.
            Message message = messageHandler.obtainMessage();
            message.getData().putString("msg", msg);
            messageHandler.sendMessage(message);
        }
    };
    /**
     * The caller must call this before start, since startScreenCapture reads index 1 of
     * bottomBarLoc as a vertical screen coordinate.
     */
    public void config(MediaProjection mediaProjection, int[] bottomBarLoc) {
        this.mediaProjection = mediaProjection;
        this.bottomBarLoc = bottomBarLoc;
    }

    /**
     * 开始录屏
     */
    public void start() {
        // Has an effect only from STOP; while recording or paused the call is ignored.
        recordStatusChange(RecordButtons.START);
    }
    /**
     * 暂停或继续录屏
     */
    public void pauseOrContinue() {
        // Toggles: PAUSE resumes, and any other state tries to pause, which does nothing unless
        // the state is RECORDING.
        if (mRecordState == RecordState.PAUSE) {
            recordStatusChange(RecordButtons.CONTINUE);
        } else {
            recordStatusChange(RecordButtons.PAUSE);
        }
    }
    /**
     * Calls the recorder directly, so mRecordState does not change and no listener is notified.
     */
    public void videoPause(){
        if(mRecorder == null){
            return;
        }
        mRecorder.videoPause();
    }

    public void videoContinue(){
        if(mRecorder == null){
            return;
        }
        mRecorder.videoContinue();
    }
    /**
     * 停止录像
     */
    public void stop() {
        // CANCEL acts only in PAUSE, so a recording session is paused first. From PAUSE the first
        // call does nothing, and from STOP both calls do nothing.
        recordStatusChange(RecordButtons.PAUSE);
        recordStatusChange(RecordButtons.CANCEL);
    }

    /**
     * True only in RECORDING; a paused session returns false.
     */
    public boolean isRecording() {
        return mRecordState == RecordState.RECORDING;
    }

    /**
     * 保存录像
     */
    public void save() {
        // 先暂停录像
        recordStatusChange(RecordButtons.PAUSE);
        // SAVE acts only in PAUSE, so this works from both RECORDING and PAUSE and does nothing
        // from STOP.
        recordStatusChange(RecordButtons.SAVE);
    }
    /**
     * 改变录屏状态
     */
    private void recordStatusChange(RecordButtons buttons) {
        // Every case first checks the current state and returns without touching the recorder or
        // the listeners when the check fails.
        switch (buttons) {
            case START:{
                // 当前处于录制中或暂停状态时，开始按钮点击事件无效
                if (mRecordState != RecordState.STOP) {
                    return;
                }
                // 开始录屏
                startScreenCapture();
                break;
            }
            case PAUSE:{
                // 当前如果不是正在录制中，则暂停按钮无效
                if (mRecordState != RecordState.RECORDING) {
                    return;
                }
                // 状态：暂停
                pauseRecord();
                // The state changes only after the recorder is paused, so listeners see PAUSE once
                // the recorder has actually been paused.
                mRecordState = RecordState.PAUSE;
                notifyAllListener(mRecordState);
                break;
            }
            case CONTINUE:{
                if (mRecordState != RecordState.PAUSE) {
                    return;
                }
                // 状态：继续
                continueRecord();
                mRecordState = RecordState.RECORDING;
                notifyAllListener(mRecordState);
                break;
            }
            case SAVE:{
                // 当前如果不是暂停状态，则保存按钮无效
                if (mRecordState != RecordState.PAUSE) {
                    return;
                }
                // 状态：保存
                mRecordState = RecordState.STOP;
                // The file written at generateSavePath is kept; listeners hear onStop only after
                // the recorder has stopped.
                autoStopRecord();
                notifyAllListener(mRecordState);
                break;
            }
            case CANCEL:{
                if (mRecordState != RecordState.PAUSE) {
                    return;
                }
                // Resuming first moves the state to RECORDING and fires onRecording, and onStop
                // follows straight after. A cancel from pause therefore gives listeners both
                // callbacks in that order.
                recordStatusChange(RecordButtons.CONTINUE);
                // 状态：取消
                mRecordState = RecordState.STOP;
                // Stops the recorder and then deletes the file named by the current curVideoName.
                autoStopWithoutSave();
                notifyAllListener(mRecordState);
                break;
            }
        }
    }

    /**
     * 通知所有的状态监听器
     */
    private void notifyAllListener(RecordState state) {
        // Listeners are called on the calling thread in the order they were added, and each one
        // receives only the callback for the given state.
        for (RecordStateChangeListener listener : recordStateChangeListeners) {
            switch (state) {
                case RECORDING: {
                    listener.onRecording();
                    break;
                }
                case PAUSE: {
                    listener.onPause();
                    break;
                }
                case STOP: {
                    listener.onStop();
                    break;
                }
            }
        }
    }

    /**
     * 暂停录像
     * @return 是否暂停成功
     */
    private boolean pauseRecord() {
        // Every path returns true; the check avoids pausing a recorder that is already paused.
        if (mRecorder.isPause()) {
            return true;
        }
        mRecorder.pause();
        return true;
    }

    /**
     * 继续录像
     */
    private boolean continueRecord() {
        // 如果录像机已经暂停
        if (mRecorder.isPause()) {
            // Resumes only if the recorder reports itself paused; otherwise nothing is done and
            // true is still returned.
            mRecorder.contine();
            return true;
        }
        return true;
    }

    /**
     * 停止录像，不保存文件
     */
    private boolean autoStopWithoutSave() {
        mRecorder.stop();
        // The result of File.delete is ignored, so a file that is missing or cannot be deleted is
        // passed over silently.
        new File(generateSavePath()).delete();
        return true;
    }

    /**
     * 停止录制并保存视频
     */
    private boolean autoStopRecord() {
        long duration = mRecorder.getDuration() / 1000000;
        mRecorder.stop();
        KLog.d(TAG, "autoStopRecord");
        return true;
    }

    /** 开始录屏 */
    private void startScreenCapture() {
        // 获取屏幕相关数据
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenDensityDpi = ScreenUtils.getScreenDensityDpi();
        int canvasContainerWidth = Wkb.getCanvasContainerWidth();
        int canvasContainerHeight = Wkb.getCanvasContainerHeight();
        int recordBitrate = Wkb.getRecordBitrate();
        CropParams cropParams = new CropParams();
        cropParams.screenWidth = screenWidth;
        cropParams.screenHeight = screenHeight;
        cropParams.screenDensityDpi = screenDensityDpi;
        cropParams.x = 0;
        // Crop values are fractions of the screen size. For example, with screenHeight 1920 and
        // bottomBarLoc[1] 1800, y = (1920 - 1800) / 1920 = 0.0625.
        cropParams.y = (screenHeight - bottomBarLoc[1]) * 1.0f / screenHeight;
        // The canvas size divided by the screen size gives the crop width and height; a 1080-wide
        // canvas on a 1080-wide screen gives width 1.0.
        cropParams.width = canvasContainerWidth * 1.0f / cropParams.screenWidth;
        cropParams.height = canvasContainerHeight * 1.0f / cropParams.screenHeight;
        // The encoder receives the canvas size, the output width and bitrate from Wkb, and the
        // crop fractions.
        VideoEncodeConfig videoEncodeConfig = new VideoEncodeConfig(canvasContainerWidth,
                canvasContainerHeight,
                Wkb.getRecordSizeWidth(),
                recordBitrate, cropParams);

        // 准备就绪
        mRecorder.prepare(mediaProjection,
                videoEncodeConfig);
        // The error listener is attached after prepare and before start, so failures during
        // recording reach messageHandler.
        mRecorder.setOnErrorListener(onErrorListener);
        // 开始录制
        curVideoName = StringUtils.getCurTimeStr2();
        // curVideoName must be set before this line, because generateSavePath builds the output
        // path from it.
        mRecorder.start(generateSavePath(), null);
        // 状态：RECORDING
        mRecordState = RecordState.RECORDING;
        notifyAllListener(mRecordState);
    }
    /**
     * The path is the cache directory, a slash, the name and ".mp4". Before any start,
     * curVideoName is null and the file name becomes "null.mp4".
     */
    private String generateSavePath() {
        return VVConfiguration.getVideoCachePath() + "/" + curVideoName + ".mp4";
    }
    public long getDuration(){
        return mRecorder.getDuration();
    }
    /**
     * Returns the path of the most recent start, including after a cancel has deleted that file.
     */
    public String getSavePath() {
        return generateSavePath();
    }

    /**
     * Callbacks fired by notifyAllListener whenever the state changes.
     */
    public interface RecordStateChangeListener {
        void onRecording();
        void onPause();
        void onStop();
    }

    private List<RecordStateChangeListener> recordStateChangeListeners = new ArrayList<>();
    /**
     * Duplicates are detected with contains, which uses equals, so one listener is never called
     * twice for the same change.
     */
    public void addRecordStateChangeListener(RecordStateChangeListener listener) {
        if (recordStateChangeListeners.contains(listener)) {
            return;
        }
        recordStateChangeListeners.add(listener);
    }
    /**
     * Does nothing for a listener that was never added.
     */
    public void removeRecordStateChangeListener(RecordStateChangeListener listener) {
        if (!recordStateChangeListeners.contains(listener)) {
            return;
        }
        recordStateChangeListeners.remove(listener);
    }


}
