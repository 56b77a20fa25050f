/*
 * Exercises the mine tab and the screens it opens against the test server: re-login, settings, the
 * timetable, question statistics, and choosing files for a cloud-disk folder. Routes to the media
 * host go to a recorder. setUp keeps the registered MediaService, and reseed puts back that
 * service and the media host and reloads five tables from stubs/server/seed.json, with {host} as
 * the server's base URL and {month} as the current year and month. signIn fills the login form and
 * waits for it to finish. open clicks a mine-tab view, checks which screen was started and builds
 * it, and text joins a screen's visible texts with "|" for whole-screen assertions.
 */
package net.sytavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.sytavex.Screens.texts;
import static net.sytavex.Screens.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.RouteRecorder;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.media.MediaService;

import net.sytavex.account.activity.LoginActivity;
import net.sytavex.account.activity.TokenExpireActivity;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.mine.activity.CalenderActivity;
import net.sytavex.mine.activity.ChooseCloudDiskFileActivity;
import net.sytavex.mine.activity.QaCountActivity;
import net.sytavex.setting.activity.PersonalCenterActivity;
import net.sytavex.setting.activity.SettingsActivity;
import net.sytavex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private StubServer server;
    /**
     * Set by mineTab or choose; open reads it, so one of them must run first.
     */
    private HomePageActivity home;
    /**
     * The intent open last started, kept so a test can hand that screen's result back to home.
     */
    private Intent asked;
    private RouteRecorder media;
    private final String mediaKey = MediaService.class.getSimpleName();
    /**
     * May be null when no media service was registered; reseed handles both cases.
     */
    private Object mediaService;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        media = RouteRecorder.install("media");
        // Components start once per test JVM: undo what other tests put on the mine host.
        UIRouter.getInstance().registerUI("mine");
        // Kept so reseed can restore it after a test swaps in its own service.
        mediaService = Router.getInstance().getService(mediaKey);
    }

    /** The media route and service and the tables these tests change go back, for the tests after them. */
    @After
    public void reseed() throws Exception {
        // When nothing was registered before, the service a test added is removed rather than left
        // behind.
        if (mediaService == null) Router.getInstance().removeService(mediaKey);
        else Router.getInstance().addService(mediaKey, mediaService);
        // The media host is registered again, after this test's recorder was installed on it.
        UIRouter.getInstance().registerUI("media");
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8).replace("{host}", server.baseUrl())
                .replace("{month}", new SimpleDateFormat("yyyy-MM").format(new Date()))).getAsJsonObject();
        // Only these five tables are reloaded; rows a test adds elsewhere, such as folders,
        // remain.
        for (String table : new String[]{"classes", "students", "questions", "diskfiles", "timetable"}) server.db.add(table, seed.get(table));
    }

    /**
     * Fills the school code, account and password and waits until the form finishes, which is
     * taken as a successful sign-in.
     */
    private static void signIn(Activity form) throws Exception {
        ((EditText) form.findViewById(R.id.et_org_code)).setText("S1001");
        ((EditText) form.findViewById(R.id.et_account)).setText("teacher");
        ((EditText) form.findViewById(R.id.et_password)).setText("123456");
        form.findViewById(R.id.tv_login).performClick();
        TestServer.await(form::isFinishing);
    }

    /** The launcher, switched to its mine tab. */
    private void mineTab() {
        // Child 1 of the bottom tab bar is the mine tab; the idle afterwards lets the tab switch
        // and its posted work finish.
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((CommonTabLayout) home.findViewById(R.id.tab_bottom)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the mine tab and starts the screen it asks for. */
    private <A extends Activity> A open(int id, Class<A> screen) {
        // The type is asserted before building, so a wrong target fails with both class names.
        // After setup the looper is idled so the new screen's posted work has run.
        home.findViewById(id).performClick();
        asked = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        A a = Robolectric.buildActivity(screen, asked).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(Activity a) {
        // texts skips hidden and empty views, so the string reads like "Personal
        // details|Name|Teacher Wang|...".
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** The file row showing title. */
    private static View row(Activity a, String title) {
        // Climbs from the title to the nearest ancestor with id root, the row that holds
        // cb_select.
        View v = withText(a.getWindow().getDecorView(), title);
        while (v.getId() != R.id.root) v = (View) v.getParent();
        return v;
    }

    @Test
    public void mineTabShowsTheUserAfterReLoginAndOpensItsScreens() throws Exception {
        mineTab();
        // With no user signed in, the name field shows "Not logged in", and tapping it opens the
        // re-login screen.
        assertEquals("Not logged in", ((TextView) home.findViewById(R.id.username)).getText().toString());
        TokenExpireActivity reLogin = open(R.id.username, TokenExpireActivity.class);
        signIn(reLogin);
        // Only the result code is passed back, with null data; home then shows the signed-in
        // user's name.
        shadowOf(home).receiveResult(asked, shadowOf(reLogin).getResultCode(), null);
        assertEquals("Teacher Wang", ((TextView) home.findViewById(R.id.username)).getText().toString());

        home.findViewById(R.id.iv_portrait).performClick();
        assertEquals(Arrays.asList("/imagegallery"), media.paths);
        // The avatar opens the image gallery with a one-item list, the user's avatar URL, at index
        // 0.
        assertEquals(server.baseUrl() + "/files/avatar/1001.png", media.extras.get(0).getStringArrayList("images").get(0));
        assertEquals(0, media.extras.get(0).getInt("index", -1));
        open(R.id.stv_timetable, CalenderActivity.class);
        open(R.id.stv_statistics, QaCountActivity.class);
        open(R.id.iv_setting, SettingsActivity.class);
    }

    @Test
    public void settingsShowDetailsCheckUpdateAboutAndLogOut() throws Exception {
        // Signing in first makes the settings screen show this user's details.
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        mineTab();
        List<Boolean> checks = new ArrayList<>();
        // The replacement service records each checkUpdate call's isFromSetting flag; its fragment
        // getters return null.
        Router.getInstance().addService(mediaKey, new MediaService() {
            @Override
            public void checkUpdate(android.support.v4.app.FragmentActivity activity, boolean isFromSetting) {
                checks.add(isFromSetting);
            }

            @Override
            public android.support.v4.app.Fragment getAudioRecordFragment() {
                return null;
            }

            @Override
            public android.support.v4.app.Fragment getFragmentAudioRecordFragment() {
                return null;
            }
        });
        SettingsActivity settings = open(R.id.iv_setting, SettingsActivity.class);

        settings.findViewById(R.id.stv_personal).performClick();
        PersonalCenterActivity detail = Robolectric.buildActivity(PersonalCenterActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Personal details|Name|Teacher Wang|Account|teacher|School code|S1001", text(detail));

        settings.findViewById(R.id.stv_update).performClick();
        // One call with true: the update check runs once and knows it came from settings.
        assertEquals(Arrays.asList(true), checks);
        settings.findViewById(R.id.stv_about).performClick();
        assertEquals(Arrays.asList("/webdetail"), media.paths);
        assertEquals(Constant.WEB_ABOUT, media.extras.get(0).getString("url"));

        settings.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out clears the local user, starts the logout bridge screen, finishes settings
        // and resets the name on the already-built home.
        assertNull(UserDaoHelper.queryCurLoginUser());
        assertEquals(LogoutBridgeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("Not logged in", ((TextView) home.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void timetableShowsADaysCoursesOrTheEmptyRow() throws Exception {
        // The course in Room 102 loses its end time before the timetable loads.
        server.find("timetable", "classroom", "Room 102").remove("endtime");
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        mineTab();
        CalenderActivity calendar = open(R.id.stv_timetable, CalenderActivity.class);
        TestServer.await(() -> text(calendar).contains("My timetable|"));
        // A tap on the 5th of this month shows its course.
        View view = calendar.findViewById(R.id.calendarView);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // The tap treats the calendar as a Sunday-first grid of 7 columns and 6 rows filling the
        // view. DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus 1 gives the 1st's cell, and plus 4
        // gives the 5th's. If the 1st is a Saturday, cell is 6 + 4 = 10, which is column 3 of row
        // 1.
        int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + 4;
        // Each coordinate is a cell's centre: column or row plus half, times the cell width or
        // height.
        float x = (cell % 7 + 0.5f) * view.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * view.getHeight() / 6;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The 5th shows class, room and a time span, so that day holds a course in Room 101.
        TestServer.await(() -> text(calendar).endsWith("|Grade 3 Class 1|Room 101 classroom|08:00-08:45"));
        // The 6th's course has no end time: its row shows no time, not the 5th's.
        cell++;
        x = (cell % 7 + 0.5f) * view.getWidth() / 7;
        y = (cell / 7 + 0.5f) * view.getHeight() / 6;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The row ends at the room, so no time is shown, not even the 5th's 08:00-08:45.
        TestServer.await(() -> text(calendar).endsWith("|Grade 3 Class 2|Room 102 classroom"));
        // The next month has no courses: the list shows the empty row.
        ViewPager months = (ViewPager) ((ViewGroup) view).getChildAt(0);
        months.setCurrentItem(months.getCurrentItem() + 1);
        TestServer.await(() -> text(calendar).endsWith("|No courses on this day"));
    }

    @Test
    public void qaStatisticsCountEachClassesQuestions() throws Exception {
        server.insert("classes", new JsonParser().parse("{clsid:'3',classname:'Grade 4 Class 1'}").getAsJsonObject());
        server.insert("students", new JsonParser().parse("{userid:'2009',clsid:'3',username:'Ma Li'}").getAsJsonObject());
        for (int state = 0; state < 2; state++) {
            // Copies of the first question row, with ids 809 and 810, now belong to student 2009
            // of class 3, one with state "0" and one with state "1". deepCopy keeps the seeded row
            // unchanged.
            JsonObject q = server.table("questions").get(0).deepCopy();
            q.addProperty("questionid", 809 + state);
            q.addProperty("userid", "2009");
            q.addProperty("state", String.valueOf(state));
            server.insert("questions", q);
        }
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        mineTab();
        QaCountActivity counts = open(R.id.stv_statistics, QaCountActivity.class);
        // The new class comes last, with two questions: state 1 counts as answered and state 0 as
        // waiting.
        TestServer.await(() -> text(counts).endsWith("|Grade 4 Class 1|Questions: 2|Answered: 1|Waiting: 1"));
        assertTrue(text(counts).startsWith("QA statistics|Grade 3 Class 1|Questions: "));
    }

    /** The choose screen as the cloud disk opens it, for a folder of a class. */
    private ChooseCloudDiskFileActivity choose(int folderid, int clsid) throws Exception {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("folderid", folderid);
        b.putInt("clsid", clsid);
        // The chooser is opened by URI with a folder, a class and request code 108, as the cloud
        // disk does; openUri must report that it handled the URI.
        assertTrue(UIRouter.getInstance().openUri(home, "vvtea://mine/chooseclouddiskfile", b, 108));
        ChooseCloudDiskFileActivity a = Robolectric.buildActivity(ChooseCloudDiskFileActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // "Telling the time" is a lesson on the first tab; seeing it means the list has loaded.
        TestServer.await(() -> text(a).contains("Telling the time"));
        return a;
    }

    @Test
    public void chosenFilesGoIntoTheCloudDiskFolder() throws Exception {
        ChooseCloudDiskFileActivity a = choose(901, 1);
        a.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nothing ticked shows a toast and sends nothing.
        assertEquals("No file chosen", ShadowToast.getTextOfLatestToast());
        row(a, "Telling the time").findViewById(R.id.cb_select).performClick();
        // Favourites open over the list; back leaves them, not the screen.
        withText(a.getWindow().getDecorView(), "My favourites").performClick();
        TestServer.await(() -> text(a).contains("Fractions made easy") && !text(a).contains("Telling the time"));
        a.onBackPressed();
        TestServer.await(() -> text(a).contains("Telling the time"));
        assertFalse(a.isFinishing());
        ((CommonTabLayout) a.findViewById(R.id.tab)).getChildAt(1).performClick();
        // Tab 1 lists resources, among them Clock slides and Fractions worksheet.
        TestServer.await(() -> text(a).contains("Clock slides"));
        row(a, "Clock slides").findViewById(R.id.cb_select).performClick();
        // The label counts one lesson and one resource, so the tick made before opening favourites
        // and switching tabs was kept.
        assertEquals("OK (1Lesson 1Resource)", ((TextView) a.findViewById(R.id.tv_confirm)).getText().toString());

        a.findViewById(R.id.tv_confirm).performClick();
        TestServer.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The screen finishes with OK and hands back the folder id it was opened with.
        assertEquals(901, shadowOf(a).getResultIntent().getIntExtra("folderid", 0));
        List<String> disk = new ArrayList<>();
        for (JsonObject f : server.table("diskfiles")) disk.add(f.get("folderid").getAsString() + "/" + f.get("resid").getAsString());
        // 302 is "Telling the time" and 402 is "Clock slides"; both now sit in folder 901.
        assertTrue(disk.containsAll(Arrays.asList("901/302", "901/402")));
    }

    @Test
    public void aFolderOfAnotherClassRefusesTheFiles() throws Exception {
        ChooseCloudDiskFileActivity a = choose(902, 2);
        int before = server.table("diskfiles").size();
        row(a, "Telling the time").findViewById(R.id.cb_select).performClick();
        a.findViewById(R.id.tv_confirm).performClick();
        // The server refuses folder 902 for class 2: a toast names the folder as missing, the
        // screen stays open, and no disk row is added.
        TestServer.await(() -> "No such folder".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(before, server.table("diskfiles").size());
    }

    @Test
    public void tappedFilesOpenTheirPreview() throws Exception {
        ChooseCloudDiskFileActivity a = choose(901, 1);
        // A tap on the row itself, not its checkbox, opens a preview: the lesson video with its
        // URL and title.
        row(a, "Telling the time").performClick();
        TestServer.await(() -> media.paths.size() == 1);
        assertEquals("/screen/video", media.paths.get(0));
        assertEquals(server.baseUrl() + "/files/lesson/302.mp4", media.extras.get(0).getString("url"));
        assertEquals("Telling the time", media.extras.get(0).getString("title"));
        ((CommonTabLayout) a.findViewById(R.id.tab)).getChildAt(1).performClick();
        TestServer.await(() -> text(a).contains("Clock slides"));
        // A PDF resource opens in the PDF route with its file URL.
        row(a, "Fractions worksheet").performClick();
        TestServer.await(() -> media.paths.size() == 2);
        assertEquals("/scanpdf", media.paths.get(1));
        assertEquals(server.baseUrl() + "/files/res/401.pdf", media.extras.get(1).getString("url"));
        // Back at a list's root leaves the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
