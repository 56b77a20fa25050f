/*
 * Tests the media layers on top of the board in the canvas container: the video player, MP3
 * player, VV tags, camera window, pointer and cursor. Each path is primed in Robolectric's media
 * shadows with a duration, an audio track and a decoder, so players and extractors can open it.
 * Players the shadow creates can be collected in made to check which paths are started. Views are
 * found among the container's visible children or by tag. They are driven by clicks, seek bar
 * callbacks, surface callbacks and synthetic touches, with the paused looper advanced by hand so
 * timers run. The screen is set to 1280 by 800 dp.
 */
package wkb.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.renderscript.RenderScript;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.calritix.alertdialog.R;
import net.calritix.camerapreview.CameraPreviewParams;
import net.calritix.camerapreview.CameraRenderFactory;
import net.calritix.camerapreview.CameraView;
import net.calritix.camerapreview.GLSurfaceViewRender;
import net.calritix.camerapreview.Render;
import net.calritix.camerapreview.SurfaceViewRender;
import net.calritix.mp3player.MP3Info;
import net.calritix.mp3player.UIMP3Player;
import net.calritix.mp4player.MP4Player;
import net.calritix.vvview.VVTag;
import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowRenderScript;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Wkb;

/**
 * Videos, the MP3 player, VV tags, the camera window, pointer and cursor on the board of the record
 * screen, driven through the Wkb facade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class WkbMediaTest extends RecordBoard {
    /**
     * The container all media views are added to. It is set before each test, after the base class
     * has opened the board.
     */
    private ViewGroup container;

    @Before
    public void findContainer() {
        container = (ViewGroup) Wkb.getCanvasBaseContainer();
    }

    private static void idleFor(long ms) {
        // Moves the main looper clock forward by ms and runs the tasks due in that time, which is
        // how playback labels and timers advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void media(String path, int ms) {
        // The player reports a duration of ms with no preparation delay. The extractor finds one
        // stereo 44.1 kHz AAC track of 8192 zero bytes. The decoder copies each input to its
        // output in 4096-byte buffers.
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[8192]);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    private void drag(View v, float x0, float y0, float x1, float y1) {
        // Unlike the board drag, this makes one move straight to the end point, then idles.
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    /**
     * Scans only direct children of the container and counts only VISIBLE ones, so hidden and gone
     * views are left out.
     */
    private <T extends View> List<T> shown(Class<T> type) {
        List<T> views = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (type.isInstance(v) && v.getVisibility() == View.VISIBLE)
                views.add(type.cast(v));
        }
        return views;
    }

    /**
     * Filled by a create listener that a test installs; otherwise it stays empty.
     */
    private final List<MediaPlayer> made = new ArrayList<>();

    /**
     * A path counts as playing only when some collected player has it as its data source and is in
     * the STARTED state.
     */
    private boolean playing(String path) {
        for (MediaPlayer mp : made) {
            if (DataSource.toDataSource(path).equals(shadowOf(mp).getDataSource())
                    && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED)
                return true;
        }
        return false;
    }

    /**
     * Calls each callback registered on the view's fake holder with the view's holder, as happens
     * when the surface is created or destroyed.
     */
    private static void surface(SurfaceView v, boolean created) {
        for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
            if (created) c.surfaceCreated(v.getHolder());
            else c.surfaceDestroyed(v.getHolder());
        }
    }

    /** Animations running on the main thread: one per started AnimatorSet. */
    private static int animations() {
        // Loads the framework's animation handler by name through the test's class loader and
        // reads its count by reflection.
        return ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(WkbMediaTest.class.getClassLoader(),
                "android.animation.AnimationHandler"), "getAnimationCount");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void videoPlaysPausesFollowsItsPageFeedsTheRecorderAndCloses() throws Exception {
        media("/sdcard/lesson.mp4", 75500);
        // The video lasts 75.5 s, shown as 01:15. Each new player reports a 640 by 360 picture.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        // With flag 1 set, decoded audio is expected in output buffer 1 and none in buffer 0.
        Wkb.getSuperMP4Player().setFlag(1, true);
        assertEquals(2, Wkb.importVideo("/sdcard/lesson.mp4", true, false));
        // The first import returns 2; a second import while a video is open returns 1.
        assertEquals(1, Wkb.importVideo("/sdcard/other.mp4", true, false));
        idle();
        MP4Player player = shown(MP4Player.class).get(0);
        assertEquals("01:15", text(player, R.id.mp4_time1));
        // After 2.1 s of looper time, the elapsed label reads 00:02.
        idleFor(2100);
        assertEquals("00:02", text(player, R.id.mp4_time2));
        long end = System.currentTimeMillis() + 5000;
        // Decoding runs on another thread, so the test polls real time for up to 5 s until buffer
        // 1 has data.
        while (Wkb.getSuperMP4Player().getOutputByteBuffer(1).getAvailable() == 0 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertTrue(Wkb.getSuperMP4Player().getOutputByteBuffer(1).getAvailable() > 0);
        assertEquals(0, Wkb.getSuperMP4Player().getOutputByteBuffer(0).getAvailable());

        SeekBar seekBar = player.findViewById(R.id.mp4_progressbar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The seek goes through the start and stop tracking calls around setProgress. Progress is
        // in ms, so 60000 is 01:00, and 1.5 s later the label reads 01:01.
        seek.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60000);
        seek.onStopTrackingTouch(seekBar);
        idleFor(1500);
        assertEquals("01:01", text(player, R.id.mp4_time2));
        // The play button now pauses: two more seconds leave the label at 01:01.
        player.findViewById(R.id.mp4_play_btn).performClick();
        idleFor(2000);
        assertEquals("01:01", text(player, R.id.mp4_time2));
        // A drag of (100, 50) from inside the window leaves its left margin at 100.
        drag(player, 200, 100, 300, 150);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.getLayoutParams();
        assertEquals(100, lp.leftMargin);

        Wkb.nextPage();
        idle();
        // On the next page the player is hidden. Back on the first page it shows again with margin
        // 100 and width 480, and its time moves: 1.1 s later it reads 01:02.
        assertTrue(shown(MP4Player.class).isEmpty());
        Wkb.prePage();
        idle();
        player = shown(MP4Player.class).get(0);
        lp = (FrameLayout.LayoutParams) player.getLayoutParams();
        assertEquals(100, lp.leftMargin);
        assertEquals(480, lp.width);
        idleFor(1100);
        assertEquals("01:02", text(player, R.id.mp4_time2));
        // Rotating clockwise turns the 480 by 270 window to 270 by 480, and the page's stored
        // video params record 90 degrees.
        player.findViewById(R.id.videoview_rotate_clockwise).performClick();
        assertEquals(270, lp.width);
        assertEquals(480, lp.height);
        assertEquals(90, CanvasUtils.getInstance().pageList().get(0).getUIMP4Params().get(0).degree);
        // zoomed to the board and back, the picture takes the window's size again
        player.findViewById(R.id.videoview_zoom).performClick();
        player.findViewById(R.id.videoview_zoom).performClick();
        View video = ((ViewGroup) player.findViewById(R.id.player_wrapper)).getChildAt(0);
        // viewWidth and viewHeight are fields of the video view, read by reflection.
        assertEquals(270, (int) ReflectionHelpers.getField(video, "viewWidth"));
        assertEquals(480, (int) ReflectionHelpers.getField(video, "viewHeight"));

        // Closing removes the player and its params from page 0, and a page round trip does not
        // bring it back.
        player.findViewById(R.id.videoview_close).performClick();
        assertTrue(shown(MP4Player.class).isEmpty());
        assertEquals(0, CanvasUtils.getInstance().pageList().get(0).getUIMP4Params().size());
        Wkb.nextPage();
        Wkb.prePage();
        idle();
        assertTrue(shown(MP4Player.class).isEmpty());
        // a closed player shows the next video alone
        assertEquals(2, Wkb.importVideo("/sdcard/lesson.mp4", true, false));
        idle();
        player = shown(MP4Player.class).get(0);
        // The wrapper holds exactly one video view.
        assertEquals(1, ((ViewGroup) player.findViewById(R.id.player_wrapper)).getChildCount());
    }

    @Test
    public void mp3PlayerListsItsTracksPausesTheVideoPlaysAndCloses() {
        media("/sdcard/lesson.mp4", 75500);
        media("/sdcard/1.mp3", 200000);
        media("/sdcard/2.mp3", 180000);
        // Every player created from here on is collected, so their states can be checked.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made.add(mp));
        Wkb.importVideo("/sdcard/lesson.mp4", true, false);
        // Half a second of looper time lets the video start.
        idleFor(500);
        assertTrue(playing("/sdcard/lesson.mp4"));

        Wkb.showMP3Player(Arrays.asList(new MP3Info("/sdcard/1.mp3", "Spring", "Vivaldi"),
                new MP3Info("/sdcard/2.mp3", "Air", "Bach")), true);
        idle();
        UIMP3Player mp3 = Wkb.getUIMP3Player();
        assertEquals(View.VISIBLE, mp3.getVisibility());
        assertEquals("Spring", text(mp3, R.id.mp3_title));
        // Showing the MP3 player pauses the video and starts neither track; the title shows the
        // first track.
        assertFalse(playing("/sdcard/lesson.mp4"));
        assertFalse(playing("/sdcard/1.mp3"));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mp3.getLayoutParams();
        // The player's right edge sits 10 px inside the container's right edge.
        assertEquals(Wkb.getCanvasContainerWidth() - 10, lp.leftMargin + lp.width);

        mp3.findViewById(R.id.mp3_play_btn).performClick();
        idle();
        assertTrue(playing("/sdcard/1.mp3"));
        ListView list = mp3.findViewById(R.id.mp3_list);
        mp3.findViewById(R.id.mp3_list_btn).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // List rows read as title, dash, artist.
        assertEquals("Air - Bach", list.getAdapter().getItem(1));
        // Choosing row 1 stops track 1, starts track 2 and changes the title.
        shadowOf(list).performItemClick(1);
        idle();
        assertFalse(playing("/sdcard/1.mp3"));
        assertTrue(playing("/sdcard/2.mp3"));
        assertEquals("Air", text(mp3, R.id.mp3_title));
        mp3.findViewById(R.id.mp3_close).performClick();
        assertEquals(View.GONE, mp3.getVisibility());
        // The last created player, the one for track 2, ends in the END state that a released
        // player takes.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(made.size() - 1)).getState());
    }

    @Test
    public void tagsArePlacedMovedEditedAnimatedClosedAndStayWithTheirPage() {
        VVTag.BASESIZE = 42; // static: tags restored from stored sizes change it in earlier tests
        List<String> events = new ArrayList<>();
        // The listener records events in the order they arrive; the assertion at the end fixes
        // both the order and the arguments.
        Wkb.setVVTagListener(new VVTagListener() {
            public void onTouch(String id) { events.add("touch " + id); }
            public void onClose(String id) { events.add("close " + id); }
            public void onTagClick(String id, boolean play) { events.add("click " + id + " " + play); }
        });
        Wkb.setVVTagsEditable(true);
        Wkb.setCurActionType(VVTagParams.VV_WRONG);
        // A short drag with the wrong-mark tool drops a mark tag. The audio tag, with id a and
        // left 500, is imported after it, so the page's list holds the mark first.
        drag(board, 300, 300, 301, 301);
        VVTagParams audio = new VVTagParams(VVTagParams.VV_AUDIO, "Lesson 1", "t1");
        audio.tagid = "a";
        audio.left = 500;
        Wkb.importVVTags(audio);
        List<VVTagParams> page = CanvasUtils.getInstance().pageList().get(0).getVVTagParams();
        assertEquals(2, page.size());
        VVTagParams mark = page.get(0);
        assertEquals(VVTagParams.VV_WRONG, mark.type);
        assertEquals(2, shown(VVTag.class).size());
        VVTag markTag = (VVTag) container.findViewWithTag(mark);

        // Dragging the mark by (50, 30) leaves it at left 308, top 225.
        drag(markTag, 5, 5, 55, 35);
        assertEquals(308, mark.left, 0);
        assertEquals(225, mark.top, 0);
        // a page pan moves the tag, and a tap then leaves it there
        Wkb.moveToBlank(100, 50);
        touch(markTag, MotionEvent.ACTION_DOWN, 5, 5);
        touch(markTag, MotionEvent.ACTION_UP, 5, 5);
        // 408 is 308 plus the pan of 100.
        assertEquals(408, mark.left, 0);
        Wkb.moveToBlank(-100, -50);
        // After the pan is undone, drawing with another tool hides the mark's first child, the one
        // clicked further down to close it. Setting tags editable shows it again.
        Wkb.setCurActionType(100002);
        drag(board, 600, 400, 700, 450);
        assertEquals(View.INVISIBLE, markTag.getChildAt(0).getVisibility());
        Wkb.setVVTagsEditable(true);
        assertEquals(View.VISIBLE, markTag.getChildAt(0).getVisibility());

        // The audio tag's view holds a frame whose first child shows the title and whose second
        // child is the play control. The two clicks report false and then true.
        FrameLayout mediaTag = (FrameLayout) ((FrameLayout) ((VVTag) container.findViewWithTag(page.get(1))).getChildAt(0)).getChildAt(0);
        assertEquals("Lesson 1", ((TextView) mediaTag.getChildAt(0)).getText().toString());
        mediaTag.getChildAt(1).performClick();
        Wkb.vvTagAnimate("a", true);
        mediaTag.getChildAt(1).performClick();
        Wkb.vvTagAnimate("a", false);
        // started again while the stopped pass still runs, the icon keeps one animation going
        int running = animations();
        Wkb.vvTagAnimate("a", true);
        // The count is unchanged after the restart, so no second animation is added.
        assertEquals(running, animations());
        Wkb.vvTagAnimate("a", false);

        Wkb.nextPage();
        // Tags are hidden on another page and come back on return with the moved margin of 308.
        idle();
        assertTrue(shown(VVTag.class).isEmpty());
        Wkb.prePage();
        idle();
        markTag = (VVTag) container.findViewWithTag(mark);
        assertEquals(308, ((FrameLayout.LayoutParams) markTag.getLayoutParams()).leftMargin);
        // the mark's bottom-right corner resizes it
        View row = markTag.getChildAt(2);
        // Press 4 px inside the bottom-right corner of the mark's third child, then move 20 right,
        // idling between the move and the up; the width becomes 104.
        float x = row.getRight() - 4, y = row.getBottom() - 4;
        touch(markTag, MotionEvent.ACTION_DOWN, x, y);
        touch(markTag, MotionEvent.ACTION_MOVE, x + 20, y);
        idle();
        touch(markTag, MotionEvent.ACTION_UP, x + 20, y);
        assertEquals(104, mark.width, 0);
        // Clicking the first child closes the mark, leaving one tag view and one params entry.
        markTag.getChildAt(0).performClick();
        assertEquals(1, shown(VVTag.class).size());
        assertEquals(1, page.size());
        assertEquals(Arrays.asList("touch " + mark.tagid, "touch " + mark.tagid, "click a false", "click a true", "close " + mark.tagid), events);
    }

    @Test
    public void cameraWindowShowsFramesDragsResizesFillsSwitchesAndHides() throws Exception {
        for (int i = 0; i < 3; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = i % 2; // two back cameras: the first is the one opened
            // Ids 0 and 2 face back and id 1 faces front, so a swap to the front opens id 1.
            ShadowCamera.addCameraInfo(i, info);
        }
        // The surface render learns the preview size once its surface exists: 4:3 till then.
        Wkb.showCamera(CameraRenderFactory.SURFACEVIEWRENDER);
        idle();
        CameraView camera = (CameraView) container.findViewWithTag("VIEW_TAG_CAMERAVIEW");
        CameraPreviewParams params = ReflectionHelpers.getField(camera, "params");
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) camera.getLayoutParams();
        // The window is a third of the container width.
        int width = Wkb.getCanvasContainerWidth() / 3;
        assertEquals(width, lp.width);
        assertEquals(width * 3 / 4, lp.height);
        FrameLayout wrapper = camera.findViewById(R.id.preview_image_wrapper);
        SurfaceView surface = (SurfaceView) wrapper.getChildAt(0);
        surface(surface, true);
        // Once the surface exists, camera 0 opens and the preview width becomes 640.
        assertEquals(640, params.previewWidth);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // the surface goes with the app in the background: a swap then waits for the next one
        surface(surface, false);
        camera.findViewById(R.id.preview_swap).performClick();
        // With the surface gone, the swap leaves the render without a camera; the next
        // surfaceCreated opens the front camera, id 1.
        assertNull(ReflectionHelpers.getField(surface, "camera"));
        surface(surface, true);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.preview_swap).performClick();
        // Swaps back, then closes the window.
        camera.findViewById(R.id.preview_close).performClick();
        assertFalse(Wkb.cameraVisible());

        // Resetting the width makes the GL render learn it again through surface created, surface
        // changed to the window size and one drawn frame.
        params.previewWidth = 0;
        Wkb.showCamera(CameraRenderFactory.GLSURFACEVIEWRENDER);
        idle();
        GLSurfaceViewRender gl = (GLSurfaceViewRender) wrapper.getChildAt(0);
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, lp.width, lp.height);
        gl.onDrawFrame(null);
        assertEquals(640, params.previewWidth);
        Wkb.hideCamera();
        // a surface made before show: show opens the camera
        SurfaceViewRender early = new SurfaceViewRender(screen);
        surface(early, true);
        GLSurfaceViewRender earlyGl = new GLSurfaceViewRender(screen);
        earlyGl.onSurfaceCreated(null, null);
        // Both render kinds open a camera on show when their surface already exists; hide follows
        // each check.
        for (Render r : new Render[]{early, earlyGl}) {
            r.show(params);
            assertNotNull(ReflectionHelpers.getField(r, "camera"));
            r.hide();
        }

        Wkb.showCamera();
        idle();
        assertTrue(Wkb.cameraVisible());
        View render = wrapper.getChildAt(0);
        // One preview frame of 640 by 480 in 4:2:0 size, 640*480*3/2 = 460800 bytes, yields an
        // output bitmap 640 wide after idling.
        shadowOf((Camera) ReflectionHelpers.getField(render, "camera")).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        idle();
        assertEquals(640, ((Bitmap) ReflectionHelpers.getField(render, "bmpout")).getWidth());

        // A drag of (100, 50) from inside sets the margins to 100 and 50.
        drag(camera, 150, 50, 250, 100);
        assertEquals(100, lp.leftMargin);
        assertEquals(50, lp.topMargin);
        // Dragging 40 right from 10 px inside the bottom-right corner grows the width to width +
        // 40.
        drag(camera, width - 10, lp.height - 10, width + 30, lp.height - 10);
        assertEquals(width + 40, lp.width);
        // The scale button fills the container height; a second press returns to width + 40.
        camera.findViewById(R.id.preview_scale).performClick();
        assertEquals(Wkb.getCanvasContainerHeight(), lp.height);
        camera.findViewById(R.id.preview_scale).performClick();
        assertEquals(width + 40, lp.width);
        // Swapping now opens the front camera and stores its preview width in a separate field,
        // 640.
        camera.findViewById(R.id.preview_swap).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(640, params.frontPreviewWidth);

        RenderScript converter = ReflectionHelpers.getField(render, "renderScript");
        // Hiding destroys the render's RenderScript context. Showing again keeps the last margin
        // and width.
        Wkb.hideCamera();
        assertTrue(((ShadowRenderScript) Shadow.extract(converter)).isDestroyed());
        assertFalse(Wkb.cameraVisible());
        Wkb.showCamera();
        assertTrue(Wkb.cameraVisible());
        assertEquals(100, lp.leftMargin);
        assertEquals(width + 40, lp.width);
        Wkb.hideCamera();
    }

    @Test
    public void pointerAndCursorShowAndHide() {
        // The pointer and the cursor are container children found by tag.
        View pointer = container.findViewWithTag("VIEW_TAG_POINTERVIEW");
        Wkb.showPointer();
        assertEquals(View.VISIBLE, pointer.getVisibility());
        Wkb.hidePointer();
        assertEquals(View.GONE, pointer.getVisibility());

        View cursor = container.findViewWithTag("VIEW_TAG_CUSORVIEW");
        // Cursor type 1 selects the cursor_red_2 image.
        Wkb.setCursorType(1);
        assertEquals(wkb.core2.R.drawable.cursor_red_2, Wkb.getCursorImageResourceId());
        Wkb.setCurActionType(3000002);
        touch(board, MotionEvent.ACTION_DOWN, 300, 300);
        touch(board, MotionEvent.ACTION_MOVE, 320, 330);
        touch(board, MotionEvent.ACTION_MOVE, 340, 360);
        // With tool 3000002, moves on the board show the cursor with its horizontal centre on the
        // last finger x, 340; the up makes it INVISIBLE.
        assertEquals(View.VISIBLE, cursor.getVisibility());
        assertEquals(340, cursor.getLeft() + cursor.getWidth() / 2);
        touch(board, MotionEvent.ACTION_UP, 340, 360);
        assertEquals(View.INVISIBLE, cursor.getVisibility());
    }
}
