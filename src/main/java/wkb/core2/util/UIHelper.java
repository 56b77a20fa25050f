/*
 * Sizes a drawing canvas and its container to a requested aspect ratio, and pops up an edit bar
 * for a selected canvas action. setCanvasProp reads the base container size from the Config held
 * by WkbCore, fits the ratio into it through getNewSize, writes the result back into Config and
 * applies it as layout params. showObjectEditbar picks which bar buttons to show from the action's
 * type, sends each click to the CanvasUtils singleton and then closes the popup. Both public
 * methods refresh the shared static config, which the seek bar listener uses to remember each
 * action type's slider position.
 */
package wkb.core2.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.export.Config;
import wkb.core2.view.MovableFrameLayout;

public class UIHelper {

    /**
     * Holds the popup built by the latest showObjectEditbar call. Every click handler closes the
     * bar through this field rather than through a local, so it reaches whichever popup was stored
     * last.
     */
    private static PopupWindow objectEditBarWindow;

    /**
     * Cached from WkbCore at the start of each public method; the seek bar listener reads it when
     * a drag ends.
     */
    private static Config config;

    /**
     * One listener shared by every edit bar. Each progress step goes straight to the canvas, and
     * when a drag ends the final value is saved under the type of CanvasUtils' current action,
     * where showObjectEditbar reads it back.
     */
    private static SeekBar.OnSeekBarChangeListener objectEditBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // Fires on every change, whether the user or code caused it, because fromUser is not
            // checked.
            CanvasUtils.getInstance().editorSeekBarChange(progress);

        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            config.setObjectSeek(CanvasUtils.getInstance().getAction().getActionType(), seekBar.getProgress());

        }
    };

    /**
     * @param container
     * @param canvas
     * @param ratio
     * @return new int[] { width, height, leftMargin, topMargin }
     */
    public static int[] setCanvasProp(final FrameLayout container, final MovableFrameLayout canvas, final double ratio) {
        config = WkbCore.INSTANCE.getConfig();
        int[] newSize;
        int baseWidth = config.getBaseContainerWidth();
        int baseHeight = config.getBaseContainerHeight();
        // Ratios within 0.01 of 1 keep the base size with no margins, and so does any ratio more
        // than 0.01 below 4:3 in the next test. Only ratios from about 1.3233 upward are fitted by
        // getNewSize.
        if (Math.abs(ratio - 1) < 0.01) {
            newSize = new int[] { baseWidth, baseHeight, 0, 0 };
        } else {
            if (1.3333333333333333d - ratio > 0.01) {
                newSize = new int[] { baseWidth, baseHeight, 0, 0 };
            } else {
                newSize = getNewSize(baseWidth, baseHeight, ratio);

            }
        }
        // Container and canvas get the same width and height, so the canvas exactly fills its
        // container.
        config.setCanvasContainerWidth(newSize[0]);
        config.setCanvasContainerHeight(newSize[1]);
        config.setCanvasWidth(newSize[0]);
        config.setCanvasHeight(newSize[1]);

        // The margins center the container inside its FrameLayout parent; the canvas sits inside
        // the container at the stored canvas size with no offset.
        LayoutParams cParams = new LayoutParams(newSize[0], newSize[1]);
        cParams.leftMargin = newSize[2];
        cParams.topMargin = newSize[3];
        container.setLayoutParams(cParams);
        canvas.setLayoutParams(new LayoutParams(config.getCanvasWidth(), config.getCanvasHeight()));
        return newSize;
    }

    /**
     * Fits a centered box of the given width-to-height ratio inside the base size and returns
     * {width, height, left margin, top margin}. If the base is less wide than the ratio, the full
     * width is kept and the height shrinks; otherwise the full height is kept and the width
     * shrinks. For a 1280x720 base and ratio 4/3, 1.78 is not below 1.33, so width = 960 and the
     * left margin = (1280 - 960) / 2 = 160, giving {960, 720, 160, 0}. Casts truncate, and integer
     * halving drops an odd leftover pixel.
     */
    private static int[] getNewSize(final int baseWidth, final int baseHeight, final double ratio) {
        int newWidth;
        int newHeight;
        int marginLeft = 0;
        int marginTop = 0;
        double nowRatio = baseWidth / (double) baseHeight;
        if ((nowRatio) < ratio) {
            // Example: a 1280x720 base with ratio 2 gives height 640 and a top margin of 40.
            newHeight = (int) (baseWidth / ratio);
            marginTop = (baseHeight - newHeight) / 2;
            newWidth = baseWidth;
        } else {
            newWidth = (int) (ratio * baseHeight);
            marginLeft = (baseWidth - newWidth) / 2;
            newHeight = baseHeight;
        }
        return new int[] { newWidth, newHeight, marginLeft, marginTop };
    }

    public static void showObjectEditbar(final FrameLayout canvas, final BaseAction action) {
        // Fetched again so that the seek bar listener, which saves through this field, sees the
        // current Config.
        config = WkbCore.INSTANCE.getConfig();
        LayoutInflater layoutInflater = (LayoutInflater) canvas.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.popup_object_editbar, null);
        SeekBar seekBar = (SeekBar) contentView.findViewById(R.id_2.object_editbar_axis_step);
        TextView editText = (TextView) contentView.findViewById(R.id_2.object_editbar_edit);
        TextView separator_0 = (TextView) contentView.findViewById(R.id_2.object_editbar_separator_0);
        TextView image = (TextView) contentView.findViewById(R.id_2.object_editbar_image);
        TextView separator_1 = (TextView) contentView.findViewById(R.id_2.object_editbar_separator_1);
        TextView imageSharpen = (TextView) contentView.findViewById(R.id_2.object_editbar_image_sharpen);
        TextView separator_2 = (TextView) contentView.findViewById(R.id_2.object_editbar_separator_2);
        TextView imageBlock = (TextView) contentView.findViewById(R.id_2.object_editbar_image_block);
        TextView separator_3 = (TextView) contentView.findViewById(R.id_2.object_editbar_separator_3);
        TextView delete = (TextView) contentView.findViewById(R.id_2.object_editbar_delete);
        TextView separator_4 = (TextView) contentView.findViewById(R.id_2.object_editbar_separator_4);
        TextView copy = (TextView) contentView.findViewById(R.id_2.object_editbar_copy);
        TextView separator_5 = (TextView) contentView.findViewById(R.id_2.object_editbar_separator_5);
        TextView copyToNext = (TextView) contentView.findViewById(R.id_2.object_editbar_copy2next);
        TextView separator_6 = (TextView) contentView.findViewById(R.id_2.object_editbar_separator_6);
        TextView saveCrop = (TextView) contentView.findViewById(R.id_2.object_editbar_savecrop);
        // Each case makes visible only the controls for that action type. The four typed cases
        // that check editability return before any popup is built when CanvasUtils reports their
        // type as not editable, so nothing is shown and the static window keeps its previous
        // value.
        switch (action.getActionType()) {
        // Any type not listed gets delete, copy and copy-to-next.
        default:
            delete.setVisibility(View.VISIBLE);
            separator_4.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
            separator_5.setVisibility(View.VISIBLE);
            copyToNext.setVisibility(View.VISIBLE);
            break;
        // Adds the step seek bar to the delete and copy controls.
        case 200010:
            if (!CanvasUtils.getInstance().getObjectEditable(200010)) {
                return;
            }
            seekBar.setVisibility(View.VISIBLE);
            separator_3.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            separator_4.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
            separator_5.setVisibility(View.VISIBLE);
            copyToNext.setVisibility(View.VISIBLE);
            break;
        // Adds the three image edit buttons ahead of delete and both copy controls.
        case 300001:
            if (!CanvasUtils.getInstance().getObjectEditable(300001)) {
                return;
            }
            image.setVisibility(View.VISIBLE);
            separator_1.setVisibility(View.VISIBLE);
            imageSharpen.setVisibility(View.VISIBLE);
            separator_2.setVisibility(View.VISIBLE);
            imageBlock.setVisibility(View.VISIBLE);
            separator_3.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            separator_4.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
            separator_5.setVisibility(View.VISIBLE);
            copyToNext.setVisibility(View.VISIBLE);
            break;
        case 300003:
            if (!CanvasUtils.getInstance().getObjectEditable(300003)) {
                return;
            }
            // Adds the text edit button to delete and both copy controls.
            editText.setVisibility(View.VISIBLE);
            separator_0.setVisibility(View.VISIBLE);

            separator_4.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
            separator_5.setVisibility(View.VISIBLE);
            copyToNext.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            break;
        case 400003:// 禁止编辑行为
            if (!CanvasUtils.getInstance().getObjectEditable(400003)) {
                return;
            }
            // Offers only copy-to-next and delete; the plain copy control is not made visible
            // here.
            separator_5.setVisibility(View.VISIBLE);
            copyToNext.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            break;
        case 400004:// 禁止编辑行为
            // This type has no editability check and offers copy, copy-to-next and save-crop, but
            // no delete.
            copy.setVisibility(View.VISIBLE);
            separator_5.setVisibility(View.VISIBLE);
            copyToNext.setVisibility(View.VISIBLE);
            separator_6.setVisibility(View.VISIBLE);
            saveCrop.setVisibility(View.VISIBLE);
            break;
        }

        // Listeners are attached to every control, visible or not. Each one makes its CanvasUtils
        // call and then closes the bar.
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                CanvasUtils.getInstance().hideAction(action);

                objectEditBarWindow.dismiss();
            }
        });
        editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                CanvasUtils.getInstance().editText(action);
                objectEditBarWindow.dismiss();

            }
        });
        // The three image buttons share one pattern: the clicked view's tag, cast to String, goes
        // to editImage, and any exception is swallowed so the bar still closes.
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {

                try {
                    CanvasUtils.getInstance().editImage(action, (String) v.getTag());
                } catch (Exception e) {
                }
                objectEditBarWindow.dismiss();
            }
        });
        imageSharpen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                try {
                    CanvasUtils.getInstance().editImage(action, (String) v.getTag());
                } catch (Exception e) {
                }
                objectEditBarWindow.dismiss();
            }
        });
        imageBlock.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                try {
                    CanvasUtils.getInstance().editImage(action, (String) v.getTag());
                } catch (Exception e) {
                }
                objectEditBarWindow.dismiss();
            }
        });
        copy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                CanvasUtils.getInstance().copyAction(action);
                objectEditBarWindow.dismiss();
            }
        });
        copyToNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                CanvasUtils.getInstance().copy2next(action);
                objectEditBarWindow.dismiss();
            }
        });
        saveCrop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                try {
                    // A failed save is told to the user; the bar closes either way.
                    CanvasUtils.getInstance().saveCrop(action);
                } catch (IOException e) {
                    Toast.makeText(v.getContext(), R.string.wkb_editbar_savecrop_failed, Toast.LENGTH_SHORT).show();
                }
                objectEditBarWindow.dismiss();
            }
        });
        // Restores the slider value saved for the type of CanvasUtils' current action, not the
        // action parameter. This runs before the listener is attached, so restoring the value does
        // not push a change to the canvas.
        seekBar.setProgress(config.getObjectSeek(CanvasUtils.getInstance().getAction().getActionType()));
        seekBar.setOnSeekBarChangeListener(objectEditBarListener);

        // A new popup replaces the stored one on every call. It is made focusable and given a
        // background, so a touch outside it or the back key can close it as well as its buttons.
        objectEditBarWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        objectEditBarWindow.setFocusable(true);

        // Color 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);

        // 设置popWindow的背景
        objectEditBarWindow.setBackgroundDrawable(dw);

        objectEditBarWindow.setAnimationStyle(R.style.popwindow_anim_style);

        // show at the action's top-left corner on screen
        int[] screenLocation = new int[2];
        canvas.getLocationOnScreen(screenLocation);

        // The action's rectangle is in canvas pixels, so adding the canvas's screen origin gives
        // screen coordinates, which NO_GRAVITY treats as offsets from the screen's top-left. A
        // canvas at (0, 200) with a rect at left 50.7, top 30 puts the bar at (50, 230).
        int x = screenLocation[0] + (int) action.getRectF().left;
        int y = screenLocation[1] + (int) action.getRectF().top;
        objectEditBarWindow.showAtLocation(canvas, Gravity.NO_GRAVITY, x, y);

        // Set after showing, with an empty body, so dismissal runs no cleanup and
        // objectEditBarWindow keeps the closed popup.
        objectEditBarWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

}
