/*
 * Tests the screen-recording activity under Robolectric, with shadows in place of the hardware.
 * Encoders copy their input straight to output, the microphone reads only 'm' bytes, and a
 * SurfaceTexture shadow captures the frame listener so a test can deliver a frame itself. Each
 * test opens the screen through the router from the home screen. It then grants screen-capture
 * consent by feeding back a result that holds a media projection binder. Finally it checks record,
 * pause, continue, save and cancel, and the failure path when the microphone never initialises.
 */
package net.sytavex.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.luojilab.component.componentlib.router.ui.UIRouter;

import net.sytavex.Screens;
import net.sytavex.TestServer;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.record.activity.RecordScreenActivity;
import net.sytavex.record.util.RecordUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The record screen: screen-capture consent, record, pause, continue, save and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordScreenTest.ScreenFrames.class)
public class RecordScreenTest {
    /** Stands in for the virtual display: the test hands the recorder a screen frame. */
    @Implements(SurfaceTexture.class)
    public static class ScreenFrames extends ShadowSurfaceTexture {
        /**
         * Volatile, so a listener registered off the test thread is seen by the polling await;
         * open clears it, so startRecording waits for this screen's registration.
         */
        static volatile SurfaceTexture.OnFrameAvailableListener listener;

        /**
         * Only keeps the listener; the handler is ignored and no frames arrive unless a test calls
         * onFrameAvailable.
         */
        @Implementation
        protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener l, Handler handler) {
            listener = l;
        }
    }

    /** A microphone that does not open. */
    @Implements(AudioRecord.class)
    public static class NoMicrophone {
        /**
         * An uninitialised state makes starting the recording fail.
         */
        @Implementation
        protected int getState() {
            return AudioRecord.STATE_UNINITIALIZED;
        }
    }

    private RecordScreenActivity screen;

    @Before
    public void openScreen() {
        Activity home = Screens.build(HomePageActivity.class, null).setup().get();
        // The screen is opened for a result with request code 2 and then built from the intent
        // that home started.
        assertTrue(UIRouter.getInstance().openUri(home, "vvtea://record/recordscreen", null, 2));
        screen = open(shadowOf(home).getNextStartedActivityForResult().intent);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The record screen with a microphone and copy codecs; the microphone hears 'm's. */
    public static RecordScreenActivity open(Intent intent) {
        ScreenFrames.listener = null;
        // Input and output buffers of 16384 bytes; each encoder copies input to output unchanged,
        // so the saved movie holds the raw microphone bytes.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, copy);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, copy);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Every read fills the requested range with 'm' and reports the full length as
                // read.
                Arrays.fill(b, off, off + len, (byte) 'm');
                return len;
            }
        });
        // The permission is granted up front, so no permission request interrupts recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordScreenActivity screen = Screens.build(RecordScreenActivity.class, intent).setup().visible().get();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks Record and gives consent as the system dialog would. */
    private static void consent(RecordScreenActivity screen) {
        screen.findViewById(R.id.tv_record).performClick();
        Intent consent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The proxy returns false from boolean methods and null from all others; attachInterface
        // makes the Binder hand back that proxy locally, under the extra name the projection
        // manager reads.
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(RecordScreenTest.class.getClassLoader(),
                new Class[]{IMediaProjection.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
        Binder token = new Binder();
        token.attachInterface(impl, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        shadowOf(screen).receiveResult(consent, Activity.RESULT_OK, new Intent().putExtras(extras));
        idle();
    }

    /** Starts recording and lets the screen show a frame. */
    public static void startRecording(RecordScreenActivity screen) throws Exception {
        consent(screen);
        // Recording has set up its virtual display once the listener is registered; one frame with
        // a null texture is then delivered.
        TestServer.await(() -> ScreenFrames.listener != null);
        ScreenFrames.listener.onFrameAvailable(null);
    }

    @Test
    public void recordPauseContinueAndSaveHandTheMovieBack() throws Exception {
        long begin = System.currentTimeMillis();
        startRecording(screen);
        assertEquals("Pause", text(R.id.tv_record));
        // the timer ticks on its own thread, the first tick at once
        TestServer.await(() -> text(R.id.tv_time).equals("00:01"));
        // 1.5 s later the timer has ticked once more.
        Thread.sleep(1500);
        idle();
        assertEquals("00:02", text(R.id.tv_time));
        screen.findViewById(R.id.tv_record).performClick();
        assertEquals("Continue", text(R.id.tv_record));
        // While paused the timer stays at 00:02.
        Thread.sleep(1500);
        idle();
        assertEquals("00:02", text(R.id.tv_time));
        screen.findViewById(R.id.tv_record).performClick();
        assertEquals("Pause", text(R.id.tv_record));

        screen.findViewById(R.id.tv_save).performClick();
        // Wall time covers both 1.5 s sleeps, including the paused one.
        long wall = System.currentTimeMillis() - begin;
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // the muxed microphone samples; the paused span is not in the duration
        String movie = new String(Files.readAllBytes(Paths.get(result.getStringExtra("videopath"))), "ISO-8859-1");
        // More than 5880 bytes, all 'm', so the file contains nothing but microphone samples
        // passed through the copy encoders.
        assertTrue(movie.length() > 5880 && movie.replace("m", "").isEmpty());
        long duration = result.getLongExtra("duration", 0);
        // The duration must be at least the 1.5 s recorded before the pause and at least 1 s
        // shorter than the wall time, which holds only if the paused 1.5 s is excluded.
        assertTrue(duration + " of " + wall, duration >= 1500 && duration < wall - 1000);
    }

    @Test
    public void cancelDeletesTheRecordingAndHandsNothingBack() throws Exception {
        startRecording(screen);
        // The output file exists as soon as recording starts; cancelling must delete it, report
        // RESULT_CANCELED and stop the recorder.
        File movie = new File(RecordUtil.getInstance().getSavePath());
        assertTrue(movie.exists());
        screen.findViewById(R.id.tv_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertFalse(movie.exists());
        assertFalse(RecordUtil.getInstance().isRecording());
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void withoutAMicrophoneTheRecordingEndsWithAMessage() throws Exception {
        consent(screen);
        // With no working microphone, consent leads straight to a toast, the button returns to
        // "Record" and no file is left at the save path.
        assertEquals("Recording failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Record", text(R.id.tv_record));
        assertFalse(new File(RecordUtil.getInstance().getSavePath()).exists());
    }
}
