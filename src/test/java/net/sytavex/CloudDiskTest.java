/*
 * Drives the class cloud-disk screens and the member tab under Robolectric against the test
 * server, checking started intents, recorded routes, toasts and stored rows. Each test builds
 * activities, then waits for lists to fill by repeatedly idling the main looper until a check
 * holds. The helpers find a shown view by its text, collect the row names of tv_name views in
 * layout order, and climb from a label to the ancestor that takes the click. setUp starts the
 * server and pairs a token with user 1001 before each test. The paging test swaps three server
 * handlers and puts the real ones back in a finally block, so later tests get normal answers.
 */
package net.sytavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.sytavex.Screens.texts;
import static net.sytavex.Screens.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.basicbean.account.User;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.componentlib.router.ui.RouteRecorder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import net.sytavex.activity.CloudDiskDetailActivity;
import net.sytavex.clouddisk.activity.CreateCloudDiskFolderActivity;
import net.sytavex.clouddisk.activity.MoveFileActivity;
import net.sytavex.clouddisk.activity.SearchActivity;
import net.sytavex.clouddisk.fragment.CloudDiskFragment;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.homepage.fragment.HomePageFragment;
import net.sytavex.member.fragment.MemberFragment;
import net.sytavex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The cloud-disk and member tabs, against the server stand-in (class 1 is read, class 2 is written). */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {
    /**
     * Set anew in setUp; tests add rows through it and read back what the app wrote.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The token maps to user id 1001 on the server, and a local user record gets the same id
        // and token, so both sides name the same user.
        server.tokens.put("cloud-token", "1001");
        User user = new User();
        user.setUserid("1001");
        user.setToken("cloud-token");
        UserDaoHelper.insert(user);
    }

    /** Idles, moving the clock so lists lay out, until done holds. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Each check handed to TestServer.await first moves the main looper's clock 300 ms, so
        // delayed posts such as list layout have run before done is asked.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return done.call();
        });
    }

    /**
     * Only visible views with id tv_name count, taken depth-first in child order. A hidden view
     * returns before its children are visited, so a hidden page hides all its rows. Titles and
     * buttons are skipped, so equality against a list checks exactly the row names and their
     * order.
     */
    private static List<String> names(View view) {
        List<String> names = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return names;
        if (view.getId() == R.id.tv_name) names.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) names.addAll(names(((ViewGroup) view).getChildAt(i)));
        }
        return names;
    }

    /** Taps the row (or view) showing text. */
    private static View tap(View root, String text) {
        // Climbs from the label to the nearest ancestor with a click listener, so a tap on a row's
        // name clicks the whole row. If the text isn't shown, withText returns null and the loop
        // throws; if no ancestor has a listener, the climb leaves the view tree and fails with an
        // exception.
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        return v;
    }

    /** The shown popup's content, once it holds text. */
    private static View popup(String text) throws Exception {
        // The content is taken once from the latest popup the shadow application recorded, then
        // polled until its items are laid out with the wanted text.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        await(() -> withText(content, text) != null);
        return content;
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The launcher's class-service page showing the tab page of this type. */
    private static HomePageActivity tab(Class<? extends Fragment> page) {
        // setup() takes the activity through create, start and resume. Each pager page whose item
        // is an instance of page is selected in turn, so if several match, the last one is shown.
        // The cast assumes the adapter is a FragmentPagerAdapter.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomePageFragment)) continue;
            ViewPager vp = ((HomePageFragment) f).getViewPager();
            for (int i = 0; i < vp.getAdapter().getCount(); i++) {
                if (page.isInstance(((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(i))) vp.setCurrentItem(i);
            }
        }
        return home;
    }

    /**
     * Opens the detail screen directly at the root folder (folderid 0) of class clsid, without
     * going through the tab.
     */
    private static CloudDiskDetailActivity disk(int clsid, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDiskDetailActivity.class)
                .putExtra("folderid", 0).putExtra("clsid", clsid).putExtra("title", title);
        return Robolectric.buildActivity(CloudDiskDetailActivity.class, intent).setup().get();
    }

    @Test
    public void classDiskTabOpensAFolderBrowserThatSortsAndNavigates() throws Exception {
        HomePageActivity home = tab(CloudDiskFragment.class);
        // Class 2 being shown means the class list has loaded, so Class 1's row is present to tap.
        await(() -> withText(decor(home), "Grade 3 Class 2") != null);
        tap(decor(home), "Grade 3 Class 1");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CloudDiskDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("folderid", -1));
        assertEquals(1, started.getIntExtra("clsid", -1));
        // The screen is built from the captured intent, so it gets the same folderid, clsid and
        // title the tab sent.
        CloudDiskDetailActivity disk = Robolectric.buildActivity(CloudDiskDetailActivity.class, started).setup().get();
        View root = decor(disk);
        // With the order as the server gives it, the three rows are Courseware, Reading notes and
        // Clock slides.
        await(() -> names(root).equals(Arrays.asList("Courseware", "Reading notes", "Clock slides")));
        assertTrue(withText(root, "Grade 3 Class 1") != null);

        tap(root, "Sort");
        tap(popup("By name"), "By name");
        // By name, Courseware still comes first although "Clock" sorts before "Courseware". The
        // sort therefore does not compare every row by its name alone; only Clock slides and
        // Reading notes swap.
        await(() -> names(root).equals(Arrays.asList("Courseware", "Clock slides", "Reading notes")));

        tap(root, "Courseware");
        await(() -> names(root).equals(Arrays.asList("Week 1", "Fractions worksheet")));
        // Inside a folder the title shows the folder's name instead of the class's name.
        assertTrue(withText(root, "Courseware") != null);
        // Back inside a subfolder returns to the parent and keeps the screen, whose three rows
        // come back under the class title; only back at the root finishes it.
        disk.onBackPressed();
        await(() -> names(root).size() == 3);
        assertTrue(withText(root, "Grade 3 Class 1") != null);
        disk.onBackPressed();
        assertTrue(disk.isFinishing());
    }

    @Test
    public void addFilesAndNewFolderRefreshTheFolder() throws Exception {
        // Routes to the mine host are recorded here, with their path, extras and request code at
        // matching indexes.
        RouteRecorder mine = RouteRecorder.install("mine");
        CloudDiskDetailActivity disk = disk(2, "Grade 3 Class 2");
        View root = decor(disk);
        tap(root, "Add");
        tap(popup("Add files"), "Add files");
        assertEquals("/chooseclouddiskfile", mine.paths.get(0));
        assertEquals(0, mine.extras.get(0).getInt("folderid", -1));
        assertEquals(2, mine.extras.get(0).getInt("clsid"));
        // 108 is the request code under which the chooser answers; the same number goes to
        // onActivityResult below.
        assertEquals(108, (int) mine.codes.get(0));
        // The chooser adds the file on the server, then answers OK with the folder.
        JsonObject added = new JsonObject();
        // resid 401 is the file shown as "Fractions worksheet", added to root folder 0 of class 2,
        // the folder this screen shows.
        for (String[] kv : new String[][]{{"folderid", "0"}, {"clsid", "2"}, {"resid", "401"}, {"type", "20"}}) added.addProperty(kv[0], kv[1]);
        server.insert("diskfiles", added);
        // The result names folder 0, the shown folder, which leads the screen to reload its list
        // and pick up the new row.
        disk.onActivityResult(108, Activity.RESULT_OK, new Intent().putExtra("folderid", 0));
        await(() -> names(root).contains("Fractions worksheet"));

        tap(root, "Add");
        tap(popup("New folder"), "New folder");
        // The new-folder screen is asked for with request code 109 and the current folder, the
        // root, as its parent.
        ShadowActivity.IntentForResult asked = shadowOf(disk).getNextStartedActivityForResult();
        assertEquals(109, asked.requestCode);
        assertEquals(0, asked.intent.getIntExtra("parentid", -1));
        CreateCloudDiskFolderActivity create = Robolectric.buildActivity(CreateCloudDiskFolderActivity.class, asked.intent).setup().get();
        assertTrue(withText(decor(create), "New folder") != null);
        ((EditText) create.findViewById(R.id.et)).setText("   ");
        // Three blanks count as empty input: a toast asks for text and the screen stays open.
        tap(decor(create), "OK");
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.et)).setText(" Worksheets ");
        // The stored folder is named "Worksheets" without the padding, so the entered name is
        // trimmed before it is sent.
        tap(decor(create), "OK");
        await(create::isFinishing);
        JsonObject folder = server.find("folders", "name", "Worksheets");
        // The class and parent come from the detail screen's own class 2 and root folder, not from
        // anything typed.
        assertEquals("2", folder.get("clsid").getAsString());
        assertEquals("0", folder.get("parentid").getAsString());
        // Handing the created screen's result back under the intent that was asked for makes the
        // disk reload and show the folder.
        shadowOf(disk).receiveResult(asked.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        await(() -> names(root).contains("Worksheets"));
    }

    @Test
    public void searchFindsFilesAndFilesOpenInTheirViewers() throws Exception {
        RouteRecorder media = RouteRecorder.install("media");
        CloudDiskDetailActivity disk = disk(1, "Grade 3 Class 1");
        // Class 1's root holds Clock slides, a .ppt file that opens in the web detail route.
        await(() -> names(decor(disk)).contains("Clock slides"));
        tap(decor(disk), "Clock slides");
        assertEquals("/webdetail", media.paths.get(0));
        assertTrue(media.extras.get(0).getString("url").endsWith("/files/res/402.ppt"));

        // The search box is not an input here; clicking it starts the search screen for this
        // class.
        disk.findViewById(R.id.et_search).performClick();
        Intent started = shadowOf(disk).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("clsid", -1));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        ((EditText) search.findViewById(R.id_2.et_search)).setText("FRACTION");
        search.findViewById(R.id_2.iv_search).performClick();
        // "FRACTION" in capitals matches both titles, so matching ignores case. The results mix a
        // PDF resource and a lesson video, in that order.
        await(() -> names(decor(search)).equals(Arrays.asList("Fractions worksheet", "Fractions made easy")));
        tap(decor(search), "Fractions worksheet");
        assertEquals("/scanpdf", media.paths.get(1));
        // Each tap appends one route, so index 1 is the PDF viewer opened with the file's title.
        assertEquals("Fractions worksheet", media.extras.get(1).getString("title"));
        tap(decor(search), "Fractions made easy");
        assertEquals("/clouddiskvideofullscreen", media.paths.get(2));
        Bundle video = media.extras.get(2);
        assertEquals(1, video.getInt("clsid"));
        assertEquals(301, video.getInt("resid"));
        // The video route gets the class, the resource id 301 and the lesson file's URL.
        assertTrue(video.getString("url").endsWith("/files/lesson/301.mp4"));
    }

    @Test
    public void moveFileToATickedFolder() throws Exception {
        JsonObject target = new JsonObject();
        // Folder 990, named "Target", sits in the root of class 2 and gives the move screen a
        // place to move to.
        for (String[] kv : new String[][]{{"folderid", "990"}, {"parentid", "0"}, {"clsid", "2"}, {"name", "Target"}, {"createtime", "2000-01-01 00:00:00"}}) target.addProperty(kv[0], kv[1]);
        server.insert("folders", target);
        JsonObject file = new JsonObject();
        // resid 402 is Clock slides, put in the root of class 2 so the detail screen below lists
        // it.
        for (String[] kv : new String[][]{{"folderid", "0"}, {"clsid", "2"}, {"resid", "402"}, {"type", "20"}}) file.addProperty(kv[0], kv[1]);
        server.insert("diskfiles", file);
        CloudDiskDetailActivity disk = disk(2, "Grade 3 Class 2");
        View root = decor(disk);
        // The move button is found by going from the title up two parents to its row, then down to
        // tv_move.
        await(() -> names(root).contains("Clock slides"));
        ((View) withText(root, "Clock slides").getParent().getParent()).findViewById(R.id.tv_move).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(disk).getNextStartedActivityForResult();
        assertEquals(MoveFileActivity.class.getName(), asked.intent.getComponent().getClassName());

        MoveFileActivity move = Robolectric.buildActivity(MoveFileActivity.class, asked.intent).setup().get();
        await(() -> withText(decor(move), "Grade 3 Class 2") != null);
        tap(decor(move), "OK");
        // OK without a ticked folder shows a toast and leaves the move screen open.
        assertEquals("Please tick a folder", ShadowToast.getTextOfLatestToast());
        tap(decor(move), "Grade 3 Class 2");
        // Tapping the class row lists that class's folders, among them Target.
        await(() -> withText(decor(move), "Target") != null);
        ((View) withText(decor(move), "Target").getParent()).findViewById(R.id.cb).performClick();
        // Ticking a folder's checkbox puts its name on the confirm label.
        assertTrue(withText(decor(move), "Move to Target") != null);
        tap(decor(move), "OK");
        await(move::isFinishing);
        // The assertion reads the object that was handed to insert, so it relies on the server
        // keeping that object and updating it in place.
        assertEquals("990", file.get("folderid").getAsString());

        shadowOf(disk).receiveResult(asked.intent, shadowOf(move).getResultCode(), shadowOf(move).getResultIntent());
        // Once the result is delivered, the root is reloaded without the moved file, and Target
        // holds it alone.
        await(() -> !names(root).contains("Clock slides"));
        tap(root, "Target");
        await(() -> names(root).equals(Arrays.asList("Clock slides")));
    }

    /** Answers path's first page with 11 copies of its last row (10 sent) and later pages with no data; returns the real handler. */
    @SuppressWarnings("unchecked")
    private StubServer.Handler noDataAfterFirstPage(String path) throws Exception {
        // The real handler is kept, both to build the first page from and to be put back by the
        // caller.
        StubServer.Handler real = TestServer.handler(path);
        // A request with start above 0 gets null, the no-data answer for a later page. The first
        // page is the real answer reduced to its last row, repeated 11 times, so the list is long
        // enough to scroll and pull up. The real handler must return at least one row, or last()
        // throws.
        server.auth(path, c -> c.num("start") > 0 ? null
                : c.page(new ArrayList<>(Collections.nCopies(11, last((List<JsonObject>) real.handle(c))))));
        return real;
    }

    private static JsonObject last(List<JsonObject> rows) {
        // Throws on an empty list; there is no fallback row.
        return rows.get(rows.size() - 1);
    }

    /** Scrolls the list showing text to its end and pulls up, as a user asks for the next page; waits for the load to end. */
    private static void loadMore(View root, String text) throws Exception {
        // Climbs from the row's label to the enclosing refresh layout; that layout's RecyclerView
        // is the one scrolled.
        View v = withText(root, text);
        while (!(v instanceof SmartRefreshLayout)) v = (View) v.getParent();
        // Scrolling by 100000 pixels reaches the list's end whatever its length, so the pull-up
        // below counts as a request for the next page.
        SmartRefreshLayout srf = (SmartRefreshLayout) v;
        ((RecyclerView) srf.findViewById(R.id_2.rv)).scrollBy(0, 100000);
        // A press at y 300 and a release at y 0 within 10 ms form a 300-pixel upward pull, with no
        // move event in between.
        srf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        srf.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 0, 0));
        // Loading must start at once, and the wait below needs the state back at None, so a load
        // that never ends fails by timing out.
        assertEquals(RefreshState.Loading, srf.getState());
        await(() -> srf.getState() == RefreshState.None);
        // After the empty page the row is still shown, so the list kept its first page instead of
        // being cleared.
        assertTrue(withText(root, text) != null);
    }

    @Test
    public void aLaterPageWithNoDataEndsTheLoadAndKeepsTheList() throws Exception {
        // Search, folder listing and member list each get the no-data-after-first-page handler.
        String[] paths = {"/app/classstorage/search", "/app/classstorage/folderfiles", "/app/member/list"};
        List<StubServer.Handler> real = new ArrayList<>();
        try {
            for (String path : paths) real.add(noDataAfterFirstPage(path));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("clsid", 1)).setup().get();
            ((EditText) search.findViewById(R.id_2.et_search)).setText("FRACTION");
            search.findViewById(R.id_2.iv_search).performClick();
            await(() -> names(decor(search)).contains("Fractions made easy"));
            loadMore(decor(search), "Fractions made easy");

            CloudDiskDetailActivity disk = disk(1, "Grade 3 Class 1");
            await(() -> names(decor(disk)).contains("Clock slides"));
            loadMore(decor(disk), "Clock slides");

            HomePageActivity home = tab(MemberFragment.class);
            await(() -> withText(decor(home), "Zhang Wei") != null);
            loadMore(decor(home), "Zhang Wei");
        } finally {
            // Only handlers already swapped are put back, by index, so an exception partway
            // through restores just those paths.
            for (int i = 0; i < real.size(); i++) server.auth(paths[i], real.get(i));
        }
    }

    @Test
    public void memberTabListsTheMembersOfTheClasses() throws Exception {
        HomePageActivity home = tab(MemberFragment.class);
        await(() -> withText(decor(home), "Zhang Wei") != null);
        List<String> texts = texts(decor(home));
        // Students are listed together with the names of their classes, for both classes.
        assertTrue(texts.containsAll(Arrays.asList("Li Lei", "Grade 3 Class 1", "Han Meimei", "Zhang Wei", "Grade 3 Class 2")));
    }
}
