/*
 * Drives the picture-correction flow end to end under Robolectric against a stub server. Each test
 * signs in as a teacher and walks from the home screen's Homework tab through a homework summary
 * to one student's work. It then opens the first picture in a given state on the drawing board,
 * adds strokes and notes, and submits. Afterwards it reads task 601's first image back from the
 * server and checks its audit status, uploaded file ids and the JSON stored in auditdata. The
 * tests share three pieces of state: the stub server, the open board's controller in screen, and a
 * touch clock that drag advances.
 */
package net.sytavex.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static net.sytavex.Screens.texts;
import static net.sytavex.Screens.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luojilab.component.componentlib.router.ui.UIRouter;

import net.sytavex.Screens;
import net.sytavex.TestServer;
import net.sytavex.account.activity.LoginActivity;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.homework.activity.CorrectHomeWorkActivity;
import net.sytavex.homework.activity.HomeWorkGeneralizeActivity;
import net.sytavex.media.activity.PortraitFullScreenVideoPlayActivity;
import net.sytavex.record.activity.CorrectOnPictureActivity;
import net.sytavex.record.activity.PreviewCorrectActivity;
import net.sytavex.record.activity.RecordScreenActivity;
import net.sytavex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Wkb;

/** Correcting a homework picture from the app's start: strokes, voice notes, submit, reopen, preview. */
@RunWith(RobolectricTestRunner.class)
public class CorrectOnPictureTest {
    /**
     * Stub backend; the tests edit the objects that find returns, both to seed the task and to
     * reset it after each test.
     */
    private StubServer server;
    /**
     * Event clock for drag: it starts at the current uptime and grows by 20 ms per event, so each
     * gesture's timestamps come after those of the gesture before, across calls.
     */
    private long time = SystemClock.uptimeMillis();
    /**
     * Controller of the open correction board, set by open; submit tears it down and the
     * video-note step pauses and resumes it.
     */
    private ActivityController<? extends Activity> screen;

    /**
     * Task 601 gets audit status "00" and auditor 0 before sign-in, so every test starts from the
     * same unaudited task.
     */
    @Before
    public void signIn() throws Exception {
        server = TestServer.start();
        JsonObject t = server.find("tasks", "taskid", 601);
        t.addProperty("auditstatus", "00");
        t.addProperty("audituserid", 0);
        LoginActivity login = Screens.build(LoginActivity.class, null).setup().get();
        ((EditText) login.findViewById(net.sytavex.R.id.et_org_code)).setText("S1001");
        ((EditText) login.findViewById(net.sytavex.R.id.et_account)).setText("teacher");
        ((EditText) login.findViewById(net.sytavex.R.id.et_password)).setText("123456");
        // Sign-in has succeeded once the login screen finishes, so later screens can load data for
        // this account.
        login.findViewById(net.sytavex.R.id.tv_login).performClick();
        TestServer.await(login::isFinishing);
    }

    /** The screens go, the seed's picture is uncorrected again, and mobile data needs consent again, for the other tests of this JVM. */
    @After
    public void restore() {
        Screens.closeAll();
        // The preview test turns mobile-network playback on.
        VideoViewManager.instance().setPlayOnMobileNetwork(false);
        JsonObject img = image();
        img.addProperty("auditstatus", "00");
        // Dropping auditdata and fileid as well as the status means the next open finds no saved
        // strokes or notes to restore.
        img.remove("auditdata");
        img.remove("fileid");
    }

