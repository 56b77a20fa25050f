/*
 * A popup with two radio buttons for sorting a folder's list. Tapping either button calls the
 * matching listener method and then closes the popup; check only moves the radio mark to show the
 * current sort.
 */
package net.sytavex.clouddisk.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import net.sytavex.clouddisk.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Sort choice for a folder's files: index 0 by time, 1 by name. A choice closes the popup.
 */
public class SortDiskFilePopWindow extends BasePopupWindow {
    private RadioGroup rg;
    private OnCheckListener onCheckListener;

    public SortDiskFilePopWindow(Context context) {
        super(context);
        setBackground(0);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.cl_pop_sort);
        rg = view.findViewById(R.id.rg);
        view.findViewById(R.id.rb_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the caller gets the choice while the popup
                // is still showing.
                if (onCheckListener != null) onCheckListener.onSortByTime();
                dismiss();
            }
        });
        view.findViewById(R.id.rb_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) onCheckListener.onSortByName();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Any index other than 0 selects the name button. The buttons react through click listeners,
     * so checking them here does not fire the callbacks.
     */
    public void check(int index) {
        rg.check(index == 0 ? R.id.rb_time : R.id.rb_name);
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public interface OnCheckListener {
        void onSortByTime();

        void onSortByName();
    }
}
