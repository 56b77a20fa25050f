/*
 * Shows a popup list of four pen colors and reports the one tapped. onCreateContentView inflates
 * the layout, builds the color list, then binds it to a RecyclerView whose rows draw each color as
 * a rounded swatch. Tapping a row passes the color int to the optional listener and closes the
 * popup.
 */
package net.sytavex.record.popwindow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.record.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 批改纠错时选择笔的颜色PopWindow
 */
public class ChoosePenColorPopWindow extends BasePopupWindow {

    private RecyclerView rv;
    private List<Integer> colorList;
    /**
     * Optional; without it, a tap only dismisses the popup.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ChoosePenColorPopWindow(Context context) {
        super(context);
        //默认是有背景的，现在去除其背景
        setBackground(0);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.re_pop_choose_pen_color);
        rv = view.findViewById(R.id.rv);

        // initColor must run first because the adapter is created with colorList.
        initColor();
        initRecyclerView();

        return view;
    }

    /**
     * 初始颜色数据
     */
    private void initColor() {
        colorList = new ArrayList<>();
        colorList.add(ContextCompat.getColor(getContext(), R.color.re_pen_color_black));
        colorList.add(ContextCompat.getColor(getContext(), R.color.re_pen_color_yellow));
        colorList.add(ContextCompat.getColor(getContext(), R.color.re_pen_color_blue));
        // A literal ARGB int, unlike the three resource colors resolved through the context.
        colorList.add(0xFFFF0000);
    }

    /**
     * 初始化颜色选择栏
     */
    private void initRecyclerView() {
        
        rv.setAdapter(new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.re_pop_color_item, colorList) {
            @Override
            protected void convert(BaseViewHolder helper, final Integer item) {

                // Builds a new drawable on each bind, with a fixed 60-pixel corner radius filled
                // with the item's color.
                GradientDrawable mDrawable = new GradientDrawable();
                mDrawable.setCornerRadius(60);
                mDrawable.setColor(item);
                helper.<AppCompatTextView>getView(R.id.tv_item).setBackgroundDrawable(mDrawable);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item);
                        }

                        // Dismisses after notifying, so the listener runs while the popup is still
                        // showing.
                        dismiss();
                    }
                });

            }
        });

        // The default LinearLayoutManager stacks the swatches vertically.
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public interface OnItemClickListener {

        void onItemClick(int color);

    }

}
