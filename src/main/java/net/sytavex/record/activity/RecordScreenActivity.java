/*
 * A whiteboard screen whose drawing is recorded as a video through the shared RecordUtil and a
 * MediaProjection. The first tap on record asks for microphone permission, then for the system's
 * screen-capture consent, and onActivityResult configures and starts the recorder. Later taps
 * pause or continue. RecordUtil state callbacks drive the started flag, the button label and the
 * on-screen timer. Save only works once recording has started.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.router.facade.annotation.RouteNode;

import net.sytavex.record.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import net.sytavex.record.popwindow.ChoosePenColorPopWindow;
import net.sytavex.record.util.RecordUtil;
import net.sytavex.record.util.TimingUtil;
import net.sytavex.record.view.RecordActionButton;

import wkb.core2.export.Wkb;

/**
 * 录屏：白板铺满底部工具栏以上的区域。Save hands back "videopath" and "duration" (ms); cancel
 * hands back nothing and keeps no file.
 */
@RouteNode(path = "/recordscreen", desc = "白板录屏")
public class RecordScreenActivity extends BaseActivity {
    /**
     * A board id of its own, so the correction screen can rebind its board when it resumes.
     */
    private static final String WKB_ID = "recordscreen";
    private static final int REQUEST_SCREEN_CAPTURE = 1;

    private FrameLayout flBoard;
    private RecordActionButton rabPenColor;
    private TextView tvTime;
    private TextView tvRecord;
    private boolean boardReady;
    /** recording or paused */
    private boolean started;
    /**
     * Kept so the capture can be stopped in onDestroy.
     */
    private MediaProjection projection;
    private final TimingUtil timingUtil = new TimingUtil();

    @Override
    protected int getLayoutResId() {
        return R.layout.re_act_record_screen;
    }

    @Override
    protected void initView() {
        flBoard = findViewById(R.id.fl_board);
        rabPenColor = findViewById(R.id.rab_pen_color);
        // Bound before initBoard so that Wkb calls reach this board.
        Wkb.bind(WKB_ID);
        // The board needs the container's size, so it is built after the first layout.
        flBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skips layout passes that come before the container has a width, and builds the
                // board only once.
                if (boardReady || flBoard.getWidth() == 0) return;
                boardReady = true;
                flBoard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initBoard(flBoard.getWidth(), flBoard.getHeight());
            }
        });
        rabPenColor.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                choosePenColor(view);
            }
        });
        tvTime = findViewById(R.id.tv_time);
        tvRecord = findViewById(R.id.tv_record);
        timingUtil.setOnTimingListener(new TimingUtil.OnTimingListener() {
            @Override
            public void onTick(long totalTime) {
                // Each tick shows the total elapsed recording time, which stops growing while
                // paused.
                tvTime.setText(TimeUtil.formatTime(totalTime));
            }
        });
        // The shared RecordUtil keeps this listener until onDestroy removes it.
        RecordUtil.getInstance().addRecordStateChangeListener(stateListener);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id other than record or save is cancel, which stops recording and closes
                // with no result extras.
                if (v.getId() == R.id.tv_record) {
                    record();
                } else if (v.getId() == R.id.tv_save) {
                    save();
                } else {
                    RecordUtil.getInstance().stop();
                    finish();
                }
            }
        };
        tvRecord.setOnClickListener(onClick);
        findViewById(R.id.tv_save).setOnClickListener(onClick);
        findViewById(R.id.tv_cancel).setOnClickListener(onClick);
    }

    private void record() {
        // While recording or paused, the button toggles between the two instead of starting anew.
        if (started) {
            RecordUtil.getInstance().pauseOrContinue();
            return;
        }
        // Microphone permission is requested before the screen-capture consent; a refusal only
        // shows a toast.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    startActivityForResult(projectionManager().createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
                } else {
                    ToastUtils.showShort(R.string.permission_denied);
                }
            }
        });
    }

    private MediaProjectionManager projectionManager() {
        return (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A declined consent or another request leaves the screen idle, with started still false.
        if (requestCode != REQUEST_SCREEN_CAPTURE || resultCode != RESULT_OK) return;
        projection = projectionManager().getMediaProjection(resultCode, data);
        if (projection == null) return;
        // capture stopped by the system ends the recording
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                RecordUtil.getInstance().stop();
            }
        }, null);
        // The bottom bar's on-screen x,y, measured now that layout is done, is passed to the
        // recorder with the projection.
        int[] bottomBarLoc = new int[2];
        findViewById(R.id.ll_bottom_bar).getLocationOnScreen(bottomBarLoc);
        RecordUtil.getInstance().config(projection, bottomBarLoc);
        RecordUtil.getInstance().start();
    }

    private void save() {
        // Save is ignored until a recording has started, and again after it stops.
        if (!started) return;
        RecordUtil recordUtil = RecordUtil.getInstance();
        // Saving comes before the path and duration are read.
        recordUtil.save();
        setResult(RESULT_OK, new Intent().putExtra("videopath", recordUtil.getSavePath())
                .putExtra("duration", recordUtil.getDuration() / 1000000));
        finish();
    }

    private final RecordUtil.RecordStateChangeListener stateListener = new RecordUtil.RecordStateChangeListener() {
        @Override
        public void onRecording() {
            // Also fires when a paused recording continues.
            started = true;
            tvRecord.setText(R.string.re_pause);
            timingUtil.start();
        }

        @Override
        public void onPause() {
            tvRecord.setText(R.string.re_continue);
            timingUtil.pause();
        }

        @Override
        public void onStop() {
            // After a stop, save is refused and the next record tap asks for consent again.
            started = false;
            tvRecord.setText(R.string.re_record);
            timingUtil.pause();
        }
    };

    /**
     * Sized like the correction board, but it starts empty.
     */
    private void initBoard(int width, int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Wkb.init(this, flBoard, dm.widthPixels, dm.heightPixels, width, height, width, height, new Handler());
        rabPenColor.setColor(Wkb.getPenColor());
    }

    private void choosePenColor(View anchor) {
        ChoosePenColorPopWindow popWindow = new ChoosePenColorPopWindow(this);
        popWindow.setOnItemClickListener(new ChoosePenColorPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int color) {
                Wkb.setPenColor(color);
                rabPenColor.setColor(color);
            }
        });
        popWindow.showPopupWindow(anchor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the recorder reads the board's players while it stops
        RecordUtil.getInstance().stop();
        // Removing the listener stops the shared recorder from calling back into this closed
        // screen.
        RecordUtil.getInstance().removeRecordStateChangeListener(stateListener);
        timingUtil.destroy();
        // The projection exists only if consent was granted.
        if (projection != null) projection.stop();
        Wkb.unbind(WKB_ID);
    }
}