    @Test
    public void correctsAPictureWithStrokesAndNotes() throws Exception {
        CorrectHomeWorkActivity work = work();
        CorrectOnPictureActivity act = open(work, "Tap to correct");
        // A fresh board holds one action, the picture itself; open has already waited for that
        // action's image to load.
        assertEquals(1, Wkb.getCurActionSize());
        // The count is now 2 (picture and stroke), and a 4.2 s voice note is shown as 4".
        mark(act, 4200);

        // A video note: the recording screen's result; its board going leaves this one in place.
        act.findViewById(R.id.rab_video).performClick();
        // The video button starts the recording screen for a result; the test builds that screen
        // itself from the started intent.
        Intent recordIntent = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(RecordScreenActivity.class.getName(), recordIntent.getComponent().getClassName());
        // These steps follow the lifecycle order of a real return: this board pauses, the recorder
        // comes up and pauses, this board resumes, and only then is the recorder stopped and
        // destroyed.
        screen.pause();
        ActivityController<RecordScreenActivity> record = Screens.build(RecordScreenActivity.class, recordIntent).setup();
        record.pause();
        screen.resume();
        record.stop().destroy();
        String video = file("v.mp4").getPath();
        // A duration of 6300 ms is labelled in whole seconds, 6300 / 1000 = 6, so the note reads
        // 6".
        shadowOf(act).receiveResult(recordIntent, Activity.RESULT_OK, new Intent().putExtra("videopath", video).putExtra("duration", 6300L));
        ((ViewGroup) withText(act.getWindow().getDecorView(), "6\"").getParent()).getChildAt(1).performClick();
        // Tapping the second child of the note's row opens the full-screen player, with the
        // returned file path as its url.
        Intent player = shadowOf(act).getNextStartedActivity();
        assertEquals(PortraitFullScreenVideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video, player.getStringExtra("url"));
        drag();
        // The count is picture, first stroke and this stroke, so 3; the voice and video notes are
        // not board actions.
        assertEquals(3, Wkb.getCurActionSize());
        submit(act);

        // Submission marks the image "10" and stores two file ids in note order, audio then video.
        JsonObject img = image();
        assertEquals("10", img.get("auditstatus").getAsString());
        JsonArray ids = img.getAsJsonArray("fileid");
        assertEquals(2, ids.size());
        JSONObject page = new JSONObject(img.get("auditdata").getAsString()).getJSONArray("pages").getJSONObject(0);
        JSONArray tags = page.getJSONArray("vvtags");
        String[] kinds = {"audio", "video"};
        for (int i = 0; i < 2; i++) {
            JsonObject upload = server.find("uploads", "fileid", ids.get(i).getAsInt());
            assertEquals(kinds[i], upload.get("kind").getAsString());
            // Each upload's server path is the target of the vvtag at the same index.
            assertEquals(upload.get("path").getAsString(), tags.getJSONObject(i).getString("target"));
        }
        assertEquals("4\"", tags.getJSONObject(0).getString("text"));
        JSONArray elements = page.getJSONArray("elements");
        // There is one element per board action, 3 here; the first (filetype 2) is the answer
        // picture 701.
        assertEquals(3, elements.length());
        assertEquals(2, elements.getJSONObject(0).getInt("filetype"));
        assertEquals(server.baseUrl() + "/files/answer/701.png", elements.getJSONObject(0).getString("file"));
        // The correction screen shows the picture as corrected.
        assertFalse(texts(work.getWindow().getDecorView()).contains("Tap to correct"));
    }

    @Test
    public void reopensACorrectionToChangeIt() throws Exception {
        CorrectHomeWorkActivity work = work();
        CorrectOnPictureActivity act = open(work, "Tap to correct");
        mark(act, 4200);
        submit(act);
        // Id of the first note's upload, checked after the correction is submitted again.
        int first = image().getAsJsonArray("fileid").get(0).getAsInt();

        // Once submitted, the picture's state label changes, and the reopen intent carries the
        // answer id and the saved file ids.
        CorrectOnPictureActivity again = open(work, "Corrected");
        assertEquals("701", again.getIntent().getStringExtra("answerid"));
        assertEquals(first, (int) again.getIntent().getIntegerArrayListExtra("fileidlist").get(0));
        // The saved voice note is restored from the server; the board holds 2 actions, the picture
        // and the earlier stroke.
        TestServer.await(() -> texts(again.getWindow().getDecorView()).contains("4\""));
        assertEquals(2, Wkb.getCurActionSize());
        // Adds a second stroke and a 2.1 s note, which is labelled 2".
        mark(again, 2100);
        submit(again);
        JsonObject img = image();
        // The earlier note keeps its upload id at index 0 and only the new note adds an id, giving
        // 2 in all.
        assertEquals(first, img.getAsJsonArray("fileid").get(0).getAsInt());
        assertEquals(2, img.getAsJsonArray("fileid").size());
        JSONObject page = new JSONObject(img.get("auditdata").getAsString()).getJSONArray("pages").getJSONObject(0);
        assertEquals(3, page.getJSONArray("elements").length());
        JSONArray tags = page.getJSONArray("vvtags");
        assertEquals(2, tags.length());
        // Both notes are audio, so both targets lie under the server's audio files.
        for (int i = 0; i < 2; i++) assertTrue(tags.getJSONObject(i).getString("target").startsWith(server.baseUrl() + "/files/audio/"));
    }

