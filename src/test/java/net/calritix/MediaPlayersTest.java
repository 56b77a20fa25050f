package net.calritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.calritix.alertdialog.R;
import net.calritix.camerapreview.CameraPreviewParams;
import net.calritix.camerapreview.CameraRenderFactory;
import net.calritix.camerapreview.CameraView;
import net.calritix.camerapreview.GLSurfaceViewRender;
import net.calritix.common.OutputStreamGroup;
import net.calritix.mp3player.MP3Info;
import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp3player.UIMP3Player;
import net.calritix.mp4player.MP4Player;
import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTag;
import net.calritix.vvview.VVTagParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayersTest {

    private FrameLayout board() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout board = new FrameLayout(activity);
        activity.setContentView(board);
        return board;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void media(String path, int ms) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[8192]);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    @Test
    public void videoPlaysSeeksShowsTimesMovesTurnsClosesAndFeedsTheRecorder() throws Exception {
        media("/sdcard/a.mp4", 75500);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        FrameLayout board = board();
        MP4Player player = new MP4Player(board.getContext());
        board.addView(player, new FrameLayout.LayoutParams(0, 0));
        OutputStreamGroup output = new OutputStreamGroup();
        player.setOutput(output);
        output.setFlag(1, true);
        MP4PlayerParams params = new MP4PlayerParams();
        params.src = "/sdcard/a.mp4";
        params.wrapperWidth = 1440;
        params.wrapperHeight = 1080;
        params.autoplay = true;
        player.show(params);
        idle();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.getLayoutParams();
        assertEquals(480, lp.width);
        assertEquals(270, lp.height);
        TextView duration = player.findViewById(R.id.mp4_time1);
        TextView position = player.findViewById(R.id.mp4_time2);
        assertEquals("01:15", duration.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("00:03", position.getText().toString());
        long end = System.currentTimeMillis() + 5000;
        while (output.getOutputByteBuffer(1).getAvailable() == 0 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertTrue(output.getOutputByteBuffer(1).getAvailable() > 0);
        assertEquals(0, output.getOutputByteBuffer(0).getAvailable());

        SeekBar seekBar = player.findViewById(R.id.mp4_progressbar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60000);
        seek.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("01:01", position.getText().toString());
        assertEquals(61500, params.msec);

        player.findViewById(R.id.mp4_play_btn).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("01:01", position.getText().toString());

        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 340, 150, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 340, 150, 0));
        assertEquals(100, lp.leftMargin);
        assertEquals(50, lp.topMargin);
        player.findViewById(R.id.videoview_rotate_clockwise).performClick();
        assertEquals(270, lp.width);
        assertEquals(480, lp.height);
        assertEquals(90, params.degree);

        player.findViewById(R.id.videoview_close).performClick();
        assertEquals(View.GONE, player.getVisibility());
        player.show(params);
        idle();
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(1, ((LinearLayout) player.findViewById(R.id.player_wrapper)).getChildCount());
    }

    @Test
    public void mp3PlayerListsPlaysAndCloses() {
        media("/sdcard/1.mp3", 200000);
        media("/sdcard/2.mp3", 180000);
        List<MediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made.add(mp));
        FrameLayout board = board();
        UIMP3Player mp3 = new UIMP3Player(board.getContext());
        board.addView(mp3);
        MP3PlayerParams params = new MP3PlayerParams();
        params.wrapperWidth = 1920;
        params.wrapperHeight = 1080;
        mp3.setParams(params);
        mp3.show(Arrays.asList(new MP3Info("/sdcard/1.mp3", "Spring", "Vivaldi"), new MP3Info("/sdcard/2.mp3", "Air", "Bach")));
        mp3.moveTo(1370, 10);
        mp3.closeWindow();
        mp3.play();
        idle();
        ListView list = mp3.findViewById(R.id.mp3_list);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(480, mp3.getLayoutParams().width);
        assertEquals("Spring", ((TextView) mp3.findViewById(R.id.mp3_title)).getText().toString());
        assertTrue(made.get(0).isPlaying());

        mp3.findViewById(R.id.mp3_list_btn).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Air - Bach", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        idle();
        assertTrue(made.get(1).isPlaying());
        assertEquals("Air", mp3.getPlayList().getTitle());

        mp3.findViewById(R.id.mp3_close).performClick();
        assertEquals(View.GONE, mp3.getVisibility());
        assertEquals(null, mp3.getPlayList());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(1)).getState());
    }

    @Test
    public void tagsMoveEditAnimateAndClose() {
        VVTag.BASESIZE = 42; // static: tags restored from stored sizes change it in earlier tests
        FrameLayout board = board();
        List<String> events = new ArrayList<>();
        VVTagParams right = new VVTagParams(VVTagParams.VV_RIGHT);
        right.tagid = "r";
        right.left = 100;
        right.top = 100;
        right.editable = true;
        right.editmodel = true;
        VVTag rightTag = new VVTag(board.getContext());
        board.addView(rightTag);
        rightTag.initialize(right);
        rightTag.setOnCloseClickListener(events::add);
        VVTagParams audio = new VVTagParams(VVTagParams.VV_AUDIO, "Lesson 1", "t1");
        audio.tagid = "a";
        VVTag audioTag = new VVTag(board.getContext());
        board.addView(audioTag);
        audioTag.initialize(audio);
        audioTag.setOnTagClickListener((id, play) -> events.add(id + play));
        idle();

        long t = SystemClock.uptimeMillis();
        rightTag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        rightTag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 55, 35, 0));
        rightTag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 55, 35, 0));
        assertEquals(150, right.left, 0);
        assertEquals(130, right.top, 0);
        rightTag.translate(new Matrix() {{ setScale(2, 2); }});
        assertEquals(168, right.width, 0);
        rightTag.getChildAt(0).performClick();
        rightTag.editmodel(false);
        assertEquals(View.INVISIBLE, rightTag.getChildAt(0).getVisibility());

        FrameLayout frame = (FrameLayout) audioTag.getChildAt(0);
        FrameLayout mediaTag = (FrameLayout) frame.getChildAt(0);
        assertEquals("Lesson 1", ((TextView) mediaTag.getChildAt(0)).getText().toString());
        mediaTag.getChildAt(1).performClick();
        audioTag.animate(true);
        mediaTag.getChildAt(1).performClick();
        audioTag.animate(false);
        assertEquals(Arrays.asList("r", "afalse", "atrue"), events);
    }

    @Test
    public void cameraWindowShowsFramesDragsResizesFillsSwapsAndHides() throws Exception {
        for (int i = 0; i < 2; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = i;
            ShadowCamera.addCameraInfo(i, info);
        }
        FrameLayout board = board();
        CameraView camera = new CameraView(board.getContext());
        board.addView(camera, new FrameLayout.LayoutParams(0, 0));
        List<CameraPreviewParams> saved = new ArrayList<>();
        camera.setCameraPreviewListener(saved::add);
        CameraPreviewParams params = new CameraPreviewParams();
        params.wrapperWidth = 1080;
        params.wrapperHeight = 1080;
        params.screenWidth = 1080;
        params.minWidth = 200;
        params.renderType = CameraRenderFactory.IMAGEVIEWRENDER;
        camera.show(params);
        idle();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) camera.getLayoutParams();
        assertEquals(360, lp.width);
        assertEquals(270, lp.height);
        FrameLayout wrapper = camera.findViewById(R.id.preview_image_wrapper);
        View render = wrapper.getChildAt(0);
        Camera device = ReflectionHelpers.getField(render, "camera");
        shadowOf(device).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        idle();
        assertEquals(640, ((Bitmap) ReflectionHelpers.getField(render, "bmpout")).getWidth());

        long t = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, 135, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 280, 185, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, 260, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 390, 260, 0));
        assertEquals(100, lp.leftMargin);
        assertEquals(50, lp.topMargin);
        assertEquals(400, lp.width);
        assertEquals(300, lp.height);
        camera.findViewById(R.id.preview_scale).performClick();
        assertEquals(1080, lp.width);
        assertEquals(810, lp.height);
        camera.findViewById(R.id.preview_scale).performClick();
        assertEquals(400, lp.width);

        camera.findViewById(R.id.preview_swap).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(640, params.frontPreviewWidth);
        camera.findViewById(R.id.preview_close).performClick();
        assertEquals(View.GONE, camera.getVisibility());
        assertEquals(Arrays.asList(params), saved);

        params.showFrontCamera = false;
        params.previewWidth = 0;
        params.renderType = CameraRenderFactory.SURFACEVIEWRENDER;
        camera.show(params);
        idle();
        assertEquals(300, lp.height);
        SurfaceView surface = (SurfaceView) wrapper.getChildAt(0);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(surface.getHolder());
        assertEquals(640, params.previewWidth);
        params.previewWidth = 0;
        params.renderType = CameraRenderFactory.GLSURFACEVIEWRENDER;
        camera.show(params);
        idle();
        GLSurfaceViewRender gl = (GLSurfaceViewRender) wrapper.getChildAt(0);
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 400, 300);
        gl.onDrawFrame(null);
        assertEquals(640, params.previewWidth);
        camera.hide();
    }
}
