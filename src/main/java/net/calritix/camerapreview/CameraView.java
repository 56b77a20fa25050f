/*
 * Shows a camera preview in a floating window inside a parent FrameLayout, with buttons to close
 * it, switch cameras and toggle full-screen. show creates a render for params.renderType, sizes
 * the window and makes it visible; buttons and touches rely on the render and params set there.
 * The params object is updated in place: dragging and corner-resizing write position and size into
 * it, zoomIn restores from it, and hide passes it to the listener. The buttons hide after a spell
 * without touches and reappear on the next one.
 */
package net.calritix.camerapreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.calritix.alertdialog.R;
import net.calritix.camerapreview.listener.CameraPreviewListener;
import net.calritix.listener.OnOperateListener;

public class CameraView extends FrameLayout {
    //接口持有
    private CameraPreviewListener cameraPreviewListener;
    //全局上下文
    private Context mContext;
    private OnOperateListener onOperateListener;

    //用户控件
    private FrameLayout previewImageWrapper;
    private LinearLayout previewOptions;
    private ImageView close;
    private ImageView swap;
    private ImageView scale;

    /**
     * Replaced on every show; hide and swapCamera dereference it, so neither may run before the
     * first show.
     */
    private Render render;
    private CameraPreviewParams params;

    private boolean visibility;
    /**
     * Native size of the active camera's preview, re-read by checkPreviewSize before each layout
     * calculation because swapping cameras changes which pair applies.
     */
    private int previewWidth;
    private int previewHeight;
    //记录按钮高度
    private int previewButtonsHeight;

    /**
     * Shared by all four buttons and dispatched by view id. The scale button flips isFullScreen in
     * params before calling scale, so a later show keeps the chosen mode.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.preview_close){
                hide();
            }else if(id == R.id.preview_swap){
                try {
                    swapCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(id == R.id.preview_scale){
                params.isFullScreen = !params.isFullScreen;
                scale(params.isFullScreen);
            }else if(id == R.id.preview_cut){
            }
        }
    };

    public CameraView(Context context) {
        super(context);
        initView(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The old render is stopped and its view removed before a new one fills the wrapper. initUI
     * casts this view's layout params to FrameLayout's, so the view must already sit in a
     * FrameLayout. An unknown renderType gives a null render that fails at getView, and an
     * exception from render.show leaves the view hidden.
     */
    public void show(CameraPreviewParams params) throws Exception {
        this.params =params;
        if(render != null) {
            render.hide();
        }
        previewImageWrapper.removeAllViews();

        render = CameraRenderFactory.getRender(previewImageWrapper.getContext(), this.params.renderType);
        previewImageWrapper.addView(render.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        render.show(this.params);

        initUI();
        scale(this.params.isFullScreen);

        this.setVisibility(View.VISIBLE);

        visibility = true;
    }

    /**
     * The params passed to the listener hold the position and size left by the latest drag or
     * resize.
     */
    public void hide() {
        this.setVisibility(View.GONE);
        render.hide();
        visibility = false;
        previewImageWrapper.removeAllViews();
        if(cameraPreviewListener != null){
            cameraPreviewListener.onParamsChange(params);
        }
    }

    private void initView(Context context){
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_camera_, this, true);
        this.setVisibility(View.GONE);
        visibility = false;

        previewImageWrapper = (FrameLayout)findViewById(R.id.preview_image_wrapper);
        previewOptions = (LinearLayout)findViewById(R.id.preview_options);
        close = (ImageView)findViewById(R.id.preview_close);
        close.setOnClickListener(onClickListener);
        swap = (ImageView)findViewById(R.id.preview_swap);
        swap.setOnClickListener(onClickListener);
        scale = (ImageView)findViewById(R.id.preview_scale);
        scale.setOnClickListener(onClickListener);
        ImageView cut = (ImageView)findViewById(R.id.preview_cut);
        cut.setOnClickListener(onClickListener);

        // Hides the buttons when onNoOperate fires; onOperate is called from initUI and on every
        // touch.
        onOperateListener = new OnOperateListener(2000) {
            @Override
            public void onNoOperate() {
                showOptions(false);
            }
        };
    }

    private void checkPreviewSize() {
        if(params.showFrontCamera){
            previewWidth = params.frontPreviewWidth;
            previewHeight = params.frontPreviewHeight;
        }else{
            previewWidth = params.previewWidth;
            previewHeight = params.previewHeight;
        }
    }

