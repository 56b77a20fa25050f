/*
 * A floating video player view that inflates its own controls, builds a VideoSurfaceView on each
 * show call and keeps its position, size, rotation and playback position in a shared
 * MP4PlayerParams object. Callbacks from the surface size the view when the video is prepared and
 * drive the seek bar and time label through playStatusHandler. Touches drag the view, or resize it
 * from the bottom-right corner, kept inside the wrapper size. The rotate, zoom, close and mute
 * buttons change the same layout or player. Most handlers read params and player, which show sets
 * and hide clears, and audio the player writes is forwarded to the OutputStreamGroup given to
 * setOutput.
 */
package net.calritix.mp4player;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.calritix.alertdialog.R;
import net.calritix.common.OutputStreamGroup;
import net.calritix.listener.OnOperateListener;
import net.dalriria.android.mediaplayer.AudioDelegate;

/**
 * Positions itself through FrameLayout.LayoutParams margins, so every layout change casts
 * getLayoutParams to that type and needs a FrameLayout parent.
 */
public class MP4Player extends FrameLayout {
    private LinearLayout playerWrapper;
    private ImageView mVolume;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private SeekBar mSeekbar;
    private ImageView mPlay;
    /**
     * Start position copied from params.msec in show and sought to once the video is prepared.
     */
    private int seekMsec = 0;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Accumulated rotation, changed by plus or minus 90 per button press and never wrapped, so it
     * can be negative or above 360; moveTo reduces it with abs(totalDegree % 360).
     */
    private int totalDegree;
    private LinearLayout mControl;
    private ImageView mClose;
    private LinearLayout mBtnsWrapper;
    private ImageView mRotateClockwise;
    private ImageView mRotateCounterclockwise;
    private ImageView mZoom;
    /**
     * Toggled by the zoom button; while true, drag moves are ignored so the fitted layout is not
     * overwritten.
     */
    private boolean isFullscreen;
    private String viewTag;
    private OnStateChangeListener onStateChangeListener;
    /**
     * When autoplay is off, every frame callback pauses until play sets this to true.
     */
    private boolean playing;
    private OnOperateListener onOperateListener;

    public MP4Player(Context context) {
        this(context, null);
    }

    public MP4Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * True while the user drags the seek bar, so progress callbacks from the player don't move the
     * thumb under the finger.
     */
    private boolean onSeekBarTouch;
    private OutputStreamGroup outputStreamGroup;
    /**
     * Time of the last ACTION_DOWN on the volume icon in movable mode; an ACTION_UP within 300 ms
     * of it toggles mute.
     */
    private long volumeClickTimer;

    public void setOutput(OutputStreamGroup outputStreamGroup) {
        this.outputStreamGroup = outputStreamGroup;
    }

