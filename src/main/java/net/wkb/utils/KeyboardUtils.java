/*
 * Shows or hides the soft keyboard for an EditText by posting the request to the view, so it runs
 * on the view's UI thread after the work already queued there.
 */
package net.wkb.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an EditText. Safe to call from any thread.
 */
public class KeyboardUtils {

    public static void showKeyboard(final EditText editText) {
        editText.post(new Runnable() {
            @Override
            public void run() {
                imm(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void hideKeyboard(final EditText editText) {
        editText.post(new Runnable() {
            @Override
            public void run() {
                // The window token ties the hide request to the window holding the EditText; flag
                // 0 asks for no extra behaviour.
                imm(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
    }

    private static InputMethodManager imm(EditText editText) {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
