/*
 * Builds the whiteboard's root layer stack by inflating the base layout into itself and adding a
 * movable layer, a camera preview, a pointer and a cursor, each tagged with a string. Children
 * added later draw on top, so the cursor is topmost. Only the movable layer starts visible. Once
 * the tree is complete, it is handed with the Handler to CanvasUtils.
 */
package wkb.core2.view;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.calritix.camerapreview.CameraView;

import wkb.core2.R;
import wkb.core2.canvas.CanvasUtils;

public class CanvasBaseContainer extends FrameLayout {
    private CanvasBaseContainer mBaseView;
    private Handler mHandler;

    public CanvasBaseContainer(ViewGroup parent, Handler handler) {
        super(parent.getContext(), null);
        mHandler = handler;
        // With attachToRoot set, inflate returns the root, so mBaseView is this container itself.
        mBaseView = (CanvasBaseContainer) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_base_container, this, true);
        initView();
    }

    private void initView() {
        this.setBackgroundColor(Color.WHITE);

        MovableFrameLayout movableView = (MovableFrameLayout) View.inflate(mBaseView.getContext(), R.layout.view_movable_framelayout, null);
        movableView.setTag("VIEW_TAG_MOVABLEVIEW");
        mBaseView.addView(movableView);

        CameraView cameraView = (CameraView) View.inflate(mBaseView.getContext(), R.layout.view_camera, null);
        cameraView.setTag("VIEW_TAG_CAMERAVIEW");
        mBaseView.addView(cameraView);
        cameraView.setVisibility(GONE);

        PointerView pointerView = (PointerView) View.inflate(mBaseView.getContext(), R.layout.view_pointer, null);
        pointerView.setTag("VIEW_TAG_POINTERVIEW");
        mBaseView.addView(pointerView);
        pointerView.setVisibility(GONE);

        CursorView cursorView = new CursorView(mBaseView.getContext(), null);
        cursorView.setTag("VIEW_TAG_CUSORVIEW");
        mBaseView.addView(cursorView);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The cursor defaults to the bottom-right corner until it is moved with layout().
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        cursorView.setLayoutParams(lp);
        cursorView.setVisibility(GONE);

        // Runs last so the helper receives the container with all tagged children in place.
        CanvasUtils.getInstance().initialization(mBaseView, mHandler);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured size again, so FrameLayout's result is the one that
        // stands.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
