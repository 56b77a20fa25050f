/*
 * Both public methods share one builder that sets the content, an ensure button wired to
 * onPositive, and the platform cancel button. Each then shows the dialog at once and returns it,
 * so callers can dismiss it later. warn adds a title and warnNoTitle leaves it out.
 */
package com.luojilab.component.basiclib.utils.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.luojilab.component.basiclib.R;

/**
 * Confirm dialogs: "ensure" runs onPositive, cancel just closes.
 */
public final class MaterialDialogUtils {

    private MaterialDialogUtils() {
    }

    public static MaterialDialog warn(Context context, String title, String content,
                                      MaterialDialog.SingleButtonCallback onPositive) {
        return builder(context, content, onPositive).title(title).show();
    }

    public static MaterialDialog warnNoTitle(Context context, String content,
                                             MaterialDialog.SingleButtonCallback onPositive) {
        return builder(context, content, onPositive).show();
    }

    /**
     * The negative button gets no callback of its own.
     */
    private static MaterialDialog.Builder builder(Context context, String content,
                                                  MaterialDialog.SingleButtonCallback onPositive) {
        return new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(R.string.ensure)
                .negativeText(android.R.string.cancel)
                .onPositive(onPositive);
    }
}