    @Test
    public void previewsACorrectionReadOnlyAndPlaysItsNote() throws Exception {
        CorrectHomeWorkActivity work = work();
        CorrectOnPictureActivity act = open(work, "Tap to correct");
        mark(act, 4200);
        submit(act);
        // The preview gets the saved auditdata JSON through the router bundle; openUri returning
        // true means the route matched and an activity was started from work.
        Bundle bundle = new Bundle();
        bundle.putString("auditdata", image().get("auditdata").getAsString());
        assertTrue(UIRouter.getInstance().openUri(work, "vvtea://record/previewcorrected", bundle));
        PreviewCorrectActivity preview = Screens.build(PreviewCorrectActivity.class,
                shadowOf(work).getNextStartedActivity()).setup().visible().get();
        View root = preview.getWindow().getDecorView();
        TestServer.await(() -> texts(root).contains("4\""));
        // The preview is read-only: there is no Submit, the bottom bar is gone, and a drag leaves
        // the count at 2.
        assertFalse(texts(root).contains("Submit"));
        assertEquals(View.GONE, preview.findViewById(R.id.ll_bottom_bar).getVisibility());
        assertEquals(2, Wkb.getCurActionSize());
        drag();
        assertEquals(2, Wkb.getCurActionSize());

        // The first vvtag's target is the voice note's server url.
        String url = new JSONObject(bundle.getString("auditdata")).getJSONArray("pages").getJSONObject(0)
                .getJSONArray("vvtags").getJSONObject(0).getString("target");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the app creates is collected, and the url is given a 4200 ms duration
        // with no preparation delay, so the shadow player can prepare it and play it through.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4200, 0));
        // Without this the player would ask before playing over mobile data.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        ((ViewGroup) withText(root, "4\"").getParent()).getChildAt(1).performClick();
        // Idling runs the queued prepare, playback and completion steps.
        shadowOf(Looper.getMainLooper()).idle();
        // played to its end, then released
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** From the homework tab: the homework's summary, then the submitted student's work. */
    private CorrectHomeWorkActivity work() throws Exception {
        // Each step waits for text loaded from the server before tapping it, because the lists
        // fill in asynchronously.
        HomePageActivity home = Screens.build(HomePageActivity.class, null).setup().get();
        click(home.getWindow().getDecorView(), "Homework");
        TestServer.await(() -> texts(home.getWindow().getDecorView()).contains("Fractions practice"));
        click(home.getWindow().getDecorView(), "Fractions practice");
        HomeWorkGeneralizeActivity summary = Screens.build(HomeWorkGeneralizeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestServer.await(() -> texts(summary.getWindow().getDecorView()).contains("Li Lei"));
        click(summary.getWindow().getDecorView(), "Li Lei");
        // The summary starts the student's work screen for a result, so the intent comes from the
        // for-result queue.
        CorrectHomeWorkActivity work = Screens.build(CorrectHomeWorkActivity.class,
                shadowOf(summary).getNextStartedActivityForResult().intent).setup().get();
        TestServer.await(() -> texts(work.getWindow().getDecorView()).contains("Fractions made easy"));
        return work;
    }

    /** Taps the first picture showing that state; the picture opens on the board. */
    private CorrectOnPictureActivity open(CorrectHomeWorkActivity work, String state) throws Exception {
        // The state label is searched only inside the picture list ryc, and click walks up from it
        // to the clickable picture item.
        click(work.findViewById(net.sytavex.R.id.ryc), state);
        List<Intent> started = new ArrayList<>();
        // Polls until the tap has started an activity, because it may start only after an
        // asynchronous step; the first intent started is kept.
        TestServer.await(() -> {
            Intent next = shadowOf(work).getNextStartedActivity();
            if (next != null) started.add(next);
            return !started.isEmpty();
        });
        // visible() attaches the window so a layout pass can build the board.
        screen = Screens.build(CorrectOnPictureActivity.class, started.get(0)).setup().visible();
        // this screen's board, built on a layout pass, with its picture loaded
        View board = screen.get().findViewById(R.id.fl_board);
        TestServer.await(() -> Wkb.getCanvasBaseContainer() != null && Wkb.getCanvasBaseContainer().getParent() == board
                && Wkb.getCurActionSize() > 0
                && CanvasUtils.getInstance().pageList().get(0).getAction(0).getImageView().getDrawable() != null);
        return (CorrectOnPictureActivity) screen.get();
    }

    /** A red stroke and a voice note of ms. */
    private void mark(CorrectOnPictureActivity act, long ms) throws Exception {
        // The stroke must add exactly one action to whatever the board already holds.
        int actions = Wkb.getCurActionSize();
        act.findViewById(R.id.rab_pen_color).performClick();
        // The colour button opens a popup; its fourth entry (index 3) sets the pen to opaque red
        // 0xFFFF0000.
        View colors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) colors.findViewById(R.id.rv)).getChildAt(3).performClick();
        assertEquals(0xFFFF0000, Wkb.getPenColor());
        drag();
        assertEquals(actions + 1, Wkb.getCurActionSize());

        // The audio button shows the recording fragment; rather than recording, the test posts the
        // event that ends a recording, carrying a file path and the length in ms.
        act.findViewById(R.id.rab_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag("AudioRecordFragment"));
        EventBus.getDefault().post(new AudioRecordOverEvent(file("note" + ms + ".aac").getPath(), ms));
        shadowOf(Looper.getMainLooper()).idle();
        // The label is ms / 1000 in whole seconds: 4200 gives 4" and 2100 gives 2".
        assertTrue(texts(act.getWindow().getDecorView()).contains(ms / 1000 + "\""));
    }

