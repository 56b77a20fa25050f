/*
 * Sets up the record screen's drawing board for Robolectric tests and gives subclasses ways to
 * touch it and read back what it holds. Before each test, it builds the home screen and asks the
 * router to open the record screen. It then starts that screen from the intent the home screen
 * fired and finds the board view inside the Wkb canvas container. After each test, every built
 * screen is closed. Subclasses send synthetic multi-pointer MotionEvents timed by one shared
 * clock, read actions on the current page, and reach popups through the application shadow. The
 * main looper is paused, so callers run idle() after any step whose effects are posted.
 */
package wkb.core2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.luojilab.component.componentlib.router.ui.UIRouter;

import net.sytavex.Screens;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.record.activity.RecordScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.export.Wkb;

/**
 * The board of the record screen, opened from the app's start for the board tests of this package,
 * with fingers on it; its screens go after each test.
 */
public abstract class RecordBoard {
    protected Activity screen;
    protected View board;
    /**
     * Event clock for synthetic touches, starting at the uptime when the test object is made. Each
     * touch adds 20 ms, so the down, move and up events of one gesture carry strictly increasing
     * times.
     */
    private long time = SystemClock.uptimeMillis();

    @Before
    public void openBoard() {
        Activity home = Screens.build(HomePageActivity.class, null).setup().get();
        // The router must report that it handled the URI. The activity it starts is only recorded
        // by the home screen's shadow, so the next line pulls that intent out and builds the
        // record screen from it.
        assertTrue(UIRouter.getInstance().openUri(home, "vvtea://record/recordscreen", null, 2));
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        screen = Screens.build(RecordScreenActivity.class, intent).setup().visible().get();
        // Runs the posted setup work so the canvas container already holds the board when it is
        // looked up.
        idle();
        board = Wkb.getCanvasBaseContainer().findViewById(R.id_2.view_canvas);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    static void idle() {
        // Runs only tasks that are already due on the paused main looper. Delayed tasks need
        // idleFor with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fingers at the given x, y pairs, on the board. */
    void touch(int action, float... xy) {
        touch(board, action, xy);
    }

    /**
     * xy holds x, y pairs, and an odd trailing value is dropped. For example, touch(action, 10,
     * 20, 30, 40) makes one event with two pointers, ids 0 and 1. The action is passed as given,
     * with no pointer index encoded into it.
     */
    void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 20;
        // The arguments after coords are meta state 0, button state 0, x and y precision 1, device
        // id 0, edge flags 0, source 0 and flags 0.
        MotionEvent e = MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static BaseAction action(int i) {
        // Index i counts actions on the page at Wkb's current page index, so after a page change
        // the same i reads a different page.
        return CanvasUtils.getInstance().pageList().get(Wkb.getPageIndex()).getAction(i);
    }

    static BaseAction last() {
        // Expects at least one action on the page; with none, the index passed is -1.
        return action(Wkb.getCurActionSize() - 1);
    }

    static PopupWindow popup() {
        // Returns the latest popup created anywhere in the app, which is not necessarily one that
        // is still showing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The edit bar a long press opens on a selected object. */
    View longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Advancing the looper one second while the finger is down lets delayed long-press work
        // run before the up event. If the popup is not showing afterwards, the assertion fails the
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
        assertTrue(popup().isShowing());
        return popup().getContentView();
    }
}
