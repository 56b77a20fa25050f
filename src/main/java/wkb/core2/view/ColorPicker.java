/*
 * A text-editing toolbar of colour swatches and a size slider, bound to one TextareaView. show
 * must come before any swatch click or slider change, because it sets the text view and config
 * that both use. It seeds config with the text's current colour under action 300003, ticks the
 * matching swatch and sets the slider from the text size.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Config;
import wkb.core2.util.DisplayUtil;

public class ColorPicker extends LinearLayout {
    private TextareaView mTextareaView;
    private Config config;
    private LinearLayout mEditableTabr;


    private SeekBar seekBar;
    private LinearLayout mTbarColors;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_colorpicker_, this, true);
        mEditableTabr = (LinearLayout) findViewById(R.id.editable_tabr);
        this.mEditableTabr.setBackgroundDrawable(WkbCore.INSTANCE.getResources().getDrawable(R.drawable.view_border_none));

        mTbarColors = (LinearLayout) findViewById(R.id.tbar_ft_colors);

        // Touches that reach the colour row itself and not a swatch stop here instead of passing
        // to views underneath.
        mTbarColors.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.seekBar = (SeekBar) findViewById(R.id.editable_size);
    }

    public void show(TextareaView textareaView) {
        this.config = WkbCore.INSTANCE.getConfig();
        this.mTextareaView = textareaView;
        this.config.setPenColor(300003, mTextareaView.getEditText().getCurrentTextColor());
        colorsEventBind(mTbarColors);
        // The slider is text size in dp minus 10, so 24dp text gives progress 14. The listener is
        // attached afterwards, so on the first show this setProgress does not resize the text.
        seekBar.setProgress(DisplayUtil.px2dip(textareaView.getEditText().getTextSize()) - 10);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        this.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int width = this.getWidth();
        // Width is 0 before the first layout pass. After that the bar is centred: on a 1080px
        // screen a 400px bar gets leftMargin 340.
        if (width == 0) {//初始化时，width为0
            layoutParams.leftMargin = 0;
        } else {//其它为居中显示
            layoutParams.leftMargin = this.config.getScreenWidth() / 2 - width / 2;
        }
        layoutParams.topMargin = 0;

        this.setLayoutParams(layoutParams);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * Every child of parent must be a ColorIcon. Each becomes a square as tall as the empty
     * drawable, and listeners are bound again on every show.
     */
    private void colorsEventBind(ViewGroup parent) {
        int widgetNum = parent.getChildCount();
        Bitmap bmp = BitmapFactory.decodeResource(WkbCore.INSTANCE.getResources(), R.drawable.empty);
        int size = bmp.getHeight();
        bmp.recycle();
        for (int i = 0; i < widgetNum; i++) {
            final ColorIcon colorIcon = (ColorIcon) parent.getChildAt(i);
            LayoutParams lp =
                    new LayoutParams(size, size);
            lp.setMargins(20, 0, 0, 0);
            colorIcon.setLayoutParams(lp);
            // A swatch is ticked only when its colour equals the stored colour exactly.
            if (colorIcon.getValue() == config.getPenColor(300003)) {
                colorIcon.setChecked(true);
            } else {
                colorIcon.setChecked(false);
            }
            colorIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colour is stored under the current action type, not under 300003.
                    config.setPenColor(CanvasUtils.getInstance().getActionType(), colorIcon.getValue());
                    mTextareaView.setTextColor(colorIcon.getValue());
                    int widgetNum = mTbarColors.getChildCount();
                    for (int i = 0; i < widgetNum; i++) {
                        // This loop variable shadows the captured swatch; the setChecked after the
                        // loop ticks the clicked swatch, leaving exactly one ticked.
                        ColorIcon colorIcon = (ColorIcon)mTbarColors.getChildAt(i);
                        colorIcon.setChecked(false);
                    }
                    colorIcon.setChecked(true);
                }
            });
        }
    }

    // 监听滚动条
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Adds back the offset of 10, so progress 14 gives size 24.
            mTextareaView.setTextSize(seekBar.getProgress() + 10);
        }
    };
}