    private File file(String name) throws Exception {
        // Writes 512 zero bytes to the cache directory, replacing any file of that name, so each
        // note has content to upload.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[512]);
        }
        return f;
    }

    private void submit(CorrectOnPictureActivity act) throws Exception {
        // The board finishes only after submitting, so waiting on isFinishing waits for the submit
        // to complete; the controller is then torn down so the next open starts fresh.
        click(act.getWindow().getDecorView(), "Submit");
        TestServer.await(act::isFinishing);
        screen.pause().stop().destroy();
    }

    private void drag() {
        // Touches go straight to the board's canvas view, which is found through the current
        // canvas container.
        View board = Wkb.getCanvasBaseContainer().findViewById(wkb.core2.R.id_2.view_canvas);
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            time += 20;
            // The points run from (40,60) in steps of (30,20); i = 5 and i = 6 both clamp to 5, so
            // ACTION_UP lands on the last move point, (190,160).
            MotionEvent e = MotionEvent.obtain(time, time, action, 40 + 30 * Math.min(i, 5), 60 + 20 * Math.min(i, 5), 0);
            board.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling runs whatever the stroke posted to the main looper before the action count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject image() {
        // The seeded task 601's first picture, the one every test corrects.
        return server.find("tasks", "taskid", 601).getAsJsonArray("images").get(0).getAsJsonObject();
    }

    private static void click(View root, String text) {
        // Starts at the view showing the text and climbs through its parents to the first
        // clickable view, since the label itself may not take clicks.
        View v = withText(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }
}
