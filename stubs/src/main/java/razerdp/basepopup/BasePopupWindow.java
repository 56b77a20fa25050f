// Stand-in for BasePopup's BasePopupWindow (razerdp.basepopup): a PopupWindow holding the view the
// subclass creates in onCreateContentView.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow popupWindow;
    private int gravity = Gravity.NO_GRAVITY;
    private int offsetX;
    private int offsetY;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(onCreateContentView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public Context getContext() {
        return context;
    }

    /** 0 shows no background behind the content. */
    public void setBackground(int drawableRes) {
        Drawable background = drawableRes == 0 ? new ColorDrawable(0) : ContextCompat.getDrawable(context, drawableRes);
        popupWindow.setBackgroundDrawable(background);
    }

    public void setPopupGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Next to the anchor, placed by the popup gravity and offsets. */
    public void showPopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor, offsetX, offsetY, gravity);
    }

    /** In the middle of the screen. */
    public void showPopupWindow() {
        View root = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(root, Gravity.CENTER, offsetX, offsetY);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