    /**
     * Without a stored width, the window takes a third of the wrapper width, divided as integers
     * first, and its height follows the preview ratio. With a 1080 px wrapper and a 640 by 480
     * preview, the width is 360 and the height is 480 × 360 / 640 = 270. Both are written back to
     * params for zoomIn.
     */
    private void initUI() {
        checkPreviewSize();
        LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        layoutParams.leftMargin = params.left;
        layoutParams.topMargin = params.top;
        float newWidth = 0;
        if(params.width == 0){
            newWidth =  params.wrapperWidth / 3;
        }else{
            newWidth = params.width;
        }
        // The surface and GL renders learn the preview size once their surface exists: 4:3 till then.
        float newHeight = previewWidth == 0 ? newWidth * 3 / 4 : previewHeight * (newWidth / previewWidth);
        params.width = layoutParams.width = (int)newWidth;
        params.height = layoutParams.height = (int)newHeight;
        this.setLayoutParams(layoutParams);

        previewButtonsHeight = getViewHeight(previewOptions);

        scale.setImageResource(params.isFullScreen ? R.drawable.camera_zoom_in : R.drawable.camera_zoom_out);

        showOptions(true);
        onOperateListener.onOperate();
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space in the layout, so hiding them shifts
     * nothing.
     */
    private void showOptions(boolean isVisible){
        previewOptions.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


    public void swapCamera() throws Exception {
        render.hide();
        params.showFrontCamera = !params.showFrontCamera;
        render.show(params);
    }

    public void scale(boolean isFullScreen) {
        if(isFullScreen){
            zoomOut();
        }else{
            zoomIn();
        }
    }

    /**
     * Fits the preview inside the wrapper without cropping and centers it. For a 1080 by 1920
     * wrapper and a 640 by 480 preview, the height is 480 × 1080 / 640 = 810. That is under 1920,
     * so the window is 1080 by 810 with a top margin of 555. The params are left untouched for
     * zoomIn.
     */
    private void zoomOut(){
        checkPreviewSize();
        LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        float wrapperWidth = params.wrapperWidth;
        float wrapperHeight = params.wrapperHeight;
        float newHeight = previewHeight * wrapperWidth / previewWidth;
        if(newHeight < wrapperHeight){
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = (int)((wrapperHeight - newHeight) / 2);
            layoutParams.width = (int)wrapperWidth;
            layoutParams.height = (int)newHeight;
        }else{
            float tempWidth = previewWidth * wrapperHeight / previewHeight;
            layoutParams.leftMargin = (int)((wrapperWidth - tempWidth) / 2);
            layoutParams.topMargin = 0;
            layoutParams.width = (int)tempWidth;
            layoutParams.height = (int)wrapperHeight;
        }
        this.setLayoutParams(layoutParams);
        scale.setImageResource(R.drawable.camera_zoom_in);
    }

    private void zoomIn(){
        checkPreviewSize();
        LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        layoutParams.leftMargin = params.left;
        layoutParams.topMargin = params.top;
        layoutParams.width = params.width;
        layoutParams.height = params.height;

        this.setLayoutParams(layoutParams);
        scale.setImageResource(R.drawable.camera_zoom_out);
    }

    public void setCameraPreviewListener(CameraPreviewListener cameraPreviewListener){
        this.cameraPreviewListener = cameraPreviewListener;
    }

    public void canvasAspectratioChange(){
    }

    /**
     * Starts true, so a request for vertical is a no-op until the buttons have first been switched
     * to horizontal.
     */
    private boolean isVertical = true;
    /**
     * The same three views are removed and re-added, so their click listeners survive; the
     * horizontal order is the vertical one reversed.
     */
    private void changeButtonsLayout(boolean isVertical){
        if(this.isVertical == isVertical){
            return;
        }else{
            this.isVertical = isVertical;
        }
        previewOptions.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        previewOptions.removeAllViews();
        if(isVertical){
            previewOptions.addView(close);
            previewOptions.addView(swap);
            previewOptions.addView(scale);
        }else{
            previewOptions.addView(scale);
            previewOptions.addView(swap);
            previewOptions.addView(close);
        }
    }

    private int getViewWidth(LinearLayout l){
        int w = LinearLayout.LayoutParams.WRAP_CONTENT;
        int h = LinearLayout.LayoutParams.WRAP_CONTENT;
        l.measure(w, h);
        return l.getMeasuredWidth();
    }

    private int getViewHeight(LinearLayout l){
        int w = LinearLayout.LayoutParams.WRAP_CONTENT;
        int h = LinearLayout.LayoutParams.WRAP_CONTENT;
        l.measure(w, h);
        return l.getMeasuredHeight();
    }

    /**
     * Every event is consumed. Any touch on a shown view brings the buttons back; in full-screen
     * mode, dragging and resizing are off.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!visibility){
            return true;
        }
        showOptions(true);
        onOperateListener.onOperate();
        if(params.isFullScreen){
            return true;
        }
        final float x = event.getX(0);
        final float y = event.getY(0);

        // ACTION_DOWN records where the gesture starts and which corner it hit; each ACTION_MOVE
        // passes the delta from the previous event to moveTo.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                mLastTouchX = x;
                mLastTouchY = y;
                mLastDownX = x;
                mLastDownY = y;
                inCorner = inCorner(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                moveTo(dx, dy);
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            }
        }
        return true;
    }

    /**
     * Pointer positions in this view's coordinates, from the previous event and from ACTION_DOWN;
     * inCorner is the corner code found at ACTION_DOWN, where 2 means resize.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private float mLastDownX;
    private float mLastDownY;
    private int inCorner = -1;

    /**
     * A touch that began in the bottom-right corner resizes: width grows by dx and height follows
     * the preview ratio. So 360 + 40 with a 640 by 480 preview gives 400 by 300. The step is
     * dropped if the window would leave the wrapper, exceed the native preview size or fall below
     * minWidth.
     */
    private void moveTo(float dx, float dy){
        checkPreviewSize();
        LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        float maxX = (float) params.wrapperWidth - layoutParams.width;
        float maxY = (float) params.wrapperHeight - layoutParams.height;
        float rlMargin = layoutParams.leftMargin;
        float rtMargin = layoutParams.topMargin;
        float rWidth = layoutParams.width;
        float rHeight = layoutParams.height;

        float ratio = (float)previewHeight / previewWidth;
        if(inCorner == 2){
            rWidth += dx;
            rHeight = rWidth * ratio;
            int min = params.minWidth;
            if(rlMargin + rWidth > params.wrapperWidth ||
                    rtMargin + rHeight > params.wrapperHeight ||
                    rWidth > previewWidth || rHeight > previewHeight){
                return;
            }
            if(rWidth < min || rHeight < min * ((float)previewHeight / previewWidth)){
                return;
            }
        }else{
            // mLastTouchX + dx is the current x, so the margin shifts by the pointer's distance
            // from its down point within the view. Because the view follows the finger, this stays
            // a small per-event offset.
            rlMargin = rlMargin + mLastTouchX + dx - mLastDownX;
            rtMargin = rtMargin + mLastTouchY + dy - mLastDownY;
        }

        // Margins are clamped to keep the window inside the wrapper, using the size from before
        // this step.
        rlMargin = rlMargin < 0 ? 0 : rlMargin;
        rlMargin = rlMargin > maxX ? maxX : rlMargin;
        rtMargin = rtMargin < 0 ? 0 : rtMargin;
        rtMargin = rtMargin > maxY ? maxY : rtMargin;
        params.left = layoutParams.leftMargin = (int)rlMargin;
        params.top = layoutParams.topMargin = (int)rtMargin;
        params.width = layoutParams.width = (int)rWidth;
        params.height = layoutParams.height = (int)rHeight;
        this.setLayoutParams(layoutParams);
        if(inCorner == 2){
            // Buttons stack vertically only when the window is more than 50 px taller than the
            // measured button column.
            changeButtonsLayout(rHeight > previewButtonsHeight + 50);
        }
    }

    //四个点的判断
    private int inCorner(float x, float y){
        LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        float width = layoutParams.width;
        float height = layoutParams.height;
        float t = 100;
        // Codes the touch as 0 top-left, 1 top-right, 2 bottom-right or 3 bottom-left, each within
        // 100 px of both edges, and -1 otherwise. In a window under 200 px the zones overlap, and
        // the earlier test wins.
        if (x < t && y < t) {
            return 0;
        } else if (width - x < t && y < t) {
            return 1;
        } else if (width - x < t && height - y < t) {
            return 2;
        } else if (x < t && height - y < t) {
            return 3;
        } else {
            return -1;
        }
    }

    /**
     * super.onMeasure runs last, so its measurement replaces the one set from the raw specs.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
