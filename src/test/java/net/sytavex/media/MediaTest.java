/*
 * Robolectric tests that drive the app's media screens end to end against a stub HTTP server:
 * audio recording fragments, image picking and cropping, the image gallery, PDF and web viewing,
 * video players that post watch records, and the update check. setUp signs in user 1001 on both
 * the server and the local user store, grants audio and storage permissions, and registers the
 * test on the default EventBus so that the two @Subscribe methods copy recording and end-of-video
 * events into fields that tests assert on. Most tests reach a screen through open, which routes a
 * URI from a home activity and builds whatever activity the router asked to start. Because
 * loading, recording and uploads finish on other threads, waits poll with TestServer.await and
 * then run the main looper.
 */
package net.sytavex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.basicbean.account.User;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.bilibili.basicbean.event.VideoPlayOverEvent;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.media.MediaService;
import com.sun.net.httpserver.HttpServer;

import net.sytavex.TestServer;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.media.view.ProgressPhotoView;
import net.sytavex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private StubServer server;
    private HomePageActivity home;
    /**
     * Set by onRecorded; JUnit builds a fresh instance for each test method, so it starts null in
     * every test, and the discard test relies on it staying null.
     */
    private AudioRecordOverEvent recorded;
    /**
     * The homework video test waits for this to reach 1, and the early-exit cloud disk test
     * expects it to remain 0.
     */
    private int videoOver;

    /**
     * The default thread mode delivers on the posting thread, so the field is set before post
     * returns.
     */
    @Subscribe
    public void onRecorded(AudioRecordOverEvent event) {
        recorded = event;
    }

    @Subscribe
    public void onVideoOver(VideoPlayOverEvent event) {
        videoOver++;
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The server maps the token to user id 1001, and the local user row below carries the same
        // id and token.
        server.tokens.put("media-token", "1001");
        User user = new User();
        user.setUserid("1001");
        user.setToken("media-token");
        UserDaoHelper.insert(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With mobile-network playback off, players wait behind the mobile-data notice; playRemote
        // taps that notice to start playback, and plainPlayersPlayWithoutARecord checks that it is
        // shown.
        VideoViewManager.instance().setPlayOnMobileNetwork(false);
        // Unregistering in tearDown is required because the default bus is process-wide; otherwise
        // instances from earlier tests would keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Opens a route from the launcher screen and starts the screen it names. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> open(String uri, Bundle extras) throws Exception {
        // The home activity is built once per test and reused as the starting point for every
        // later route.
        if (home == null) home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The router must accept the URI. Robolectric records the started intent instead of
        // launching it, so the intent is read back from the home shadow's queue.
        assertTrue(UIRouter.getInstance().openUri(home, uri, extras, 1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The recorded intent is turned into a real controller, and setup takes it through
        // creation to a resumed, visible state.
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        // Runs main-thread work that the new screen posted during startup.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Bundle extras(Object... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) b.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            else if (pairs[i + 1] instanceof ArrayList) b.putStringArrayList((String) pairs[i], (ArrayList<String>) pairs[i + 1]);
            else b.putString((String) pairs[i], (String) pairs[i + 1]);
        }
        return b;
    }

    /** The visible view showing this text, or null. */
    private static TextView shown(View root, String text) {
        // The check applies at every level, so an invisible or gone parent hides all of its
        // descendants. The search is depth-first and returns the first match in child order.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = shown(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs any delayed tasks that come due, such as
        // player progress timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A microphone giving 10 ms of sound per read, and an AAC encoder giving 64 bytes per input. */
    private static void fakeAudioHardware() {
        // Each read blocks for 10 ms of wall-clock time and fills the whole requested range with
        // the byte 7, so the recorder's timer advances in real time. An interrupted read returns 0
        // bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        // The converter consumes each input buffer completely by moving its position to its limit,
        // then emits 64 zero bytes, so every encoded frame carries a 64-byte payload.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 64, (in, out) -> {
            in.position(in.limit());
            out.put(new byte[64]);
        }));
    }

    private static File[] recordings() {
        // record compares the entry count before and after a take to confirm that exactly one file
        // was added.
        return new File(VVConfiguration.getAudioCachePath()).listFiles();
    }

    /** Taps record, waits for the first tick, taps again to stop; returns the new file. */
    private static File record(View root) throws Exception {
        View panel = root.findViewById(R.id.rl_record);
        int before = recordings().length;
        panel.findViewById(R.id.iv_action).performClick();
        // The tip text confirms that the first tap started recording.
        assertEquals("Tap to finish recording", ((TextView) panel.findViewById(R.id.tv_tips)).getText().toString());
        // Waits until the timer shows one full second recorded. The extra 200 ms sleep gives the
        // recording thread more wall-clock time before the stop tap.
        TestServer.await(() -> "00:01".equals(((TextView) panel.findViewById(R.id.tv_time)).getText().toString()));
        Thread.sleep(200);
        panel.findViewById(R.id.iv_action).performClick();
        assertEquals(before + 1, recordings().length);
        File file = recordings()[0];
        // Picks the newest file by modification time. Because the comparison is >=, a tie goes to
        // the entry listed later.
        for (File f : recordings()) if (f.lastModified() >= file.lastModified()) file = f;
        return file;
    }

    /** Plays the recording in the record fragment's player; returns the total time it shows. */
    private static String play(View player, File file, int ms) {
        // MediaInfo holds the duration and a preparation delay of 0. For example, ms = 2000 makes
        // the player's total time read "00:02".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        player.findViewById(R.id.iv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) player.findViewById(R.id.tv_all_time)).getText().toString();
    }

    @Test
    public void audioRecordFragmentRecordsPlaysDeletesAndCompletes() throws Exception {
        fakeAudioHardware();
        HomePageActivity host = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The media service is looked up by its interface's simple class name.
        Fragment fragment = ((MediaService) Router.getInstance().getService(MediaService.class.getSimpleName())).getAudioRecordFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the following
        // lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        View player = root.findViewById(R.id.player);

        File first = record(root);
        byte[] aac = Files.readAllBytes(first.toPath());
        // The file must contain at least ten ADTS frames of 71 bytes each.
        assertTrue(aac.length >= 71 * 10);
        // The length must be a whole number of frames.
        assertEquals(0, aac.length % 71);
        // 0xFFF1 is the 12-bit ADTS sync word followed by MPEG-4, layer 0, and protection-absent
        // set, which means there is no CRC and the header is 7 bytes.
        assertEquals(0xFFF1, ((aac[0] & 0xFF) << 8) | (aac[1] & 0xFF));
        // The 13-bit frame length is read from the low 2 bits of byte 3, all of byte 4 and the top
        // 3 bits of byte 5. 71 equals the 7-byte header plus the encoder's 64-byte output.
        assertEquals(71, ((aac[3] & 3) << 11) | ((aac[4] & 0xFF) << 3) | ((aac[5] & 0xFF) >> 5));
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("00:02", play(player, first, 2000));

        player.findViewById(R.id.tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(first.exists());
        assertEquals(View.GONE, player.getVisibility());
        // After the delete the recording timer returns to zero.
        assertEquals("00:00", ((TextView) root.findViewById(R.id.rl_record).findViewById(R.id.tv_time)).getText().toString());

        // the new recording is what plays, not the deleted one
        File second = record(root);
        assertEquals("00:03", play(player, second, 3000));
        // The displayed time is captured before completing so that it can be compared with the
        // event's duration through the same formatter.
        String time = ((TextView) root.findViewById(R.id.rl_record).findViewById(R.id.tv_time)).getText().toString();
        player.findViewById(R.id.tv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.getPath(), recorded.getPath());
        assertEquals(time, TimeUtil.formatTime(recorded.getDuration()));
        // Completing posts the event for the second file and removes the fragment.
        assertFalse(fragment.isAdded());
    }

    @Test
    public void audioRecordFragmentInAFragmentCancelsWithItsDialog() throws Exception {
        fakeAudioHardware();
        HomePageActivity host = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Fragment parent = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        Fragment fragment = ((MediaService) Router.getInstance().getService(MediaService.class.getSimpleName())).getFragmentAudioRecordFragment();
        parent.getChildFragmentManager().beginTransaction().add(fragment, "record").commitNow();
        int before = recordings().length;
        // A single tap starts recording, and a file is created at once.
        fragment.getView().findViewById(R.id.iv_action).performClick();
        assertEquals(before + 1, recordings().length);
        fragment.getView().findViewById(R.id.rl_record).findViewById(R.id.iv_close).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard this recording?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Discarding removes the file, posts no event, and takes the fragment out of the parent's
        // child manager.
        assertEquals(before, recordings().length);
        assertNull(recorded);
        assertNull(parent.getChildFragmentManager().findFragmentByTag("record"));
    }

    @Test
    public void audioRecordRouteReturnsTheRecordingAndCloses() throws Exception {
        fakeAudioHardware();
        Activity activity = open("vvtea://media/audiorecord", null).get();
        File file = record(activity.findViewById(R.id.fragment));
        activity.findViewById(R.id.player).findViewById(R.id.tv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The route returns the path and the duration in the result intent, and the duration
        // matches the posted event.
        assertEquals(file.getPath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertEquals(recorded.getDuration(), shadowOf(activity).getResultIntent().getLongExtra("duration", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picksAnImageAfterThePermissionAndReturnsItsCrop() throws Exception {
        // The read permission is denied first so that the picker has to request it. The image is
        // stored while access is still denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity pick = open("vvtea://media/imagepick", null).get();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        image.put(MediaStore.Images.Media.SIZE, 1);
        Uri stored = pick.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Bitmap source = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF3366CC);
        try (OutputStream out = pick.getContentResolver().openOutputStream(stored)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The request code is taken from the screen's last permission request. A grant result of 0
        // is PERMISSION_GRANTED, which simulates the user consenting.
        pick.onRequestPermissionsResult(shadowOf(pick).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) ((ViewGroup) pick.findViewById(R.id.content_layout)).getChildAt(0);
        // The grid has two items; the stored image is tapped at position 1.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent cropIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(Class.forName(cropIntent.getComponent().getClassName())
                .asSubclass(Activity.class), cropIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FreeStyleImageCropActivity", crop.getClass().getSimpleName());
        ((ViewGroup) crop.findViewById(R.id.topBar)).getChildAt(3).performClick();
        assertTrue(crop.isFinishing());
        // Robolectric does not return results by itself, so the crop result is delivered to the
        // picker by hand.
        shadowOf(pick).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(pick.isFinishing());
        Uri uri = shadowOf(pick).getResultIntent().getParcelableExtra("cutImageUri");
        Bitmap result = BitmapFactory.decodeFile(uri.getPath());
        // A 120x90 output with the fill colour at its centre shows that the untouched crop keeps
        // the whole image.
        assertEquals(120, result.getWidth());
        assertEquals(90, result.getHeight());
        assertEquals(0xFF3366CC, result.getPixel(60, 45));
    }

    @Test
    public void galleryShowsTheImagesAndClosesOnATap() throws Exception {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(server.baseUrl() + "/files/answer/701.png",
                server.baseUrl() + "/files/avatar/1001.png"));
        Activity gallery = open("vvtea://media/imagegallery", extras("images", images, "index", 1)).get();
        TextView index = gallery.findViewById(R.id.tv_index);
        // The index label is one-based, so start index 1 of two images reads "2/2".
        assertEquals("2/2", index.getText().toString());
        ViewPager vp = gallery.findViewById(R.id.vp);
        ImageView photo = (ImageView) ((ProgressPhotoView) vp.getChildAt(0)).getImageView();
        // The image loads from the stub server on another thread, so the test waits for a
        // drawable.
        TestServer.await(() -> photo.getDrawable() != null);
        vp.setCurrentItem(0);
        assertEquals("1/2", index.getText().toString());
        photo.performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pdfIsDownloadedShownAndThenReusedFromTheCache() throws Exception {
        String url = server.baseUrl() + "/files/res/401.pdf";
        ActivityController<Activity> pdf = open("vvtea://media/scanpdf", extras("url", url, "title", "Fractions worksheet"));
        View pdfView = pdf.get().findViewById(R.id.pdfView);
        TestServer.await(() -> pdfView.getVisibility() == View.VISIBLE);
        assertNotNull(shown(pdf.get().getWindow().getDecorView(), "Fractions worksheet"));
        assertEquals(View.GONE, pdf.get().findViewById(R.id.progress).getVisibility());
        // After the first load the temp cache holds exactly one file, byte-identical to what the
        // server served.
        File[] cached = new File(VVConfiguration.getTempCachePath()).listFiles();
        assertEquals(1, cached.length);
        assertTrue(Arrays.equals(server.files.get("res/401.pdf"), Files.readAllBytes(cached[0].toPath())));
        pdf.pause().stop().destroy();

        // Removing the served file means the second open can only succeed from the cache. The
        // finally block restores the file for later tests.
        byte[] served = server.files.remove("res/401.pdf");
        try {
            Activity again = open("vvtea://media/scanpdf", extras("url", url, "title", "Fractions worksheet")).get();
            // Checked without waiting, so the cached copy must be shown as soon as the screen's
            // startup work has run.
            assertEquals(View.VISIBLE, again.findViewById(R.id.pdfView).getVisibility());
        } finally {
            server.files.put("res/401.pdf", served);
        }
        // A link that differs only in its query is another document: it is downloaded, not taken from the cache.
        Activity other = open("vvtea://media/scanpdf", extras("url", url + "?id=2", "title", "Fractions worksheet")).get();
        TestServer.await(() -> other.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE);
        // The query variant adds a second cache file next to the first.
        assertEquals(2, new File(VVConfiguration.getTempCachePath()).listFiles().length);
    }

    @Test
    public void webDetailLoadsTheUrlInTheWebView() throws Exception {
        String url = server.baseUrl() + "/files/res/403.doc";
        Activity web = open("vvtea://media/webdetail", extras("url", url)).get();
        // find returns the container itself or the first WebView inside it, and its shadow records
        // the last URL loaded.
        assertEquals(url, shadowOf(find(web.findViewById(R.id.web_view), android.webkit.WebView.class)).getLastLoadedUrl());
    }

    private static <V> V find(View root, Class<V> type) {
        // The search is depth-first and includes the root, so the first match in tree order wins.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }

    private JsonObject lastPlayRecord() {
        // Returns the last row of the play-records table, or null when it is empty. Tests keep
        // this object and later read fields that appear on it, so they rely on the stub server
        // updating the row in place.
        return server.table("playrecords").isEmpty() ? null : server.table("playrecords").get(server.table("playrecords").size() - 1);
    }

    /** Taps the mobile-data notice and waits for the start of the watch record. */
    private JsonObject playRemote(Activity screen, int records) throws Exception {
        View decor = screen.getWindow().getDecorView();
        shown(decor, screen.getString(com.dueeeke.videoplayer.R.string.dkplayer_wifi_tip)).performClick();
        // records is the count before playback, so this waits for exactly one new watch record.
        TestServer.await(() -> server.table("playrecords").size() == records + 1);
        // Gives background work time to finish, then runs the main-thread callbacks it posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return lastPlayRecord();
    }

    @Test
    public void homeworkVideoPlaysToTheEndAndSendsItsWatchRecord() throws Exception {
        String url = server.baseUrl() + "/files/lesson/301.mp4";
        // The stream is registered with a length of 2000 ms, that is, two seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        int records = server.table("playrecords").size();
        Activity video = open("vvtea://media/homeworkvideofullscreen",
                extras("title", "Fractions made easy", "url", url, "taskid", 601, "resid", 301)).get();
        assertNotNull(shown(video.getWindow().getDecorView(), "Fractions made easy"));
        JsonObject record = playRemote(video, records);
        assertEquals(601, record.get("taskid").getAsInt());
        assertEquals(301, record.get("resid").getAsInt());
        Thread.sleep(1100); // watch time is counted on the wall clock
        // Advancing the player clock by 2500 ms carries it past its 2000 ms end, which triggers
        // the end-of-video event.
        idle(2500);
        TestServer.await(() -> videoOver == 1);
        // notnormal "0" marks playback to the end. currenttime is the end position in seconds
        // (2000 ms gives 2), and watchlength counts whole seconds of the roughly 1.1 s wall-clock
        // wait, giving 1.
        assertEquals("0", record.get("notnormal").getAsString());
        assertEquals(2, record.get("currenttime").getAsInt());
        assertEquals(1, record.get("watchlength").getAsInt());
    }

    @Test
    public void cloudDiskVideoLeftEarlySendsAPartialRecord() throws Exception {
        String url = server.baseUrl() + "/files/lesson/302.mp4";
        // The clip is ten seconds long, so advancing three seconds leaves it unfinished.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        int records = server.table("playrecords").size();
        ActivityController<Activity> video = open("vvtea://media/clouddiskvideofullscreen",
                extras("title", "Telling the time", "url", url, "clsid", 1, "resid", 302));
        JsonObject record = playRemote(video.get(), records);
        assertEquals("clouddisk", record.get("kind").getAsString());
        Thread.sleep(1100);
        idle(3000);
        // Destroying the screen before the end makes it complete the record as a partial one.
        video.pause().stop().destroy();
        TestServer.await(() -> record.has("notnormal"));
        // notnormal "1" marks the early exit, and currenttime 3 matches the 3000 ms advanced. No
        // end-of-video event was posted.
        assertEquals("1", record.get("notnormal").getAsString());
        assertEquals(3, record.get("currenttime").getAsInt());
        assertEquals(1, record.get("watchlength").getAsInt());
        assertEquals(0, videoOver);
    }

    @Test
    public void plainPlayersPlayWithoutARecord() throws Exception {
        int records = server.table("playrecords").size();
        Activity remote = open("vvtea://media/screen/video", extras("title", "Fractions made easy",
                "url", server.baseUrl() + "/files/lesson/301.mp4")).get();
        View decor = remote.getWindow().getDecorView();
        assertNotNull(shown(decor, "Fractions made easy"));
        // The remote player stays behind the mobile-data notice, which is not tapped here, so
        // nothing is played.
        assertNotNull(shown(decor, remote.getString(com.dueeeke.videoplayer.R.string.dkplayer_wifi_tip)));

        File local = new File(VVConfiguration.getVideoCachePath(), "answer.mp4");
        // Eight bytes are enough for a file to exist; its length comes from the media info
        // registered next.
        Files.write(local.toPath(), new byte[8]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        Activity portrait = open("vvtea://media/portraitfullscreenvideo", extras("url", local.getPath(), "title", "视频播放")).get();
        idle(1500);
        // 7000 ms is shown as "00:07" once the player has prepared during the 1500 ms advance.
        assertNotNull(shown(portrait.getWindow().getDecorView(), "00:07"));
        portrait.onBackPressed();
        assertTrue(portrait.isFinishing());
        // Neither player added a watch record.
        assertEquals(records, server.table("playrecords").size());
    }

    @Test
    public void updateCheckOffersTheNewVersionAndHandsTheApkToTheInstaller() throws Exception {
        // Opens an extra listener on port 80 for this test; it is stopped in the finally block.
        HttpServer port80 = server.listen(80);
        try {
            HomePageActivity start = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            // The update offer appears on its own when the home screen is created, once the check
            // request completes.
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否升级到1.1.0版本？", shadowOf(dialog).getTitle().toString());
            assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Faster class lists and clearer homework pictures."));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting the offer downloads the APK, and the test waits until an install intent
            // has been queued.
            TestServer.await(() -> shadowOf(start).peekNextStartedActivity() != null);
            Intent install = shadowOf(start).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download is found inside a directory with this name, and its first entry must
            // match the served bytes.
            File[] apk = new File(start.getExternalCacheDir(), "teacher-1.1.0.apk").listFiles();
            assertTrue(Arrays.equals(server.files.get("update/teacher-1.1.0.apk"), Files.readAllBytes(apk[0].toPath())));

            // from the settings, with the newest version installed: the server's answer is shown
            server.db.getAsJsonObject("appupdate").addProperty("versioncode", 1);
            ((MediaService) Router.getInstance().getService(MediaService.class.getSimpleName())).checkUpdate(start, true);
            TestServer.await(() -> "Already the latest version".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores versioncode 2 so that the stored update table again offers a newer version.
            server.db.getAsJsonObject("appupdate").addProperty("versioncode", 2);
            port80.stop(0);
        }
    }
}
