package wkb.core2.view;

import android.content.Context;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The box the text tool types into.
 * Form for the text issue: the members the board calls, over a plain EditText.
 */
public class TextareaView extends FrameLayout {
    private EditText editText;

    public TextareaView(Context context) {
        super(context);
    }

    public void init() {
        init(new EditText(getContext()));
    }

    public void init(EditText from) {
        editText = from;
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(String text, int color, float textSize, RectF rect) {
        init();
        editText.setText(text);
        editText.setTextColor(color);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setDirtyRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public EditText getEditText() {
        return editText;
    }

    public StaticLayout getStaticLayout() {
        int width = Math.max(1, getWidth());
        return new StaticLayout(getValue(), editText.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    public void setDirtyRect(float left, float top, float right, float bottom) {
        layout((int) left, (int) top, (int) right, (int) bottom);
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setTextSize(int size) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
