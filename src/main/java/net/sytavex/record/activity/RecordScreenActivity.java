package net.sytavex.record.activity;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.router.facade.annotation.RouteNode;

import net.sytavex.record.R;
import net.sytavex.record.popwindow.ChoosePenColorPopWindow;
import net.sytavex.record.view.RecordActionButton;

import wkb.core2.export.Wkb;

/**
 * 录屏：白板铺满底部工具栏以上的区域
 */
@RouteNode(path = "/recordscreen", desc = "白板录屏")
public class RecordScreenActivity extends BaseActivity {
    private static final String WKB_ID = "recordscreen";

    private FrameLayout flBoard;
    private RecordActionButton rabPenColor;
    private boolean boardReady;

    @Override
    protected int getLayoutResId() {
        return R.layout.re_act_record_screen;
    }

    @Override
    protected void initView() {
        flBoard = findViewById(R.id.fl_board);
        rabPenColor = findViewById(R.id.rab_pen_color);
        Wkb.bind(WKB_ID);
        // The board needs the container's size, so it is built after the first layout.
        flBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (boardReady || flBoard.getWidth() == 0) return;
                boardReady = true;
                flBoard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initBoard(flBoard.getWidth(), flBoard.getHeight());
            }
        });
        rabPenColor.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                choosePenColor(view);
            }
        });
    }

    private void initBoard(int width, int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Wkb.init(this, flBoard, dm.widthPixels, dm.heightPixels, width, height, width, height, new Handler());
        rabPenColor.setColor(Wkb.getPenColor());
    }

    private void choosePenColor(View anchor) {
        ChoosePenColorPopWindow popWindow = new ChoosePenColorPopWindow(this);
        popWindow.setOnItemClickListener(new ChoosePenColorPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int color) {
                Wkb.setPenColor(color);
                rabPenColor.setColor(color);
            }
        });
        popWindow.showPopupWindow(anchor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Wkb.unbind(WKB_ID);
    }
}