    private MP4PlayerListener mp4PlayerListener = new MP4PlayerListener() {
        @Override
        public void onPrepared(int vw, int vh, int duration) {
            // Returns when a callback arrives after hide has dropped the player.
            if (null == player)
                return;
            params.duration = duration;
            params.previewWidth = vw;
            params.previewHeight = vh;
            int w = (int) params.width;
            if (0 == w)
                w = params.minWidth;
            int h = (int) (w * ((float) vh / vw));
            if (h > params.wrapperHeight) {
                //竖向视频内容较长时，限制播放器高度不超过容器，否则moveTo中的坐标限制无效
                h = (int) (params.wrapperHeight * 0.8f);//固定高度
                w = (int) (h * ((float) vw / vh));//固定高度比例下的宽度
            }
            resetUIParams(params.left, params.top, w, h, params.degree);

            mSeekbar.setMax(duration);
            mTotalTime.setText(formatTime(duration));
            player.seekTo(seekMsec);
            // Playback starts even without autoplay; onFrameChange then pauses it on the first
            // frame unless play was called.
            player.play();
            // Code 1 shows the pause icon and 0 the play icon.
            playStatusHandler.sendMessage(playStatusHandler.obtainMessage(params.autoplay ? 1 : 0));
            showButtons(false);
        }

        @Override
        public void onInfo(String info) {
        }

        @Override
        public void onSeek(int msec) {
            if (null == player)
                return;
            if (!onSeekBarTouch)
                mSeekbar.setProgress(msec);
        }

        @Override
        public void onSeekComplete(int msec) {
            if (null == player)
                return;
            if (!onSeekBarTouch)
                mSeekbar.setProgress(msec);
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onFrameChange(int msec) {
            if (null == player)
                return;
            if (!params.autoplay && !playing)
                pause();
            if (!onSeekBarTouch) {
                mSeekbar.setProgress(msec);

                if (params.duration - msec < 500)
                    playStatusHandler.sendMessage(playStatusHandler.obtainMessage(0));
                else
                    playStatusHandler.sendMessage(playStatusHandler.obtainMessage(msec));
            }
        }

        @Override
        public void onCompletion() {
        }
    };

    public void show(MP4PlayerParams params) {
        // Order matters: updateUI applies the saved geometry before the surface exists, then the
        // new surface replaces any earlier one in playerWrapper.
        this.params = params;
        updateUI();
        try {
            player = new VideoSurfaceView(playerWrapper.getContext(), mp4PlayerListener, mAudioDelegate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setVideoParams(params);
        playerWrapper.removeAllViews();
        playerWrapper.addView(player.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Copying these from params lets a reopened player resume at its saved position and
        // rotation.
        seekMsec = params.msec;
        totalDegree = params.degree;
        mVolume.setImageDrawable(getContext().getDrawable(R.drawable.media_volume));
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // After stop, params is marked destroyed and player set to null so play, pause and late
        // callbacks return early.
        if (null != player) {
            stop();
            params.destroyed = true;
            player = null;
        }
        setVisibility(View.GONE);
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (null != params)
                params.msec = progress;

            if (fromUser) {
                onOperateListener.onOperate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onSeekBarTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the thumb is released, not on every move.
            player.seekTo(seekBar.getProgress());
            onSeekBarTouch = false;
        }
    };
    private AudioDelegate mAudioDelegate = new AudioDelegate() {
        @Override
        public void onPlayerWriteData(byte[] audioData, int offsetInBytes, int sizeInBytes) {
            outputStreamGroup.writeData(audioData, offsetInBytes, sizeInBytes);
        }
    };

    public void play() {
        // Notifies the listener before starting, posts icon code 1 and sets playing so frame
        // callbacks stop auto-pausing.
        if (null == player)
            return;
        if (null != onStateChangeListener)
            onStateChangeListener.onPlay(viewTag);
        player.play();
        playStatusHandler.sendMessage(playStatusHandler.obtainMessage(1));
        playing = true;
    }

    public void pause() {
        // Also hides the controls and clears playing, so with autoplay off later frames keep the
        // player paused.
        if (null == player)
            return;
        player.pause();
        playStatusHandler.sendMessage(playStatusHandler.obtainMessage(0));
        showButtons(false);
        playing = false;
    }

    private void stop() {
        if (null == player)
            return;
        if (null != onStateChangeListener)
            onStateChangeListener.onStop(viewTag);
        player.stop();
        playing = false;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click counts as activity; ids are checked in turn.
            onOperateListener.onOperate();
            int id = v.getId();
            if (id == R.id.mp4_play_btn) {
                if (player.isPlaying()) pause();
                else play();
            }
            if (id == R.id.videoview_close) {
                hide();
                if (null != onStateChangeListener)
                    onStateChangeListener.onClose(viewTag);
            }
            if (id == R.id.videoview_rotate_clockwise) {
                rotate(90);
            }
            if (id == R.id.videoview_rotate_counterclockwise) {
                rotate(-90);
            }
            if (id == R.id.videoview_zoom) {
                isFullscreen = !isFullscreen;
                scale(isFullscreen);
            }
        }
    };

    /**
     * Swaps width and height around the same centre. Left 100, top 50, 400x225 gives centre (300,
     * 162), so the new box is left 187, top -38, 225x400; unlike moveTo, no clamping is applied.
     */
    private void rotate(int degree) {
        totalDegree += degree;
        int centralX = (int) (params.left + params.width / 2);
        int centralY = (int) (params.top + params.height / 2);
        resetUIParams((int) (centralX - params.height / 2), (int) (centralY - params.width / 2), (int) params.height, (int) params.width, totalDegree);
    }

    private void showButtons(boolean show) {
        // INVISIBLE, not GONE, keeps the controls' space in the layout.
        mBtnsWrapper.setVisibility(show ? VISIBLE : INVISIBLE);
        mControl.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * Applies a geometry to both the layout params and params together, so later moves, rotations
     * and zoomOut start from the same values. Buttons go vertical when the height exceeds the
     * measured button column plus 50 px, and the viewport uses totalDegree rather than the degree
     * argument.
     */
    private void resetUIParams(float left, float top, float w, float h, int degree) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = (int) left;
        lp.topMargin = (int) top;
        lp.width = (int) w;
        lp.height = (int) h;
        setLayoutParams(lp);

        params.left = left;
        params.top = top;
        params.width = w;
        params.height = h;
        params.degree = degree;

        changeButtonsLayout(params.height > previewButtonsHeight + 50);
        changeViewport(lp.width, lp.height, totalDegree);
    }

    private void changeViewport(int w, int h, int degree) {
        if (null != player) {
            // the viewport needs even dimensions
            int vw = w % 2 == 0 ? w : w + 1;
            int vh = h % 2 == 0 ? h : h - 1;
            player.viewport(vw, vh, degree);
        }
    }

    private int previewButtonsHeight;
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.mp4_play_volume) {
                volumeClickTimer = System.currentTimeMillis();
            }
            return false;
        }
    };

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mp4player_, this, true);

        // onOperate is called on each user action in this class; onNoOperate hides the controls
        // again.
        onOperateListener = new OnOperateListener(2000) {
            @Override
            public void onNoOperate() {
                showButtons(false);
            }
        };

        playerWrapper = (LinearLayout) findViewById(R.id.player_wrapper);

        mControl = (LinearLayout) findViewById(R.id.videoview_control);
        mControl.setOnTouchListener(onTouchListener);
        mPlay = (ImageView) findViewById(R.id.mp4_play_btn);
        mPlay.setOnClickListener(mOnClickListener);
        mSeekbar = (SeekBar) findViewById(R.id.mp4_progressbar);
        mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mTotalTime = (TextView) findViewById(R.id.mp4_time1);
        mCurrentTime = (TextView) findViewById(R.id.mp4_time2);
        mClose = (ImageView) findViewById(R.id.videoview_close);
        mClose.setOnClickListener(mOnClickListener);
        mBtnsWrapper = (LinearLayout) findViewById(R.id.videoview_btns);
        mRotateClockwise = (ImageView) findViewById(R.id.videoview_rotate_clockwise);
        mRotateClockwise.setOnClickListener(mOnClickListener);
        mRotateCounterclockwise = (ImageView) findViewById(R.id.videoview_rotate_counterclockwise);
        mRotateCounterclockwise.setOnClickListener(mOnClickListener);
        mZoom = (ImageView) findViewById(R.id.videoview_zoom);
        mZoom.setOnClickListener(mOnClickListener);
        mVolume = (ImageView) findViewById(R.id.mp4_play_volume);

        // Measured once after inflation; resetUIParams compares the view height against it to
        // choose the button orientation.
        previewButtonsHeight = getViewHeight(mBtnsWrapper);
    }

    public void scale(boolean fullscreen) {
        if (fullscreen)
            zoomIn();
        else
            zoomOut();
    }

    /**
     * Starts true; changeButtonsLayout returns early when the orientation is unchanged, so views
     * are not re-added on every resize.
     */
    private boolean isVertical = true;

    /**
     * Horizontal mode adds the same four buttons in reverse order.
     */
    private void changeButtonsLayout(boolean vertical) {
        if (isVertical == vertical)
            return;
        isVertical = vertical;
        mBtnsWrapper.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mBtnsWrapper.removeAllViews();
        if (vertical) {
            mBtnsWrapper.addView(mClose);
            mBtnsWrapper.addView(mRotateClockwise);
            mBtnsWrapper.addView(mRotateCounterclockwise);
            mBtnsWrapper.addView(mZoom);
        } else {
            mBtnsWrapper.addView(mZoom);
            mBtnsWrapper.addView(mRotateCounterclockwise);
            mBtnsWrapper.addView(mRotateClockwise);
            mBtnsWrapper.addView(mClose);
        }
    }

    /**
     * Shows close only when closeable and the rotate and zoom buttons only when movable, then
     * applies the saved geometry. Non-movable players mute on a plain click; movable ones only
     * timestamp the press, and this view's onTouchEvent toggles mute on a quick release.
     */
    private void updateUI() {
        if (params.closeable)
            mClose.setVisibility(View.VISIBLE);
        else
            mClose.setVisibility(View.GONE);
        showButtons(false);
        if (params.movable) {
            mRotateClockwise.setVisibility(View.VISIBLE);
            mRotateCounterclockwise.setVisibility(View.VISIBLE);
            mZoom.setVisibility(View.VISIBLE);
        } else {
            mRotateClockwise.setVisibility(View.GONE);
            mRotateCounterclockwise.setVisibility(View.GONE);
            mZoom.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // A width of 0 means no saved geometry, so the view takes the initial size at the top-left
        // corner.
        if (params.width == 0) {
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.width = params.initWidth;
            lp.height = params.initHeight;
        } else {
            lp.leftMargin = (int) params.left;
            lp.topMargin = (int) params.top;
            lp.width = (int) params.width;
            lp.height = (int) params.height;
        }
        setLayoutParams(lp);

        if (!params.movable)
            mVolume.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMute();

                }
            });
        else
            mVolume.setOnTouchListener(onTouchListener);
    }

    /**
     * Fits the params box's aspect into the wrapper, centred on one axis. Wrapper 1000x600 with a
     * 400x225 box gives actH 562.5, below 600, so width 1000, height 562, top 18. params is left
     * untouched so zoomOut can restore it.
     */
    private void zoomIn() {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        float width = params.wrapperWidth;
        float height = params.wrapperHeight;
        float actH = params.height * width / params.width;
        if (actH < height) {
            lp.leftMargin = 0;
            lp.topMargin = (int) ((height - actH) / 2);
            lp.width = (int) width;
            lp.height = (int) actH;
            changeViewport(lp.width, lp.height, totalDegree);
        } else {
            float actW = params.width * height / params.height;
            lp.leftMargin = (int) ((width - actW) / 2);
            lp.topMargin = 0;
            lp.width = (int) actW;
            lp.height = (int) height;
            changeViewport(lp.width, lp.height, totalDegree);
        }
        setLayoutParams(lp);

        mZoom.setImageResource(R.drawable.camera_zoom_in);
    }

    /**
     * Restores the layout from params, which zoomIn does not change.
     */
    private void zoomOut() {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.leftMargin = (int) params.left;
        lp.topMargin = (int) params.top;
        lp.width = (int) params.width;
        lp.height = (int) params.height;
        setLayoutParams(lp);
        changeViewport(lp.width, lp.height, totalDegree);

        mZoom.setImageResource(R.drawable.camera_zoom_out);
    }

    private Handler playStatusHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mPlay.setImageResource(R.drawable.media_play);
                    break;
                case 1:
                    mPlay.setImageResource(R.drawable.media_pause);
                    break;
                default:
                    mCurrentTime.setText(formatTime(msg.what));
            }
            return false;
        }
    });

    /**
     * 125000 ms gives 125 s and "02:05"; minutes are not capped, so 6000000 ms gives "100:00".
     */
    private String formatTime(int msec) {
        int toSec = msec / 1000;
        String toMin = String.valueOf(toSec / 60);
        if (1 == toMin.length())
            toMin = "0" + toMin;
        String toRestSec = String.valueOf(toSec % 60);
        if (1 == toRestSec.length())
            toRestSec = "0" + toRestSec;
        return toMin + ":" + toRestSec;
    }

    private int inCorner = -1;
    private float mLastDownX;
    private float mLastDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reveals the controls; a non-movable player consumes the event without moving.
        showButtons(true);
        if (!params.movable)
            return true;

        onOperateListener.onOperate();

        // Pointer 0 coordinates, relative to this view.
        float x = event.getX(0);
        float y = event.getY(0);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                mLastTouchY = y;
                mLastDownX = x;
                mLastDownY = y;
                // The corner is chosen on down and kept for the whole gesture, so a resize
                // continues even if the finger leaves the corner.
                inCorner = inCorner(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isFullscreen) {
                    moveTo(x - mLastTouchX, y - mLastTouchY);
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releases within 300 ms of a press on the volume icon count as a mute click.
                if (System.currentTimeMillis() - volumeClickTimer < 300) {
                    toggleMute();
                }
                break;
        }
        return true;
    }

    private void toggleMute() {
        // A volume of 0 counts as muted.
        if (player.getVolume() == 0)
            mute(false);
        else
            mute(true);
    }

    private void mute(boolean mute) {
        if (mute) {
            player.setVolume(0);
            mVolume.setImageDrawable(getContext().getDrawable(R.drawable.media_mute));
        } else {
            // 0 means muted; toggleMute treats any other volume as unmuted.
            player.setVolume(1000);
            mVolume.setImageDrawable(getContext().getDrawable(R.drawable.media_volume));
        }
    }

    /**
     * Bounds come from the size before the change. In the bottom-right corner, width grows by the
     * x step and height follows the preview ratio; growth that leaves the wrapper or shrinking
     * below minWidth is dropped. Elsewhere, the step is added along with the pointer's
     * displacement since ACTION_DOWN. Left and top are then clamped to the wrapper.
     */
    private void moveTo(float xOffset, float yOffset) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        float maxLeft = params.wrapperWidth - lp.width;
        float maxTop = params.wrapperHeight - lp.height;
        float tempLeft = lp.leftMargin;
        float tempTop = lp.topMargin;
        float tempW = lp.width;
        float tempH = lp.height;
        // For example, a 1920x1080 preview gives ratio=0.5625.
        float ratio = (float) params.previewHeight / params.previewWidth;
        if (inCorner == 2) {
            tempW += xOffset;
            int baseDegree = Math.abs(totalDegree % 360);
            if (baseDegree == 0 || baseDegree == 180) {
                tempH = tempW * ratio;
            } else {
                // At 90 or 270 degrees the video is on its side: a width of 225 with ratio 0.5625
                // gives height 400.
                tempH = tempW / ratio;
            }
            if (xOffset > 0) {
                if (tempLeft + tempW > params.wrapperWidth || tempTop + tempH > params.wrapperHeight)
                    return;//回退
            } else {
                if (tempW < params.minWidth)
                    return;//回退
            }
        } else {
            tempLeft += xOffset + mLastTouchX - mLastDownX;
            tempTop += yOffset + mLastTouchY - mLastDownY;
        }
        if (tempLeft < 0)
            tempLeft = 0;
        if (tempLeft > maxLeft)
            tempLeft = maxLeft;
        if (tempTop < 0)
            tempTop = 0;
        if (tempTop > maxTop)
            tempTop = maxTop;
        resetUIParams((int) tempLeft, (int) tempTop, (int) tempW, (int) tempH, totalDegree);
    }

    /**
     * Returns 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left or -1, using 130 px zones. In
     * a 400x225 view, a touch at (350, 200) leaves right 50 and bottom 25, giving 2.
     */
    private int inCorner(float x, float y) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        float right = lp.width - x;
        float bottom = lp.height - y;
        int corner = -1;
        int distance = 130;
        if (x < distance && y < distance)
            corner = 0;
        else if (right < distance && y < distance)
            corner = 1;
        else if (right < distance && bottom < distance)
            corner = 2;
        else if (x < distance && bottom < distance)
            corner = 3;
        return corner;
    }

    private MP4PlayerParams params;
    private Player player;

    private int getViewHeight(LinearLayout view) {
        // Passes the LayoutParams constants directly as measure specs and returns the result.
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view.getMeasuredHeight();
    }

    /**
     * Maps the top-left and bottom-right corners through the matrix and uses them as the new box:
     * a scale of 2 turns (100, 50) to (500, 275) into left 200, top 100, size 800x450.
     */
    public void translate(Matrix matrix) {
        float x1 = params.left;
        float y1 = params.top;
        float x2 = params.left + params.width;
        float y2 = params.top + params.height;
        float[] src = new float[]{x1, y1, x2, y2};
        float[] dst = new float[4];
        matrix.mapPoints(dst, src);

        resetUIParams(dst[0], dst[1], dst[2] - dst[0], dst[3] - dst[1], totalDegree);
    }

    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }

    public String getViewTag() {
        return viewTag;
    }

    /**
     * Registers one listener for all three events.
     */
    public void setOnCloseListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Each callback receives the tag set through setViewTag.
     */
    public interface OnStateChangeListener {
        void onClose(String tag);

        void onStop(String tag);

        void onPlay(String tag);
    }
}
