package wkb.core2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import wkb.core2.R;
import wkb.core2.WkbCore;

/**
 * The box the text tool types into: an EditText in a framed area. Once committed the text is
 * drawn on the board from getStaticLayout(), laid out at the area's width; the EditText has no
 * padding so both place the text alike.
 */
public class TextareaView extends FrameLayout {
    private static final int DEFAULT_TEXT_SIZE = 24;
    private EditText editText;

    public TextareaView(Context context) {
        super(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(1, Color.GRAY);
        setBackground(frame);
    }

    /**
     * A new empty box in the text colour last chosen.
     */
    public void init() {
        EditText text = new EditText(getContext());
        text.setBackground(null);
        text.setPadding(0, 0, 0, 0);
        text.setGravity(Gravity.TOP | Gravity.START);
        text.setTextColor(WkbCore.INSTANCE.getConfig().getPenColor(300003));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
        init(text);
    }

    /**
     * Takes over the EditText of a text being edited again, with its text, colour and size.
     */
    public void init(EditText from) {
        if (from.getParent() != null) ((ViewGroup) from.getParent()).removeView(from);
        editText = from;
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A text read from a project: textSize is in sp, rect its place on the board.
     */
    public void init(String text, int color, float textSize, RectF rect) {
        if (editText == null) init();
        editText.setText(text);
        editText.setTextColor(color);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setDirtyRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public EditText getEditText() {
        return editText;
    }

    public StaticLayout getStaticLayout() {
        TextPaint paint = new TextPaint(editText.getPaint());
        paint.setColor(editText.getCurrentTextColor());
        return new StaticLayout(getValue(), paint, layoutWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    /**
     * Moves the area; the text reflows to the new width.
     */
    public void setDirtyRect(float left, float top, float right, float bottom) {
        layout((int) left, (int) top, (int) right, (int) bottom);
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * size is in dip, as the colour bar's seek bar gives it.
     */
    public void setTextSize(int size) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * The laid-out width, before the first layout the width asked for, else the default one.
     */
    private int layoutWidth() {
        if (getWidth() > 0) return getWidth();
        if (getLayoutParams() != null && getLayoutParams().width > 0) return getLayoutParams().width;
        return (int) WkbCore.INSTANCE.getResources().getDimension(R.dimen.textarea_default_width);
    }
}
