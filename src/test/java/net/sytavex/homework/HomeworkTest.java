/*
 * Exercises the teacher's homework flow end to end, signed in through the real login form. It
 * covers the homework tab list, the two-step arrange screen that picks pictures, micro-lessons and
 * resources before publishing to classes, the summary screen that tracks who is correcting each
 * submission, and the correction screen's playback, picture correction, scoring and send-back.
 * signIn resets tasks 601 and 602 so every test starts from one submitted and one unsubmitted
 * task. task() edits rows directly in the server's JSON tables, and the tests read the same tables
 * afterwards to check what the app posted. Views are found by their visible text through
 * Screens.withText, and itemOf climbs from there to the clickable row.
 */
package net.sytavex.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.sytavex.Screens.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.basicbean.event.CorrectOnPicCompleteEvent;
import com.google.gson.JsonObject;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.RouteRecorder;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.qa.QAService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.sytavex.R;
import net.sytavex.Screens;
import net.sytavex.TestServer;
import net.sytavex.account.activity.LoginActivity;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.homework.activity.ArrangeWorkActivity;
import net.sytavex.homework.activity.CorrectHomeWorkActivity;
import net.sytavex.homework.activity.HomeWorkGeneralizeActivity;
import net.sytavex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    /**
     * Shared across the JVM through TestServer, so rows a test adds or edits stay visible to later
     * tests unless the test undoes them.
     */
    private StubServer server;

    @After
    public void restoreRoutes() {
        // RouteRecorder.install takes over the media and record hosts; registering them again
        // after each test keeps the captured routes from leaking into later tests.
        for (String host : new String[]{"media", "record"}) {
            UIRouter.getInstance().unregisterUI(host);
            UIRouter.getInstance().registerUI(host);
        }
    }

    @Before
    public void signIn() throws Exception {
        server = TestServer.start();
        // Task 601 is submitted ("1") and task 602 is not ("0"), both with status "00", no auditor
        // and score 0, which yields "Submitted 1/2" on the list and the summary.
        task(601, "1", "00", 0);
        task(602, "0", "00", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_org_code)).setText("S1001");
        ((EditText) login.findViewById(R.id.et_account)).setText("teacher");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        TestServer.await(login::isFinishing);
        // Takes the home-screen start that login issues so it is not left queued on the login
        // activity.
        shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void homeworkTabListsPublishedHomeworkAndOpensItsSummary() throws Exception {
        HomePageActivity home = homeworkTab();
        List<String> row = Screens.texts(itemOf(withText(home.getWindow().getDecorView(), "Fractions practice")));
        // The row's second and third texts are the deadline and the submitted count; the whole row
        // is included in the failure message.
        assertTrue(row.toString(), row.get(1).startsWith("Deadline ") && row.get(2).equals("Submitted 1/2"));
        itemOf(withText(home.getWindow().getDecorView(), "Fractions practice")).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeWorkGeneralizeActivity.class.getName(), next.getComponent().getClassName());
        // The homework id goes to the summary as a string extra under tag_hwid.
        assertEquals("501", next.getStringExtra("tag_hwid"));
    }

    @Test
    public void arrangeChoosesFilesAndPublishesToAClass() throws Exception {
        HomePageActivity home = homeworkTab();
        home.findViewById(R.id.tv_fab).performClick();
        ArrangeWorkActivity arrange = Robolectric.buildActivity(ArrangeWorkActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView bt = arrange.findViewById(R.id.tv_bt);
        EditText name = arrange.findViewById(R.id.et_homework_name);
        assertTrue(texts(arrange).containsAll(Arrays.asList("Arrange homework", "Assign")));
        // A name of only a space is rejected with a toast before any step change.
        name.setText(" ");
        bt.performClick();
        assertEquals("Please enter the homework name", ShadowToast.getTextOfLatestToast());
        // nanoTime makes the title unique, so server.find picks out this run's homework from any
        // published earlier in the JVM.
        String title = "Quiz " + System.nanoTime();
        name.setText(title);
        ((EditText) arrange.findViewById(R.id.et_desc)).setText("Do page 3");

        // A picture: the add cell opens the picker, whose result adds the picture before the cell.
        RouteRecorder media = RouteRecorder.install("media");
        TagFlowLayout flow = arrange.findViewById(R.id.flow);
        // With no pictures yet, child 0 is the add cell; it routes to /imagepick with request code
        // 1.
        flow.getChildAt(0).performClick();
        assertEquals("/imagepick", media.paths.get(0));
        assertEquals(1, (int) media.codes.get(0));
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hw.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 4×3 PNG is written so the app can read its size; the width 4 is checked in
            // the published description.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls the activity's result handler directly with request code 1 and the cutImageUri
        // extra the picker would return.
        arrange.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", Uri.fromFile(png)));
        // The picture is inserted before the add cell, giving two children with the picture at
        // index 0.
        assertEquals(2, flow.getChildCount());
        flow.getChildAt(0).findViewById(R.id.image).performClick();
        assertEquals("/imagegallery", media.paths.get(1));
        // The gallery receives every picture path and the index of the tapped one, which here is
        // 0.
        assertEquals(Arrays.asList(png.getPath()), media.extras.get(1).getStringArrayList("images"));
        assertEquals(0, media.extras.get(1).getInt("index", -1));

        // A micro-lesson, then a favourite resource one level down.
        ((ViewPager) arrange.findViewById(R.id.vp)).setCurrentItem(1);
        // Switching to page 1 triggers the micro-lesson list request; the title appears only after
        // it answers.
        TestServer.await(() -> texts(arrange).contains("Fractions made easy"));
        ((CheckBox) itemOf(withText(arrange.getWindow().getDecorView(), "Fractions made easy")).findViewById(R.id_2.cb_select)).performClick();
        // Tapping the row itself previews the video rather than selecting it, so selection goes
        // through the check box on the line before.
        itemOf(withText(arrange.getWindow().getDecorView(), "Fractions made easy")).performClick();
        TestServer.await(() -> media.paths.size() == 3);
        assertEquals("/screen/video", media.paths.get(2));
        // The video URL is served under the server's base URL, from the lesson with id 301.
        assertEquals(server.baseUrl() + "/files/lesson/301.mp4", media.extras.get(2).getString("url"));
        // The button label counts the current selections, here one micro-lesson.
        assertEquals("Assign(1 micro-lessons)", bt.getText().toString());
        ((ViewPager) arrange.findViewById(R.id.vp)).setCurrentItem(2);
        TestServer.await(() -> texts(arrange).contains("Clock slides"));
        // The search starts from the pager's third child so that only the resource page's "My
        // favourites" entry is tapped.
        itemOf(withText(((ViewPager) arrange.findViewById(R.id.vp)).getChildAt(2), "My favourites")).performClick();
        TestServer.await(() -> texts(arrange).contains("Up one level"));
        // The parent of the "Up one level" row is the opened folder's list, whose first two texts
        // are the back row and the folder's content.
        View favourites = (View) itemOf(withText(arrange.getWindow().getDecorView(), "Up one level")).getParent();
        assertEquals(Arrays.asList("Up one level", "Fractions worksheet"), Screens.texts(favourites).subList(0, 2));
        ((CheckBox) itemOf(withText(favourites, "Fractions worksheet")).findViewById(R.id_2.cb_select)).performClick();
        assertEquals("Assign(1 micro-lessons 1 resources)", bt.getText().toString());

        // Step 2: classes and times.
        bt.performClick();
        TestServer.await(() -> texts(arrange).contains("Grade 3 Class 2"));
        assertTrue(texts(arrange).containsAll(Arrays.asList("Publish homework", "Now")));
        bt.performClick();
        // Publishing with no class chosen is refused with a toast.
        assertEquals("Please choose a class", ShadowToast.getTextOfLatestToast());
        itemOf(withText(arrange.getWindow().getDecorView(), "Grade 3 Class 1")).performClick();
        itemOf(withText(arrange.getWindow().getDecorView(), "Deadline")).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) first(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(2031, 4, 6);
        ((TimePicker) first(picker.getWindow().getDecorView(), TimePicker.class)).setCurrentHour(18);
        ((TimePicker) first(picker.getWindow().getDecorView(), TimePicker.class)).setCurrentMinute(30);
        withText(picker.getWindow().getDecorView(), "OK").performClick();
        assertTrue(texts(arrange).contains("05/06 18:30"));
        bt.performClick();
        // The arrange screen finishes only after the publish answer has been handled.
        TestServer.await(arrange::isFinishing);

        JsonObject hw = server.find("homeworks", "title", title);
        assertEquals("Do page 3", hw.getAsJsonObject("description").get("text").getAsString());
        JsonObject image = hw.getAsJsonObject("description").getAsJsonArray("images").get(0).getAsJsonObject();
        // The picture was uploaded into user 1001's image directory, the same directory the
        // signature request returns in LoginTest.
        assertTrue(image.get("url").getAsString().startsWith(server.baseUrl() + "/files/image/1001/"));
        assertEquals(4, image.get("width").getAsInt());
        // The posted data lists the resource (type 20, id 401) before the micro-lesson (type 10,
        // id 301), so the assertion depends on this order.
        assertEquals("[{\"type\":\"20\",\"id\":401},{\"type\":\"10\",\"id\":301}]", hw.get("data").toString());
        assertEquals("[1]", hw.get("clsid").toString());
        assertEquals("2031-05-06 18:30:00", hw.get("endtime").getAsString());
        int tasks = 0;
        // Counts only the task rows whose hwid matches the new homework; the publish must have
        // created two of them.
        for (JsonObject t : server.table("tasks")) if (t.get("hwid").equals(hw.get("hwid"))) tasks++;
        assertEquals(2, tasks);
        // The tab reloads on the publish event.
        TestServer.await(() -> texts(home).contains(title));
    }

    @Test
    public void homeTabsFollowThePagesThereAreWhenAServiceIsMissing() throws Exception {
        String qa = QAService.class.getSimpleName();
        // The service object is kept so the finally block can put it back for later tests.
        Object service = Router.getInstance().getService(qa);
        Router.getInstance().removeService(qa);
        try {
            HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Without the service only three tabs remain, and their labels come from the remaining
            // pages.
            assertEquals(Arrays.asList("Homework", "Cloud disk", "Members"), Screens.texts(home.findViewById(R.id.tab)));
            // The first page is the homework page: it has the arrange button.
            assertEquals(View.VISIBLE, home.findViewById(R.id.tv_fab).getVisibility());
            home.findViewById(R.id.tv_fab).performClick();
            // The arrange button on the first page still opens the arrange screen.
            assertEquals(ArrangeWorkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Router.getInstance().addService(qa, service);
        }
    }

    @Test
    public void aClassThatArrivesCheckedIsPublishedTo() throws Exception {
        // A class the server sends with checked set arrives preselected, so step 2 can publish
        // without a tap.
        server.find("classes", "clsid", "2").addProperty("checked", true);
        // The table sizes are recorded so the finally block can drop the rows this test appends,
        // leaving the shared tables as seeded.
        int homeworks = server.db.getAsJsonArray("homeworks").size(), tasks = server.db.getAsJsonArray("tasks").size();
        try {
            HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            UIRouter.getInstance().openUri(home, "vvtea://homework/arrange", null);
            ArrangeWorkActivity arrange = Robolectric.buildActivity(ArrangeWorkActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            String title = "Checked " + System.nanoTime();
            ((EditText) arrange.findViewById(R.id.et_homework_name)).setText(title);
            arrange.findViewById(R.id.tv_bt).performClick();
            TestServer.await(() -> texts(arrange).contains("Grade 3 Class 2"));
            arrange.findViewById(R.id.tv_bt).performClick();
            TestServer.await(arrange::isFinishing);
            // Only class 2, the one marked checked, is sent.
            assertEquals("[2]", server.find("homeworks", "title", title).get("clsid").toString());
        } finally {
            // Removing at the recorded index again and again deletes each appended row from the
            // end of the table.
            server.find("classes", "clsid", "2").remove("checked");
            while (server.db.getAsJsonArray("homeworks").size() > homeworks) server.db.getAsJsonArray("homeworks").remove(homeworks);
            while (server.db.getAsJsonArray("tasks").size() > tasks) server.db.getAsJsonArray("tasks").remove(tasks);
        }
    }

    @Test
    public void summaryShowsStatesContinuesMyCorrectionAndReleasesIt() throws Exception {
        // Status "05" with auditor 1001, the signed-in teacher, marks task 601 as being corrected
        // by this teacher, so the summary offers to continue.
        task(601, "1", "05", 1001);
        HomeWorkGeneralizeActivity summary = summary();
        // The exact order is the header, the average score, then each state group followed by its
        // students.
        assertEquals(Arrays.asList("Fractions practice", "Submitted 1/2", "Average score 0", "Submitted", "Li Lei", "Correcting",
                "Not submitted", "Han Meimei"), texts(summary));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("You have work still being corrected"));
        withText(dialog.getWindow().getDecorView(), "Continue correcting").performClick();
        ShadowActivity.IntentForResult correct = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(CorrectHomeWorkActivity.class.getName(), correct.intent.getComponent().getClassName());
        // The task id and the student's name travel to the correction screen as extras.
        assertEquals(601, correct.intent.getIntExtra("tag_taskid", 0));
        assertEquals("Li Lei", correct.intent.getStringExtra("tag_name"));

        // Leaving without a score releases the work, and the list shows it to correct again.
        shadowOf(summary).receiveResult(correct.intent, Activity.RESULT_CANCELED, new Intent().putExtra("taskid", 601));
        TestServer.await(() -> texts(summary).contains("To correct"));
        // Releasing the work sets the task's status back to "00" on the server.
        assertEquals("00", server.find("tasks", "taskid", 601).get("auditstatus").getAsString());

        // Another teacher's correction: a tap only says so.
        task(601, "1", "05", 1002);
        HomeWorkGeneralizeActivity other = summary();
        while (shadowOf(other).getNextStartedActivityForResult() != null) ;
        itemOf(withText(other.getWindow().getDecorView(), "Li Lei")).performClick();
        assertEquals("Another teacher is correcting this work", ShadowToast.getTextOfLatestToast());
        // The tap starts no correction screen.
        assertNull(shadowOf(other).getNextStartedActivityForResult());
    }

    /**
     * Opens the summary for homework 501 and waits for the last student's name, which appears only
     * after the list has loaded.
     */
    private HomeWorkGeneralizeActivity summary() throws Exception {
        HomeWorkGeneralizeActivity summary = Robolectric.buildActivity(HomeWorkGeneralizeActivity.class,
                HomeWorkGeneralizeActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "501", "Fractions practice")).setup().get();
        TestServer.await(() -> texts(summary).contains("Han Meimei"));
        return summary;
    }

    @Test
    public void correctingShowsTheWorkOpensPicturesAndScores() throws Exception {
        CorrectHomeWorkActivity act = correct();
        assertTrue(texts(act).containsAll(Arrays.asList("Correct Li Lei's homework", "Tap to correct", "Corrected",
                "5\"", "Fractions made easy", "Played 1 times, 50%")));
        // Opening the correction screen moves the task to status "05" on the server.
        assertEquals("05", server.find("tasks", "taskid", 601).get("auditstatus").getAsString());

        // The recording plays once playing on mobile data is allowed.
        String audio = server.baseUrl() + "/files/answer/702.aac";
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; this one has a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
        itemOf(withText(act.findViewById(R.id.homework_audio), "5\"")).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Playing is shown by an animation drawable on the volume icon.
        TestServer.await(() -> ((ImageView) act.findViewById(R.id_2.iv_volume)).getDrawable() instanceof AnimationDrawable);

        // A picture opens the correction on picture with the downloaded copy; a corrected one with its marks.
        RouteRecorder media = RouteRecorder.install("media");
        // Micro-lessons in the work open the video screen with their title.
        itemOf(withText(act.findViewById(R.id.tfl_wk), "Fractions made easy")).performClick();
        TestServer.await(() -> media.paths.size() == 1);
        assertEquals("/screen/video", media.paths.get(0));
        assertEquals("Fractions made easy", media.extras.get(0).getString("title"));
        RouteRecorder record = RouteRecorder.install("record");
        View images = act.findViewById(R.id.ryc);
        // An uncorrected picture routes to /correctonpicture with its answer id and a downloaded
        // local copy, and without auditdata.
        itemOf(withText(images, "Tap to correct")).performClick();
        TestServer.await(() -> record.paths.size() == 1);
        assertEquals("/correctonpicture", record.paths.get(0));
        Bundle first = record.extras.get(0);
        assertEquals("701", first.getString("answerid"));
        assertTrue(new File(first.getString("localImgUrl")).length() > 0);
        assertFalse(first.containsKey("auditdata"));
        // An already corrected picture routes with its network URL, its file ids and the stored
        // audit data instead.
        itemOf(withText(images, "Corrected")).performClick();
        TestServer.await(() -> record.paths.size() == 2);
        Bundle second = record.extras.get(1);
        assertEquals(server.baseUrl() + "/files/answer/703.png", second.getString("netImgUrl"));
        assertEquals(Arrays.asList(11, 12), second.getIntegerArrayList("fileidlist"));
        assertEquals("{\"pages\":1}", second.getString("auditdata"));
        // The completion event for answer 701, once the looper runs, marks the picture corrected,
        // so no "Tap to correct" label remains.
        EventBus.getDefault().post(new CorrectOnPicCompleteEvent(701));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(Screens.texts(images).contains("Tap to correct"));

        // No score is refused; a quick grade is posted.
        act.findViewById(R.id.tv_commit).performClick();
        // Submitting with an empty score is refused with a toast.
        assertEquals("Please give a score", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.tv_scor).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The grade picker is a support DialogFragment under the tag "df"; its view holds the
        // quick grades.
        View grades = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("df")).getView();
        itemOf(withText(grades, "90")).performClick();
        // A quick grade fills the score field, which is what is then submitted.
        assertEquals("90", ((TextView) act.findViewById(R.id.edt_input)).getText().toString());
        act.findViewById(R.id.tv_commit).performClick();
        TestServer.await(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        JsonObject t = server.find("tasks", "taskid", 601);
        // A scored submission ends at status "10" with the chosen score.
        assertEquals("10", t.get("auditstatus").getAsString());
        assertEquals(90, t.get("score").getAsInt());
    }

    @Test
    public void sendBackPostsTheReasonAndBackCancels() throws Exception {
        CorrectHomeWorkActivity act = correct();
        act.findViewById(R.id.tv_rework).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The send-back dialog uses the same "df" tag, with its own reason field and confirm
        // button.
        View dialog = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("df")).getView();
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("Photo is blurred");
        dialog.findViewById(R.id.tv_ensure).performClick();
        TestServer.await(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        JsonObject t = server.find("tasks", "taskid", 601);
        // Sending back sets status "06", clears the submitted flag to "0" and stores the reason.
        assertEquals("06", t.get("auditstatus").getAsString());
        assertEquals("0", t.get("commitflag").getAsString());
        assertEquals("Photo is blurred", t.get("redodescription").getAsString());

        // correct() resets task 601 first, so this second screen opens on a fresh, unaudited task.
        CorrectHomeWorkActivity again = correct();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // Back finishes with RESULT_CANCELED and returns the task id, which the summary uses to
        // release the work.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(601, shadowOf(again).getResultIntent().getIntExtra("taskid", 0));
    }

    @Test
    public void aLaterMicroLessonPageWithNoDataEndsTheLoad() throws Exception {
        HomePageActivity home = homeworkTab();
        home.findViewById(R.id.tv_fab).performClick();
        ArrangeWorkActivity arrange = Robolectric.buildActivity(ArrangeWorkActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((ViewPager) arrange.findViewById(R.id.vp)).setCurrentItem(1);
        // Page 1 must have loaded its first page before a further page can be asked for.
        TestServer.await(() -> texts(arrange).contains("Fractions made easy"));
        String path = "/app/homework/weikelist";
        StubServer.Handler real = TestServer.handler(path);
        // Requests with a start above 0 get no data while the first page is still answered by the
        // original handler; the finally block restores that handler.
        server.auth(path, c -> c.num("start") > 0 ? null : real.handle(c));
        try {
            View v = withText(arrange.getWindow().getDecorView(), "Fractions made easy");
            while (!(v instanceof SmartRefreshLayout)) v = (View) v.getParent();
            SmartRefreshLayout srf = (SmartRefreshLayout) v;
            // A down at y 300 followed by an up at y 0 is the gesture that puts the layout into
            // Loading, which the next line checks right away.
            srf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
            srf.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 0, 0));
            assertEquals(RefreshState.Loading, srf.getState());
            // The empty later page must end the load and return the layout to None instead of
            // leaving it loading.
            TestServer.await(() -> srf.getState() == RefreshState.None);
        } finally {
            server.auth(path, real);
        }
    }

    /**
     * Selects the Homework tab and waits until its first published homework is listed.
     */
    private HomePageActivity homeworkTab() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        itemOf(withText(home.getWindow().getDecorView(), "Homework")).performClick();
        TestServer.await(() -> texts(home).contains("Fractions practice"));
        return home;
    }

    /**
     * Resets task 601 so each correction screen opens on unaudited, submitted work, then waits for
     * its micro-lesson to load.
     */
    private CorrectHomeWorkActivity correct() throws Exception {
        task(601, "1", "00", 0);
        CorrectHomeWorkActivity act = Robolectric.buildActivity(CorrectHomeWorkActivity.class,
                CorrectHomeWorkActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 601, "Li Lei")).setup().get();
        TestServer.await(() -> texts(act).contains("Fractions made easy"));
        return act;
    }

    private void task(int taskid, String commitflag, String auditstatus, int audituserid) {
        // find returns the live row from the server's table, so these edits are what the server
        // serves next.
        JsonObject t = server.find("tasks", "taskid", taskid);
        t.addProperty("commitflag", commitflag);
        t.addProperty("auditstatus", auditstatus);
        t.addProperty("audituserid", audituserid);
        t.addProperty("score", 0);
    }

    /** The list row or tag that holds the view: its nearest clickable ancestor. */
    private static View itemOf(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // Assumes some ancestor is clickable; otherwise the climb runs past the root.
        return v;
    }

    /**
     * Depth-first, in child order: returns v itself when it matches, otherwise the first match
     * among its descendants, or null when there is none.
     */
    private static View first(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(Activity a) {
        // Reads every text in the activity's window, including its content and title views.
        return Screens.texts(a.getWindow().getDecorView());
    }
}
