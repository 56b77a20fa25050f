package net.sytavex;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens a test builds, destroyed after it: one left alive stays on EventBus and keeps its
 * board, and the next test of the JVM would meet both.
 */
public class Screens {
    private static final List<ActivityController<?>> built = new ArrayList<>();

    public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        built.add(screen);
        return screen;
    }

    /** Destroys, the last built first, what the test left. */
    public static void closeAll() {
        for (int i = built.size() - 1; i >= 0; i--) {
            if (!built.get(i).get().isDestroyed()) built.get(i).destroy();
        }
        built.clear();
    }
}
