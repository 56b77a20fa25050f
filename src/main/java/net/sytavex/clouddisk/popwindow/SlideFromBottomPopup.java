/*
 * A bottom-anchored popup that shows a list of strings plus a cancel row. onCreateContentView
 * inflates the layout and keeps its RecyclerView in rv. setListData then attaches a fresh adapter,
 * and a tap on any of its rows reports that row's position to the registered listener.
 */
package net.sytavex.clouddisk.popwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.sytavex.clouddisk.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * A list of choices at the bottom of the screen, with a cancel row.
 */
public class SlideFromBottomPopup extends BasePopupWindow {
    private RecyclerView rv;
    private OnItemClickListener onItemClickListener;

    public SlideFromBottomPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.cl_pop_slide_from_bottom);
        // rv is assigned only here, so setListData works only after the content view has been
        // created.
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void setListData(List<String> list) {
        // Each call replaces the adapter, so the list shows only the latest data.
        rv.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cl_item_pop_text, list) {
            @Override
            protected void convert(final BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_item, item);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it may be set before or after the
                        // data; with none set, a tap does nothing and the popup stays open.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, helper.getAdapterPosition());
                        }
                    }
                });
            }
        });
    }

    public void setOnItemCliclListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
