// Stand-in for BasePopup's BasePopupWindow (razerdp.basepopup): a popup on android.widget.PopupWindow
// whose content comes from onCreateContentView, shown in the window or next to an anchor view.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow popup;
    private int gravity = Gravity.CENTER;
    private int offsetX, offsetY;

    /** Builds the content at once, through onCreateContentView; its layout size is the popup's. */
    public BasePopupWindow(Context context) {
        this.context = context;
        View content = onCreateContentView();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        popup = new PopupWindow(content, lp == null ? wrap : lp.width, lp == null ? wrap : lp.height, true);
        popup.setOutsideTouchable(true);
        setBackground(0);
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public Context getContext() {
        return context;
    }

    /** The drawable behind the content; 0 is none. */
    public void setBackground(int drawableId) {
        popup.setBackgroundDrawable(drawableId == 0 ? new ColorDrawable(Color.TRANSPARENT) : ContextCompat.getDrawable(context, drawableId));
    }

    /** Where it shows: in the window, or (with an anchor) on that side of the anchor. */
    public void setPopupGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void showPopupWindow() {
        View root = ((android.app.Activity) context).getWindow().getDecorView();
        popup.showAtLocation(root, gravity, offsetX, offsetY);
    }

    /** BOTTOM puts it below the anchor, TOP above; LEFT ends it at the anchor's left edge, RIGHT starts it at the right edge. */
    public void showPopupWindow(View anchor) {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int x = h == Gravity.LEFT ? -content.getMeasuredWidth() : h == Gravity.RIGHT ? anchor.getWidth()
                : (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? -anchor.getHeight() - content.getMeasuredHeight() : 0;
        popup.showAsDropDown(anchor, x + offsetX, y + offsetY);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
