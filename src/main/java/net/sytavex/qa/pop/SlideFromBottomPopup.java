/*
 * A full-width popup that slides up from the bottom of the screen, with a list of text choices and
 * a cancel row. A caller fills the rows with setListData and sets a listener that gets the tapped
 * row's index. The caller may optionally pass a view whose window should host the popup, and then
 * calls showPopupWindow. Tapping a row does not close the popup; only cancel or the popup's own
 * dismissal does.
 */
package net.sytavex.qa.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.sytavex.qa.R;

/**
 * A list of choices sliding up from the bottom of the screen, with a cancel row.
 */
public class SlideFromBottomPopup extends PopupWindow {
    private final Context context;
    private final LinearLayout llItems;
    /**
     * Host view for showAtLocation; null means the activity's decor view is used.
     */
    private View anchor;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SlideFromBottomPopup(Context context) {
        // The content view is inflated with no parent, full width, wrapped height, and the popup
        // is focusable.
        super(LayoutInflater.from(context).inflate(R.layout.qa_pop_slide_from_bottom, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        llItems = getContentView().findViewById(R.id.ll_items);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A transparent background drawable is set so the popup can be dismissed by touches
        // outside it and by the back key.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    public void setListData(List<String> list) {
        // Old rows are removed first, so calling this again replaces the list instead of appending
        // to it.
        llItems.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // The index is copied into a final local so each row's click reports its own position.
            final int position = i;
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.qa_pop_item, llItems, false);
            item.setText(list.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the row is tapped, so it may be set before or
                    // after the list is filled; with none set, a tap does nothing.
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            llItems.addView(item);
        }
    }

    public void setOnItemCliclListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup over this view's window (a dialog's view) instead of the activity's.
     */
    public void getDecorView(View view) {
        anchor = view;
    }

    public void showPopupWindow() {
        // With no anchor the context must be an Activity, because the cast takes the decor view
        // from its window.
        View parent = anchor != null ? anchor : ((Activity) context).getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
