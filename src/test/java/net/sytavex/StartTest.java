/*
 * Drives the app from launch under Robolectric. It checks the home screen's bottom tabs, runs a
 * full sign-in from the login form through to a home screen that shows seeded data, and checks the
 * double-back exit rule. setUp registers a token with the shared StubServer and stores a matching
 * user locally, so screens built without signing in still send a token the server accepts. Network
 * answers arrive on other threads, so each check that depends on one goes through
 * TestServer.await, which idles the main looper between polls.
 */
package net.sytavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.sytavex.Screens.texts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.basicbean.account.User;

import com.flyco.tablayout.CommonTabLayout;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.componentlib.router.ui.UIRouter;

import net.sytavex.account.activity.LoginActivity;

import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The home screen's tabs load lists for a signed-in teacher, from the server stand-in. */
    @Before
    public void setUp() throws Exception {
        // The token is mapped to user id 1001 on the server before the same pair is stored
        // locally; a token the server does not know is answered as an expired login, as LoginTest
        // shows.
        TestServer.start().tokens.put("start-token", "1001");
        User user = new User();
        user.setUserid("1001");
        user.setToken("start-token");
        UserDaoHelper.insert(user);
    }

    @Test
    public void appStartsAtTheLauncherWithItsTabs() {
        // Confirms the manifest's application class is the one Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TeacherApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent gives the activity the action and categories of a real start.
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, launch).setup().get();
        // Runs work the activity posted during setup, such as filling the tabs, before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        CommonTabLayout tabs = activity.findViewById(R.id.tab_bottom);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Classes", ((TextView) tabs.getChildAt(0)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(0, pager.getCurrentItem());
        // The pager and the activity's own accessor must both report the first page.
        assertEquals(0, activity.getHomepageCurrentItem());
        // Prints the visible texts to the test log to help when an assertion fails.
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void signsInAsTheSeedTeacher() throws Exception {
        // Returns the same server instance as setUp, because start() creates it only once.
        StubServer server = TestServer.start();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Robolectric records the intent the router starts instead of launching it, so the next
        // line builds LoginActivity from that recorded intent.
        UIRouter.getInstance().openUri(home, "vvtea://account/login", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_org_code)).setText("S1001");
        ((EditText) login.findViewById(R.id.et_account)).setText("teacher");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        System.out.println("Screen LoginActivity: " + texts(login.getWindow().getDecorView()));
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes only after the server's answer has been handled.
        TestServer.await(login::isFinishing);
        User user = UserDaoHelper.queryCurLoginUser();
        // The stored token must be one the server maps to user 1001, and the name and school code
        // come from the login answer.
        assertEquals("1001", server.tokens.get(user.getToken()));
        assertEquals("Teacher Wang", user.getUsername());
        assertEquals("S1001", user.getOrgcode());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        View root = Robolectric.buildActivity(HomePageActivity.class, next).setup().get().getWindow().getDecorView();
        // The seeded student name appears only after the home tabs' list requests have returned.
        TestServer.await(() -> texts(root).contains("Li Lei"));
        System.out.println("Screen HomePageActivity: " + texts(root));
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws InterruptedException {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // A first press only shows a toast, so the activity stays open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting just over two seconds lets the first press's window lapse, so the next press
        // counts as a first press again and only the press right after it finishes the activity.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
