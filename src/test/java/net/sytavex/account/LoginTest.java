/*
 * Tests the login form and the token lifecycle against the shared StubServer. It covers the local
 * field checks that stop a request, a refusal from the server, the re-login screen returning
 * RESULT_OK to a caller that asked with code 101, and a request answered for a lapsed token
 * logging out and leading to login through LogoutBridgeActivity. Caller is a minimal BaseActivity
 * that records reLoginSuccess and also hosts the subscribers whose loading dialog loading()
 * inspects. request() posts through a DefaultSubscriber, so the app's common response handling
 * decides what each answer does.
 */
package net.sytavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.network.upload.bean.UploadSignature;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import net.sytavex.TestServer;
import net.sytavex.account.activity.LoginActivity;
import net.sytavex.account.activity.TokenExpireActivity;
import net.sytavex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set in setUp on every test, but it always holds the one server that TestServer keeps for the
     * whole JVM.
     */
    private StubServer server;

    /** A screen that asks for re-login with request code 101, as the home and mine tabs do. */
    public static class Caller extends BaseActivity {
        /**
         * Turns true once the re-login result has been delivered back to this activity.
         */
        boolean reLogged;

        @Override
        protected int getLayoutResId() {
            // Borrows the login layout only so there is something to inflate; none of its views
            // are used here.
            return R.layout.ac_act_login;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void reLoginSuccess() {
            reLogged = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /**
     * Works for both LoginActivity and TokenExpireActivity because both layouts use these three
     * field ids and the same login button.
     */
    private static void fill(Activity a, String schcode, String account, String password) {
        ((EditText) a.findViewById(R.id.et_org_code)).setText(schcode);
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void eachEmptyFieldShowsItsToastAndSendsNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row leaves one field empty and names the toast expected for it; the password case
        // uses a single space, so a whitespace-only password is treated as empty.
        String[][] cases = {{"", "teacher", "123456", "Please enter the school code"},
                {"S1001", "", "123456", "Please enter your account"}, {"S1001", "teacher", " ", "Please enter the password"}};
        for (String[] c : cases) {
            fill(login, c[0], c[1], c[2]);
            // The toast is awaited and then reset, so the next case cannot pass on the previous
            // case's text.
            TestServer.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // The pause gives any request sent in spite of the checks time to come back, and idling
        // then runs its handling; the absence of a toast and an unfinished screen show none did.
        Thread.sleep(200);
        TestServer.await(() -> true);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStoresNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // 654321 is not the seeded password, so the server refuses the login and its message
        // becomes the toast.
        fill(login, "S1001", "teacher", "654321");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves no user in the local database.
        assertNull(UserDaoHelper.queryCurLoginUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void reLoginReturnsOkAndALapsedTokenLeadsToLogin() throws Exception {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        // Asks for the token-expire screen with request code 101, the same code the home and mine
        // tabs use.
        UIRouter.getInstance().openUri(caller, "vvtea://account/tokenexpire", null, 101);
        Intent asked = shadowOf(caller).getNextStartedActivity();
        TokenExpireActivity expire = Robolectric.buildActivity(TokenExpireActivity.class, asked).setup().get();
        fill(expire, "S1001", "teacher", "123456");
        // The screen finishes only after the login answer has been handled.
        TestServer.await(expire::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(expire).getResultCode());
        // Hands the expire screen's result code back to the caller by hand, because Robolectric
        // does not deliver results between separately built activities.
        shadowOf(caller).receiveResult(asked, shadowOf(expire).getResultCode(), null);
        assertTrue(caller.reLogged);

        // A request carries the stored token: the server answers for user 1001.
        List<String> dirs = new ArrayList<>();
        // The request carries the token that re-login just stored, so the server names user 1001's
        // upload directory.
        request(caller, dirs);
        TestServer.await(() -> dirs.size() == 1);
        assertEquals("image/1001", dirs.get(0));

        // The token lapses on the server: the next answer (101) clears it and leads to login.
        server.tokens.clear();
        request(caller, dirs);
        // peek waits without consuming the intent, so the next line can still take and check it.
        TestServer.await(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent bridge = shadowOf(caller).getNextStartedActivity();
        assertEquals(LogoutBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        assertEquals("Login expired, please sign in again", ShadowToast.getTextOfLatestToast());
        assertFalse(UserDaoHelper.isLogin());
        // The bridge activity only relays to the login screen and then finishes.
        LogoutBridgeActivity b = Robolectric.buildActivity(LogoutBridgeActivity.class, bridge).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
        // The login screen offers the stored account again, but not the password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account name survives the logout, while the password field stays empty, matching
        // signInStoresTheAccountButNotThePassword.
        assertEquals("teacher", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void signInStoresTheAccountButNotThePassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, "S1001", "teacher", "123456");
        TestServer.await(login::isFinishing);
        assertEquals("teacher", UserDaoHelper.queryCurLoginUser().getAccount());
        assertNull(UserDaoHelper.queryCurLoginUser().getPassword());
    }

    /** The loading dialog the screen shows, or null. */
    private static DialogFragment loading(Activity a) {
        // Idling first lets a pending fragment show or dismiss take effect before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("loading_dialog_fragment");
        // Returns null when the fragment is absent, has no dialog yet, or its dialog is hidden.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    @Test
    public void aSecondScreenThatLoadsWhileTheFirstStillLoadsShowsTheLoadingDialog() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks on the latch, so both requests stay unanswered while each screen's
        // dialog is checked.
        server.open("/app/test/slow", c -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the server thread can see the interruption.
                Thread.currentThread().interrupt();
            }
            return null;
        });
        List<String> done = new ArrayList<>();
        Caller first = Robolectric.buildActivity(Caller.class).setup().get();
        Caller second = Robolectric.buildActivity(Caller.class).setup().get();
        try {
            // Both subscribers pass true as the second argument, unlike request() which passes
            // false, and each screen must show its own dialog even while the first request is
            // still pending.
            for (Caller screen : new Caller[]{first, second}) {
                Rx2AndroidNetworking.post(server.baseUrl() + "/app/test/slow").build()
                        .getParseObservable(new TypeToken<BaseResponse<String>>() {})
                        .compose(RxSchedulers.<BaseResponse<String>>io_main())
                        .subscribe(new DefaultSubscriber<BaseResponse<String>>(screen, true) {
                            @Override
                            protected void onSafeNext(BaseResponse<String> response) {
                                done.add(response.getMsg());
                            }
                        });
                assertNotNull(loading(screen));
            }
        } finally {
            // Runs even when an assertion fails, so the server threads are never left blocked on
            // the latch.
            answer.countDown();
        }
        // Once both answers are handled, neither screen may still show a loading dialog.
        TestServer.await(() -> done.size() == 2);
        assertNull(loading(first));
        assertNull(loading(second));
    }

    /**
     * Appends the upload directory from each successful answer; answers the common handling
     * rejects never reach onSafeNext, so dirs does not grow for them.
     */
    private void request(Activity activity, final List<String> dirs) {
        Rx2AndroidNetworking.post(server.baseUrl() + "/app/homework/imagesignature").build()
                .getParseObservable(new TypeToken<BaseResponse<UploadSignature>>() {})
                .compose(RxSchedulers.<BaseResponse<UploadSignature>>io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<UploadSignature>>(activity, false) {
                    @Override
                    protected void onSafeNext(BaseResponse<UploadSignature> response) {
                        dirs.add(response.getData().getDir());
                    }
                });
    }
}
