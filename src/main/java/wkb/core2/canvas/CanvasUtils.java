/*
 * Turns touch and pen-board input into whiteboard drawing actions and keeps a paged document of
 * those actions, with image, text, PDF, media and tag layers on top. CanvasView hands every touch
 * and draw call to this class through TouchDelegate. onTouch routes each event by the current
 * actionType into touchDown, touchMove and touchUp. Those build or change currAction and commit
 * finished actions to the current Page of pages, drawing them into an offscreen cache bitmap that
 * onDraw copies to the screen. Page moves, undo steps, selection, crop and multi-select all share
 * currAction, selectedActionList, the cache bitmap and the needUpdated flag. One instance is kept
 * per WkbCore instance id, and initialization must run first because it finds the views and
 * creates pages and mPdf.
 */
package wkb.core2.canvas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.calritix.camerapreview.CameraPreviewParams;
import net.calritix.camerapreview.CameraView;
import net.calritix.camerapreview.listener.CameraPreviewListener;
import net.calritix.listener.OnLongPressListener;
import net.calritix.mp3player.MP3Info;
import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp3player.UIMP3Player;
import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;

import wkb.core2.R;
import wkb.core2.WkbConfig;
import wkb.core2.WkbCore;
import wkb.core2.canvas.action.Angle;
import wkb.core2.canvas.action.Arrow;
import wkb.core2.canvas.action.Axis;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.Bubble;
import wkb.core2.canvas.action.Circle;
import wkb.core2.canvas.action.Cone;
import wkb.core2.canvas.action.Crop;
import wkb.core2.canvas.action.Cube;
import wkb.core2.canvas.action.Curve;
import wkb.core2.canvas.action.Cylinder;
import wkb.core2.canvas.action.DottedLine;
import wkb.core2.canvas.action.DottedStraight;
import wkb.core2.canvas.action.Ellipse;
import wkb.core2.canvas.action.Eraser;
import wkb.core2.canvas.action.ImageAction;
import wkb.core2.canvas.action.IsoscelesRightTriangle;
import wkb.core2.canvas.action.IsoscelesTriangle;
import wkb.core2.canvas.action.Line;
import wkb.core2.canvas.action.MarkLine;
import wkb.core2.canvas.action.MultiSelection;
import wkb.core2.canvas.action.Parabola;
import wkb.core2.canvas.action.Parallelogram;
import wkb.core2.canvas.action.Pen;
import wkb.core2.canvas.action.Polygon;
import wkb.core2.canvas.action.Rainbow;
import wkb.core2.canvas.action.Rectangle;
import wkb.core2.canvas.action.RegularTriangle;
import wkb.core2.canvas.action.Rhombus;
import wkb.core2.canvas.action.RightTriangle;
import wkb.core2.canvas.action.SmartLine;
import wkb.core2.canvas.action.Square;
import wkb.core2.canvas.action.Star;
import wkb.core2.canvas.action.Straight;
import wkb.core2.canvas.action.TextAction;
import wkb.core2.canvas.action.tools.ProjectManager;
import wkb.core2.export.Config;
import wkb.core2.export.ProjectBean;
import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.export.Type;
import wkb.core2.export.Wkb;
import wkb.core2.export.WritingBoardEvent;
import wkb.core2.listener.OnContinuousClickListener;
import wkb.core2.listener.OnDrawingListener;
import wkb.core2.listener.OnJsCompleteListener;
import wkb.core2.project.ProjectUtil;
import wkb.core2.util.BitmapUtil;
import wkb.core2.util.ImageFilterUtils;
import wkb.core2.util.ImageLoader;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;
import wkb.core2.util.StringUtils;
import wkb.core2.util.UIHelper;
import wkb.core2.view.CanvasBaseContainer;
import wkb.core2.view.CanvasView;
import wkb.core2.view.ColorPicker;
import wkb.core2.view.CursorView;
import wkb.core2.view.MovableFrameLayout;
import wkb.core2.view.PointerView;
import wkb.core2.view.SuperMediaPlayer;
import wkb.core2.view.SuperVVTageView;
import wkb.core2.view.TextareaView;

/**
 * @Description: 画布工具类
 */

public class CanvasUtils implements TouchDelegate {

    /**
     * Root container. initialization finds the other views in it by tag, and its drawing cache is
     * read for crops, thumbnails and colour picking.
     */
    private CanvasBaseContainer canvasBaseContainer;
    /**
     * Holds the CanvasView plus the image views, text areas and PDF view that are added as
     * children; clearImages removes every child except the CanvasView.
     */
    private MovableFrameLayout movableFrameLayout;
    private CanvasView canvasView;
    private CameraView cameraView;
    private PointerView pointerView;
    private CursorView cursorView;
    /**
     * Current tool code, switched on by touchDown, touchMove, touchUp and onDraw. It starts as,
     * and reset restores, 100002, the line tool by the code's own comment in touchDown.
     */
    private int actionType = 100002;  //当前画笔类型
    /**
     * Previous touch point, written at the end of every touchDown, touchMove and touchUp;
     * dragObject and multiSelectMove take their deltas from it.
     */
    private float lastX, lastY;
    /**
     * Created together with the cache bitmap in ensureCacheBitmap and used only to copy that
     * bitmap onto the view canvas.
     */
    private Paint paint;
    private ImageFilterUtils imageFilterUtils;
    private Pages pages;
    /**
     * Held only by turn2Page, so two page jumps cannot interleave their preChangePage, page switch
     * and redraw.
     */
    private Lock pageLock = new ReentrantLock();
    /**
     * Set in initialization; when null, every updateUI call returns without sending.
     */
    private Handler canvasEventHandler;//画布触屏事件发生时用于通知外部的Handler
    /**
     * Clicks counted for the text tool; the delayed runnable in touchDown reads this count and
     * resets it to 0.
     */
    private int mCountClick = 0;
    /**
     * Time of the latest text-tool touch; a delayed runnable acts only if no later touch has
     * overwritten it.
     */
    private long mLastClick;

    /**
     * Starts at -1; setBackgroundColor stores the colour here, and setBackgroundResource sets it
     * to transparent.
     */
    private int mBackgroundColor = -1;
    private int mBackgroundResid;

    /**
     * Holds the aspect code last given to setCanvasAspectratio: 1, 43 or 169 for 1:1, 4:3 and
     * 16:9.
     */
    private int mCanvasAspectratio;// 画布比例

    private long mProjectId;
    private String mProjectGUID;
    private String mProjectName;

    /**
     * Used only when multiTouchWhenWriting is on: set by the first move of a gesture, after which
     * later moves go to either drawing or page panning; cleared on ACTION_UP.
     */
    private boolean touchMoving = false;
    /**
     * Set once a two-pointer move is seen in a deferred drawing gesture; while set, moves pan the
     * page and onDraw only shows the cache bitmap.
     */
    private boolean multiMoving = false;

    /**
     * Set when two fingers move in select mode; single-finger moves are then ignored until the
     * finger lifts, so a pinch does not end with a jump.
     */
    private boolean isSelectModeMultiTouch;
    /**
     * Set during a two-finger move on an image at a right angle after ten steps; it stops
     * actionMultiTranslate until the next touch down clears it.
     */
    private boolean isSelectModeMultiTouchLock = false;
    private boolean ignoreLongPress;
    /**
     * Held for the whole of the private onTouch, so finger and pen-board events are handled one at
     * a time.
     */
    private Lock touchLock = new ReentrantLock();

    private UIMP3Player mp3player;
    private SuperMediaPlayer superMediaPlayer;
    private SuperVVTageView superVVTageView;

    private ColorPicker colorPicker; //选择颜色

    /**
     * Action being drawn, or the one last selected, created or copied. Many methods check its type
     * code before casting it.
     */
    private BaseAction currAction;//当前操作
    /**
     * Actions captured by the multi-select frame; null or empty means no group is selected.
     */
    private List<BaseAction> selectedActionList;
    /**
     * Result of inCorner: -1 means the body of the action, 0 or more a corner used for resizing,
     * and below -1 the rotation area (see dragObject).
     */
    private int dragInCorner;
    /**
     * True while a text area is open for input; addText will not open a second one, and
     * hideTextarea closes it.
     */
    private boolean editModel; //编辑模式
    /**
     * Two-pointer ACTION_MOVE events since the last down; at 10 or more, together with an unscaled
     * page, the page scale is locked.
     */
    private int multiTouchStepCount;
    /**
     * When true, drawing tools hold back their touch down until the first move, so a two-finger
     * gesture can pan the page instead of drawing.
     */
    private boolean multiTouchWhenWriting;

    private OnContinuousClickListener onContinuousClickListener;

    /**
     * Canvas over cacheBitmap; committed actions are drawn here, and drawExistsActions repaints
     * the whole page into it.
     */
    private Canvas cacheCanvas;
    /**
     * Screen-sized ARGB_8888 bitmap holding every committed action of the current page; onDraw
     * copies it to the view.
     */
    private Bitmap cacheBitmap;
    /**
     * Set by invalidate; onDraw repaints the page into the cache only when it is set, then clears
     * it.
     */
    private AtomicBoolean needUpdated = new AtomicBoolean(false);
    /**
     * Held by onDraw, so one frame's cache copy and live stroke drawing are not interleaved with
     * another draw.
     */
    private ReentrantLock drawLock = new ReentrantLock();

    /**
     * Created in initialization; it holds both the image PDF and the animated slide views and
     * their size parameters.
     */
    private Pdf mPdf;

    private ProjectManager mProjectManager;

    private Config config;

    /**
     * Commits a curve that is still being drawn when the listener fires onAutoStop. touchDown for
     * the curve tool calls its onTouchDown, and touchUp calls its onTouchUp.
     */
    private OnDrawingListener mOnDrawCurveListener = new OnDrawingListener(1000) {
        @Override
        public void onAutoStop() {
            // Only an unfinished curve (200009) is committed: it stops drawing, is added to the
            // current page and is drawn into the cache.
            if (currAction != null && currAction.getActionType() == 200009 && currAction.isDrawing()) {
                ((Curve) currAction).setDrawing(false);
                pages.current().addAction(currAction);
                currAction.draw(cacheCanvas);
            }
        }
    };

    /**
     * Long presses found by the listener go to longPressObject, which opens the edit bar for an
     * already-selected object.
     */
    private OnLongPressListener onLongPressListener = new OnLongPressListener() {
        @Override
        public void onLongPress(float x, float y) {
            longPressObject(x, y);
        }
    };

    /**
     * Private; instances come only from CanvasUtilsHolder, one per instance id. The config is read
     * once here and shared by all settings methods.
     */
    private CanvasUtils() {
        config = WkbCore.INSTANCE.getConfig();
    }

    /**********************************PDF管理*************************************/

    private boolean pdfModel;

    /**
     * True only after an importPdf call has finished; both import paths clear it at the start and
     * set it at the end.
     */
    public boolean isPdfModel() {
        return pdfModel;
    }

    public Type getPdfType() {
        return mPdf.type();
    }

    public File getPdfFile() {
        return mPdf.getPdfFile();
    }

    public String getPPTPath() {
        return mPdf.getPPTPath();
    }

    /**
     * Rebuilds the document from an image-type PDF file: one page per PDF page, each tagged with
     * its PDF index. pdfModel stays false during the build so that nextPage is not held at the
     * last page and the page list can grow.
     */
    public void importPdf(final File f) throws Exception {
        pdfModel = false;
        clearAllPages();
        mPdf.init(f);
        final int totalPage = mPdf.pdfParams.totalPage;
        // Each nextPage lands on the next page, which gets PDF page index i; turn2Page(0) then
        // returns to the first page.
        for (int i = 0; i < totalPage; i++) {
            nextPage();
            pages.current().setPdfIndex(i);
        }
        turn2Page(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // Index 0 puts the PDF image view below the CanvasView and any object views in drawing
        // order; (-2, -2) is WRAP_CONTENT for both sides.
        movableFrameLayout.addView(mPdf.getImageView(), 0, layoutParams);

        // ret[0] is the shown width. Here the height is derived from it through the PDF aspect
        // ratio; for example width 1600 and ratio 1.6 give height 1000.
        int[] ret = UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, mPdf.pdfParams.aspectRatio);
        mPdf.pdfParams.showWidth = ret[0];
        mPdf.pdfParams.showHeight = (int) ((float) ret[0] / mPdf.pdfParams.aspectRatio);
        mPdf.load(pages.index());
        int aspectRatio;
        // Picks the 16:9 code when the page ratio is within 0.05 of 16/9 (about 1.778). For
        // example 1920x1080 gives 1.778 and the code 169, while 1024x768 gives 1.333 and the code
        // 43.
        if (Math.abs(16f / 9f - (float) mPdf.pdfParams.realWidth / (float) mPdf.pdfParams.realHeight) < 0.05f) {
            aspectRatio = 169;
        } else {
            aspectRatio = 43;
        }
        setCurrentCanvasAspectRatio(aspectRatio);
        updateUI(10014, aspectRatio);
        // Set last, so that the page moves during the build behave as they do outside PDF mode.
        pdfModel = true;
    }

    /**
     * Builds the document for an animated slide deck from the given page count, size and path
     * rather than from a file. The animated view is sized to the computed canvas size and inserted
     * below the canvas.
     */
    public void importPdf(final String uuid, int totalPage, int realWidth, int realHeight, String pptPath) {
        pdfModel = false;
        clearAllPages();
        mPdf.init(pptPath, uuid);
        mPdf.pdfParams.realWidth = realWidth;
        mPdf.pdfParams.realHeight = realHeight;
        mPdf.pdfParams.totalPage = totalPage;
        // For example 1280x720 gives 1.778, which feeds setCanvasProp and the 16:9 check below.
        mPdf.pdfParams.aspectRatio = (float) realWidth / (float) realHeight;
        int[] ret = UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, mPdf.pdfParams.aspectRatio);
        mPdf.pdfParams.showWidth = ret[0];
        mPdf.pdfParams.showHeight = ret[1];
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mPdf.pdfParams.showWidth,
                mPdf.pdfParams.showHeight);
        movableFrameLayout.addView(mPdf.getAnimPPTView(), 0, layoutParams);

        for (int i = 0; i < totalPage; i++) {
            nextPage();
            pages.current().setPdfIndex(i);
        }
        // PDF mode is still off here, so the page list and the animated view are moved to the
        // first page directly, as pptTrun2page does in PDF mode.
        turn2Page(0);
        // The animated view counts pages from 1, so page 0 of the page list matches step target 1.
        mPdf.toPage(1, null);
        int aspectRatio;
        if (Math.abs(16f / 9f - (float) mPdf.pdfParams.realWidth / (float) mPdf.pdfParams.realHeight) < 0.05f) {
            aspectRatio = 169;
        } else {
            aspectRatio = 43;
        }
        setCurrentCanvasAspectRatio(aspectRatio);
        updateUI(10014, actionType);
        pdfModel = true;
    }

    /**
     * pdf\图片调用此方法刷新画布
     */
    public void resize() {
        // In PDF mode the PDF view is resized first; the aspect ratio is then applied again
        // through Wkb, whose call is ignored in PDF mode by setCanvasAspectratio here.
        if (pdfModel) {
            // 调整PDF View尺寸
            resizePdf();
        }
        // 重新设置模式
        Wkb.setCanvasAspectratio(Wkb.getCanvasAspectratio(), false);

    }

    /**
     * 重新计算PDF尺寸
     */
    private void resizePdf() {
        // Recomputes the shown size for the current PDF type. Only the animated type stores the
        // new size in pdfParams; the image type only resizes its view.
        if (mPdf.type() == Type.IMAGEPDF) {
            int[] t = UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, mPdf.pdfParams.aspectRatio);
            int showWidth = t[0];
            int showHeight = t[1];
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(showWidth, showHeight);
            mPdf.getImageView().setLayoutParams(layoutParams);
        } else if (mPdf.type() == Type.ANIMPDF) {
            int[] t = UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, mPdf.pdfParams.aspectRatio);
            mPdf.pdfParams.showWidth = t[0];
            mPdf.pdfParams.showHeight = t[1];
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    mPdf.pdfParams.showWidth,
                    mPdf.pdfParams.showHeight);
            mPdf.getAnimPPTView().setLayoutParams(layoutParams);
        }
    }
    /**********************************PDF管理*************************************/

    /**********************************图片管理*************************************/

    /**
     * 添加图片
     *
     * @param uri
     * @return
     */
    public boolean addImage(Uri uri) {
        // Places the image at the top-left corner (0, 0).
        return addImage(uri, 0, 0);
    }

    /**
     * 添加图片
     *
     * @param uri
     * @param left
     * @param top
     * @return
     */
    public boolean addImage(Uri uri, float left, float top) {
        // Returns false only for a null uri; otherwise the image action is added at once and the
        // denoised copy is written later on another thread.
        if (uri == null) return false;

        //保存高清图片
        String denoisedPath = WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES + UUID.randomUUID() + ".gnp";
        Uri denoisedUri = Uri.parse("file://" + denoisedPath);
        Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), uri);
        // Caps both sides at 1920 before the bitmap is shown.
        bitmap = scaleBitmap(bitmap);

        //解析Bitmap
        addImgAction(bitmap, left, top, uri, denoisedUri, null);

        //保存降噪图片
        noiseReduction(uri, denoisedPath);
        return true;
    }

    /**
     * 添加图片
     *
     * @param bitmap
     * @param left
     * @param top
     * @return
     */
    public boolean addImage(Bitmap bitmap, float left, float top) {
        // No URL is recorded for a bitmap passed in directly.
        return addImage(bitmap, left, top, null);
    }

    /**
     * 添加图片
     *
     * @param bitmap
     * @param left
     * @param top
     * @param url
     * @return
     */
    private boolean addImage(Bitmap bitmap, float left, float top, String url) {
        // Saves the bitmap as a file, reloads it, adds it as an image action and starts denoising
        // from the saved file. The url is kept on the action when the bitmap came from
        // addImage(String, ...).
        if (bitmap == null) return false;
        //保存高清图片
        String savedPath = WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES + UUID.randomUUID() + ".gnp";
        Uri savedUri = Uri.parse("file://" + savedPath);
        String denoisedPath = WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES + UUID.randomUUID() + ".gnp";
        Uri denoisedUri = Uri.parse("file://" + denoisedPath);

        bitmap = scaleBitmap(bitmap);
        try {
            // Saved at quality 50 and decoded again, so the bitmap shown is the one stored on
            // disk; if saving or decoding throws, the scaled bitmap passed in is used instead.
            ImageUtils
                    .saveImageToSD(WkbCore.INSTANCE.getContext(), savedPath, bitmap,
                            50);
            bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), savedUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //解析Bitmap
        addImgAction(bitmap, left, top, savedUri, denoisedUri, url);
        //保存降噪图片
        noiseReduction(savedUri, denoisedPath);
        return true;
    }

    /**
     * 添加图片
     *
     * @param url
     * @param left
     * @param top
     * @return
     */
    public boolean addImage(final String url, final float left, final float top) {
        // Loads asynchronously and returns true at once, whatever the load gives; a null bitmap
        // from the loader adds nothing.
        new ImageLoader(new ImageLoader.StateListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                if (bitmap == null) return;
                addImage(bitmap, left, top, url);
            }
        }).load(url);
        return true;
    }

    /**
     * 将图片宽高限制在1920以内
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        // Keeps the aspect ratio while capping both sides at 1920. For 3840x2160: scale 0.5 and
        // scaled height 1080, so the factor is 0.5 and the result is 1920x1080. For 1000x4000:
        // scale 1, scaled height 4000, heightScale 0.48, so the result is 480x1920.
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (width > 1920f || height > 1920f) {
            float scale = 1;
            float heightScale = 1;
            if (width > 1920f) {
                scale = 1920f / width;
            }
            float scaledHeight = height * scale;
            if (scaledHeight > 1920f) {
                heightScale = 1920f / scaledHeight;
            }
            bitmap = ImageUtils.scaleBitmap(bitmap, scale * heightScale);
        }
        return bitmap;
    }

    /**
     * Creates the image action with its bitmap, both source uris and the optional url. It starts
     * in status tag_image_0, the high-definition mode of editImage, becomes currAction, is added
     * to the current page, and its view is placed at left/top offset by the page translation.
     */
    private void addImgAction(Bitmap bitmap, float left, float top, Uri uri, Uri uri2, String url) {
        ImageAction action = new ImageAction(movableFrameLayout.getContext());
        action.setImageBitmap(bitmap);
        action.setImageSrc(uri.toString());
        action.setImageSrc2(uri2.toString());
        action.setImageUrl(url);
        action.setImageStatus("tag_image_0");
        currAction = action;
        pages.current().addAction(currAction);
        currAction.draw(movableFrameLayout, left, top, pages.current().getTranslateX(), pages.current().getTranslateY());
    }

    /**
     * 图片降噪
     *
     * @param srcUri
     * @param dstPath
     */
    private void noiseReduction(final Uri srcUri, final String dstPath) {
        // Runs on a new thread: decodes the source, filters the bitmap in place, writes it to
        // dstPath at quality 100 and recycles it. Any failure is only printed, and the file is
        // then missing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //开始降噪
                try {
                    Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), srcUri);
                    imageFilterUtils.noiseReduction(bitmap);
                    ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), dstPath, bitmap, 100);
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 切换图片状态（高清、黑白、反色）
     *
     * @param tag
     */
    public void editImage(BaseAction action, String tag) {
        // Switches the image between its modes by reloading a source file. tag_image_0 decodes the
        // main source; tag_image_1 and tag_image_2 decode the denoised source and binarise or
        // invert it. Asking for the mode already shown returns early without redrawing. The action
        // must be an ImageAction or the cast throws.
        ImageView imageView = action.getImageView();
        if (imageView == null) return;
        ImageAction imageAction = (ImageAction) action;
        String imageStatus = imageAction.getImageStatus();
        String imageSrc = imageAction.getImageSrc();
        String imageSrc2 = imageAction.getImageSrc2();
        Bitmap bitmap;
        switch (tag) {
            case "tag_image_0"://高清
                if (imageStatus.equals("tag_image_0")) {
                    return;
                }
                // A null decode leaves the view and the status unchanged.
                bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(imageSrc));
                if (bitmap == null)
                    return;
                imageView.setImageBitmap(bitmap);
                imageAction.setImageStatus("tag_image_0");
                break;
            case "tag_image_1"://黑白
                if (imageStatus.equals("tag_image_1")) {
                    return;
                }
                bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(imageSrc2));
                if (bitmap == null) {
                    return;
                }
                imageFilterUtils.binary(bitmap);
                imageView.setImageBitmap(bitmap);
                imageAction.setImageStatus("tag_image_1");
                break;
            case "tag_image_2"://反色
                if (imageStatus.equals("tag_image_2")) {
                    return;
                }
                bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(imageSrc2));
                if (bitmap == null) {
                    return;
                }
                imageFilterUtils.invert(bitmap);
                imageView.setImageBitmap(bitmap);
                imageAction.setImageStatus("tag_image_2");
                break;
        }
        // Reached for the three known tags after a change, and for an unknown tag with nothing
        // changed.
        invalidate();
    }

    /**********************************图片管理*************************************/

    /**********************************文本管理*************************************/

    /**
     * 添加文本
     *
     * @param left
     * @param top
     */
    public void addText(float left, float top) {
        // Opens a new text area only when none is open. The TextAction takes the page matrix and
        // shows the colour picker; it is added to the page only when hideTextarea commits it with
        // non-empty text.
        if (!editModel) {
            currAction = new TextAction(canvasView.getContext());
            currAction.params().setMatrix(pages.current().getMatrix());
            currAction.draw(movableFrameLayout, left, top, pages.current().getTranslateX(), pages.current().getTranslateY());
            colorPicker.show(currAction.getTextareaView());
            editModel = true;
        }
    }

    /**
     * 编辑文本
     *
     * @param action
     */
    public void editText(BaseAction action) {
        // Reopens a committed text action (300003) for editing. A new TextAction is built around
        // its EditText and placed at the dirty rect, moved up by the EditText's top offset inside
        // the text area. The old action is deleted from the page and the new one is added back
        // when hideTextarea commits it.
        if (action.getActionType() == 300003) {
            EditText editText = action.getTextareaView().getEditText();
            RectF rectF = action.getDirtyRect();
            currAction = new TextAction(cameraView.getContext(), editText);
            Matrix matrix = action.params().getMatrix();
            matrix.postTranslate(-rectF.left, -rectF.top + editText.getTop());
            currAction.params().setMatrix(matrix);
            currAction.params().setMatrix(pages.current().getMatrix());
            currAction.draw(movableFrameLayout, rectF.left, rectF.top - editText.getTop(), pages.current().getTranslateX(), pages.current().getTranslateY());
            colorPicker.show(currAction.getTextareaView());
            pages.current().deleteAction(action);
            editModel = true;
            invalidate();
        }
    }

    /**
     * 编辑文本
     *
     * @param x
     * @param y
     */
    private void editText(float x, float y) {
        // Any open text area is committed first. The scan runs from the last action, the topmost,
        // down, and edits only the first text action under the point.
        hideTextarea();
        for (int i = pages.current().actionSize() - 1; i >= 0; i--) {
            BaseAction action = pages.current().getAction(i);
            if (action.getActionType() == 300003 && action.isCoincide(x, y, true)) {
                editText(action);
                break;
            }
        }
    }

    /**
     * 隐藏文本
     */
    private void hideTextarea() {
        // Commits or drops the open text area. Non-empty text is added to the page with a dirty
        // rect taken from the text area bounds, its top moved down by the EditText's offset. The
        // tool then switches to select and the soft keyboard is hidden. The text area view is
        // removed in both cases, and the colour picker is hidden.
        if (editModel && currAction != null) {
            if (currAction.getActionType() == 300003) {
                if (!StringUtils.isEmpty(currAction.getTextValue())) {
                    pages.current().addAction(currAction);
                    TextareaView textareaView = currAction.getTextareaView();
                    int left = textareaView.getLeft();
                    int top = textareaView.getTop();
                    int right = textareaView.getRight();
                    int bottom = textareaView.getBottom();
                    currAction.setDirtyRect(left, top + textareaView.getEditText().getTop(), right, bottom);
                    // After a text commit the tool becomes select (400002), so the next touch
                    // picks objects instead of opening a new text area.
                    setActionType(400002);
                    InputMethodManager imm = (InputMethodManager) textareaView.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    textareaView.getEditText().clearFocus();
                    imm.hideSoftInputFromWindow(textareaView.getEditText().getWindowToken(), 0);
                }
                movableFrameLayout.removeView(currAction.getTextareaView());
            }
            editModel = false;
            colorPicker.hide();
        }
    }
    /**********************************文本管理*************************************/

    /**
     * 设置画笔类型
     *
     * @param actionType
     */
    public void setActionType(int actionType) {
        // The field is assigned first because clearMultiSelectModel and clearCropModel compare the
        // new tool with the type of currAction. Switching to any tool other than select deselects
        // currAction, repaints its area and hides the cursor. Message 10010 is sent with the new
        // tool.
        this.actionType = actionType;
        if (this.actionType != 400002) {
            if (currAction != null && currAction.params().isSelected()) {
                currAction.setSelected(false);
                invalidate(currAction.getRectF());
                drawExistsActions();
            }
            cursorView.hide();
        }
        clearMultiSelectModel();
        clearCropModel();
        updateUI(10010, this.actionType);
    }

    /**
     * 获取画笔类型
     *
     * @return
     */
    public int getActionType() {
        return actionType;
    }

    /**
     * 获取当前画笔
     *
     * @return
     */
    public BaseAction getAction() {
        return currAction;
    }

    /**********************************对象管理*************************************/

    /**
     * 复制
     *
     * @param action
     */
    public void copyAction(BaseAction action) {
        // Crop frames (400004) copy the pixels under the frame as a new image. Text (300003) is
        // not copied, and a null copy() adds nothing. Images are drawn into the layout at the slot
        // of the last image, then selected and moved 30 px; other actions move 20 px.
        if (action.getActionType() == 400004) {
            cropAction(action);
            return;
        }
        BaseAction copy = action.copy();
        if (copy == null) return;
        if (action.getActionType() == 300001) {//图片
            currAction = copy;
            pages.current().addAction(currAction);
            // actionSize(300001) - 1 is the index of the copy just added among the page's images,
            // which is the slot its view is drawn into.
            currAction.draw(movableFrameLayout, pages.current().actionSize(300001) - 1);
            selectObject(currAction.getDirtyRect().left, currAction.getDirtyRect().top);
            currAction.drag(30, 30);
            invalidate();
        } else if (action.getActionType() == 300003) {//文本不复制

        } else {
            currAction = copy;
            pages.current().addAction(currAction);
            selectObject(currAction.getDirtyRect().left, currAction.getDirtyRect().top);
            currAction.drag(20, 20);
            invalidate();
        }
    }

    /**
     * 复制到下一页
     *
     * @param action
     */
    public void copy2next(BaseAction action) {
        // In PDF mode nothing is copied from the last page, since there is no next page to take
        // it. A multi-select group copies each selected item by calling this method once for each.
        if (pdfModel && pageIndex() == (pageCount() - 1)) return;
        if (action.getActionType() == 400004) {
            cropAction2next(action);
            // Messages 10019 (with the last page index) and 10012 are posted after the copy so
            // listeners can refresh the page list.
            updateUI(10019, 3000001, new int[]{pages.size() - 1});
            updateUI(10012, 3000001);
            return;
        } else if (action.getActionType() == 400003 && selectedActionList != null && selectedActionList.size() > 0) {
            for (BaseAction item : selectedActionList) {
                copy2next(item);
            }
            return;
        }
        BaseAction copy = action.copy();
        if (copy == null) return;
        if (action.getActionType() == 300001) {//图片
            // Animated PDFs move with turn2Page here, because nextPage and prePage would step the
            // PDF animation instead of the page list.
            if (pdfModel && getPdfType() != Type.IMAGEPDF) {
                turn2Page(pageIndex() + 1);
                currAction = copy;
                pages.current().addAction(currAction);
                currAction.draw(movableFrameLayout, pages.current().actionSize(300001) - 1);
                // Stepping back one page with turn2Page restores the page the user was on.
                turn2Page(pageIndex() - 1);
            } else {
                // Outside animated PDF mode nextPage and prePage move the page list directly;
                // outside PDF mode nextPage has no last-page check.
                nextPage();
                currAction = copy;
                pages.current().addAction(currAction);
                currAction.draw(movableFrameLayout, pages.current().actionSize(300001) - 1);
                prePage();
            }
            updateUI(10019, 3000001, new int[]{pages.size() - 1});
            updateUI(10012, 3000001);
        } else if (action.getActionType() == 300003) {//文本不复制
        } else {
            if (pdfModel && getPdfType() != Type.IMAGEPDF) {
                turn2Page(pageIndex() + 1);
                pages.current().addAction(copy);
                copy.pointsTranslate(null);
                turn2Page(pageIndex() - 1);
            } else {
                nextPage();
                pages.current().addAction(copy);
                copy.pointsTranslate(null);
                prePage();
            }
            updateUI(10019, 3000001, new int[]{pages.size() - 1});
            updateUI(10012, 3000001);
        }
    }

    /**
     * 裁剪
     *
     * @param action
     */
    private void cropAction(BaseAction action) {
        // Takes the pixels first, while the crop frame and its rect still exist. Switching to the
        // image tool runs clearCropModel, which removes the frame from the page before the image
        // is added at (0, 0); the tool then goes back to select.
        Bitmap copyBitmap = cropBitmap(action.getDirtyRect());
        setActionType(300001);
        addImage(copyBitmap, 0, 0);
        setActionType(400002);
    }

    /**
     * 裁剪至下一页
     *
     * @param action
     */
    private void cropAction2next(BaseAction action) {
        // Same as cropAction, but the image is added on the next page, reached the same way as in
        // copy2next, and the view then returns to the current page.
        Bitmap copyBitmap = cropBitmap(action.getDirtyRect());
        setActionType(300001);
        if (pdfModel && getPdfType() != Type.IMAGEPDF) {
            turn2Page(pageIndex() + 1);
            addImage(copyBitmap, 0, 0);
            turn2Page(pageIndex() - 1);
        } else {
            nextPage();
            addImage(copyBitmap, 0, 0);
            prePage();
        }
        setActionType(400002);
        closeDrawingCache();
    }

    /**
     * 裁剪区域
     *
     * @param rectF
     */
    private Bitmap cropBitmap(RectF rectF) {
        // Copies the frame area from the container's drawing cache, inset by 2 px on each side so
        // the frame's own border is left out. A frame at (10, 20) sized 100x60 gives a 96x56
        // bitmap starting at (12, 22). The copy is made before the cache is turned off.
        Bitmap bitmap = openDrawingCache();
        Bitmap copyBitmap = Bitmap.createBitmap(bitmap, (int) rectF.left + 2,
                (int) rectF.top + 2, (int) rectF.width() - 4,
                (int) rectF.height() - 4, null, false);
        closeDrawingCache();
        return copyBitmap;
    }

    /**
     * axis步长改变
     */
    public void editorSeekBarChange(int step) {
        // Only acts when currAction is an axis (200010); changes its step and redraws.
        if (currAction.getActionType() == 200010) {
            Axis axis = ((Axis) currAction);
            axis.changeStep(step);
            invalidate();
        }
    }

    /**
     * 选择对象
     *
     * @param x
     * @param y
     */
    public void selectObject(float x, float y) {
        // Scans from the topmost action down. The first selectable, visible action under the point
        // becomes currAction, is selected and has its corner code stored in dragInCorner; every
        // other action is deselected. With no hit, dragInCorner stays -1 and currAction keeps its
        // old value, now deselected.
        int size = pages.current().actionSize() - 1;
        dragInCorner = -1;
        boolean isClick = false;
        for (int i = size; i >= 0; i--) {
            BaseAction action = pages.current().getAction(i);
            if (!isClick && action.params().isSelectable() && action.params().isVisible() && action.isCoincide(x, y, true)) {
                currAction = action;
                currAction.setSelected(true);
                dragInCorner = currAction.inCorner(x, y);
                isClick = true;
            } else {
                action.setSelected(false);
            }
        }

        invalidate();
    }

    /**
     * 取消选择
     */
    public void cancelSelection() {
        // Clears the selected flag on every action of the current page without redrawing.
        for (int i = pages.current().actionSize() - 1; i >= 0; i--) {
            BaseAction action = pages.current().getAction(i);
            action.setSelected(false);
        }
    }

    /**
     * 长按已选中的对象，显示编辑栏
     *
     * @param x
     * @param y
     */
    private void longPressObject(float x, float y) {
        // Does nothing while long presses are ignored. Only an action that is already selected and
        // lies under the point opens the edit bar, and the scan stops at the topmost such action.
        // For an image, message 10021 also carries its main source.
        if (ignoreLongPress) return;
        int size = pages.current().actionSize() - 1;
        for (int i = size; i >= 0; i--) {
            BaseAction action = pages.current().getAction(i);
            if (action.params().isSelectable() && action.params().isSelected() && action.isCoincide(x, y, true)) {
                UIHelper.showObjectEditbar(canvasBaseContainer, action);
                if (action.getActionType() == 300001) {
                    updateUI(10021, 300001, ((ImageAction) action).getImageSrc());
                }
                break;
            }
        }
    }

    /**
     * 删除对象
     *
     * @param page
     * @param actionId
     */
    public void deleteAction(int page, String actionId) {
        // page is an index into the page list; when pages.get returns null nothing happens. The
        // cache is repainted because the deleted action may be on the current page.
        Page target = pages.get(page);
        if (target != null) {
            target.deleteAction(actionId);
            drawExistsActions();
            invalidate();
        }
    }

    /**
     * 隐藏action
     *
     * @param x
     * @param y
     */
    private void hideAction(float x, float y) {
        // Eraser pass: walks actions from the first up to the current step index, so undone steps
        // beyond it are skipped, and -1 means the page has no steps. Images are never erased. An
        // action is hidden only if it passes the loose coincide test, touches the point, is
        // visible and is not temporary.
        if (pages.current().getActionIndex() == -1) return;
        for (int i = 0; i <= pages.current().getActionIndex(); i++) {
            BaseAction action = pages.current().getAction(i);
            if (action != null) {
                if (action.getActionType() != 300001) {
                    if (action.isCoincide(x, y, false)) {
                        if (action.isIntersect(x, y) && action.params().isVisible() && !action.params().isTemp()) {
                            hideAction(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * 隐藏action
     */
    public void hideAction(BaseAction action) {
        // Already hidden actions are ignored. Images are deleted from the page and their view
        // removed. A multi-select frame deletes itself and every selected item, removing image
        // views. Every other type is only hidden on the page, so it stays in the action list. The
        // cache is then repainted.
        if (!action.params().isVisible()) return;
        switch (action.getActionType()) {
            case 300001:
                pages.current().deleteAction(action);
                movableFrameLayout.removeView(action.getImageView());
                break;
            case 400003:
                pages.current().deleteAction(action);
                if (selectedActionList != null) {
                    for (BaseAction tempAction : selectedActionList) {
                        pages.current().deleteAction(tempAction);
                        if (tempAction.getActionType() == 300001) {
                            movableFrameLayout.removeView(tempAction.getImageView());
                        }
                    }
                }
                break;
            default:
                pages.current().hideAction(action);
                break;
        }
        drawExistsActions();
        invalidate();
    }

    /**
     * 拖动对象
     *
     * @param x
     * @param y
     */
    private void dragObject(float x, float y, float lastX, float lastY) {
        // dragInCorner decides the gesture: 0 or above resizes through that corner, below -1
        // rotates using both points when the action allows it, and -1 moves the action. Moves of
        // 250 px or more on either axis are dropped; for example a jump from x 100 to 400 (dx 300)
        // does nothing.
        float dx = x - lastX;
        float dy = y - lastY;

        if (dragInCorner > -1) {//点击在action的某个角上，缩放
            currAction.drag(dx, dy, dragInCorner);
        } else if (dragInCorner < -1 && currAction.params().isRotatable()) {//点击在旋转区域上，旋转
            currAction.drag(x, y, lastX, lastY);
        } else if (currAction != null && (Math.abs(dx) < 250 && Math.abs(dy) < 250)) {
            currAction.drag(dx, dy);
        }
    }

    /**
     * 多点触控操作
     *
     * @param xs
     * @param ys
     */
    private void rotationAndZoomObject(int action, float[] xs, float[] ys) {
        // Multi-finger rotate and zoom apply only when currAction exists and allows rotation.
        if (currAction != null && currAction.params().isRotatable()) {
            currAction.rotationAndZoom(action, xs, ys);
        }
    }

    /**********************************对象管理*************************************/

    /**********************************页面管理*************************************/

    private void clearImages() {//调用前确认是否隐藏
        // Only runs when there is more than the CanvasView. Every other child is removed,
        // including image views, text areas and a PDF view. After each removal the count is read
        // again and i steps back, so the child that shifted into slot i is checked next.
        int childCount = movableFrameLayout.getChildCount();
        if (childCount > 1) {
            for (int i = 0; i < childCount; i++) {
                View view = movableFrameLayout.getChildAt(i);
                if (!(view instanceof CanvasView)) {
                    movableFrameLayout.removeView(view);
                    childCount = movableFrameLayout.getChildCount();
                    i--;
                }
            }
            invalidate();
        }
    }

    /**
     * 清理所有页面
     */
    private void clearAllPages() {
        // Hides the image view of every image action on every page before deleting the pages, then
        // removes the views. An exception from hiding the MP3 player, including when no player has
        // been added yet, is only printed.
        List<Page> pageList = pages.all();
        for (Page sub : pageList) {
            List<BaseAction> actionList = sub.getActionList();
            for (BaseAction action : actionList) {
                if (action.getActionType() == 300001) {
                    action.hideImage();
                }
            }
        }

        pages.deleteAll();
        clearImages();
        try {
            mp3player.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空当前页面
     *
     * @param clearImages 是否同时清除图片
     */
    public void clearCurrentPage(boolean clearImages) {
        // With clearImages true, all actions and all non-canvas views go; otherwise the page keeps
        // its image actions. Either way the cache bitmap is wiped.
        if (clearImages) {
            pages.current().clear();
            clearImages();
        } else {
            pages.current().clearExceptImage();
        }

        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }

        invalidate();
    }

    /**
     * Runs before every page change. It wipes the cache, deselects every action on the leaving
     * page and hides its images, drops a multi-select frame from that page, and clears currAction
     * and the selection. Media and tags are hidden with false passed to hideAll.
     */
    public void preChangePage() {
        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        //设置图片未选中，并隐藏图片
        int size = pages.current().actionSize();
        for (int i = 0; i < size; i++) {
            pages.current().getAction(i).params().setSelected(false);
            pages.current().getAction(i).hideImage();
        }
        if (currAction != null && currAction.getActionType() == 400003) {
            pages.current().deleteAction(currAction);
        }
        currAction = null;
        selectedActionList = null;
        if (superMedia() != null) {
            superMedia().hideAll(false);
        }
        if (superVVTag() != null) {
            superVVTag().hideAll(false);
        }
        invalidate();
    }

    /**
     * Keeps only actions of the given type on every page, inside a lock on the class object. After
     * each delete, size and i step back so that, with the item removed from this list, the element
     * that moved into slot i is checked next.
     */
    public void onlyReservedAction(int type) {
        synchronized (CanvasUtils.class) {
            List<Page> pageList = pages.all();
            for (Page page : pageList) {
                List<BaseAction> actionList = page.getActionList();
                int size = actionList.size();
                BaseAction action;
                for (int i = 0; i < size; i++) {
                    action = actionList.get(i);
                    if (action.getActionType() != type) {
                        page.deleteAction(actionList.get(i));
                        size -= 1;
                        i -= 1;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * 上一页
     */
    public void prePage() {
        // For animated slides the call steps the animation back. The callback's index is 1-based,
        // so index 3 means page 2, and the page list moves only when that page differs from the
        // current one.
        if (pdfModel && mPdf.type() == Type.ANIMPDF) {
            mPdf.preStep(new OnJsCompleteListener() {
                @Override
                public void onJsComplete(int index) {
                    int page = index - 1;
                    if (page != pages.index()) {
                        turn2Page(page);
                    }
                }
            });
            return;
        }
        // Outside animated mode nothing happens on the first page.
        if (pages.index() <= 0) return;
        preChangePage();
        pages.prePage();
        // In PDF mode the new page's PDF page is loaded and the page's own pan and zoom matrix is
        // applied to it.
        if (pdfModel) {
            try {
                mPdf.load(pages.current().getPdfIndex());
                mPdf.translate(pages.current().getMatrix(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        drawExistsActions();
        // Shows the video, audio and tag views stored for the page now current.
        if (superMedia() != null)
            superMedia().show(pages.index(), pages.current().getUIMP4Params(), pages.current().getUIMP3Params());
        if (superVVTag() != null)
            superVVTag().show(pages.index(), pages.current().getVVTagParams());
        invalidate();
        updateUI(10012, pages.index());
    }

    /**
     * 下一页
     */
    public void nextPage() {
        // Same stepping as prePage for animated slides. In other PDF modes the last page stops the
        // move, while outside PDF mode there is no upper bound check here.
        if (pdfModel && mPdf.type() == Type.ANIMPDF) {
            mPdf.nextStep(new OnJsCompleteListener() {
                @Override
                public void onJsComplete(int index) {
                    int page = index - 1;
                    if (page != pages.index()) {
                        turn2Page(page);
                    }
                }
            });
            return;
        }
        if (pdfModel && pages.index() >= pages.size() - 1) return;

        preChangePage();
        pages.nextPage();
        if (pdfModel) {
            try {
                mPdf.load(pages.current().getPdfIndex());
                mPdf.translate(pages.current().getMatrix(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        drawExistsActions();
        if (superMedia() != null)
            superMedia().show(pages.index(), pages.current().getUIMP4Params(), pages.current().getUIMP3Params());
        if (superVVTag() != null)
            superVVTag().show(pages.index(), pages.current().getVVTagParams());
        invalidate();
        // Outside PDF mode message 10019 carries the last page index, which listeners can use to
        // refresh the page list.
        if (!pdfModel) {
            updateUI(10019, 3000001, new int[]{pages.size() - 1});
        }
        updateUI(10012, pages.index());
    }

    /**
     * 跳转到指定页面
     *
     * @param index
     */
    public void turn2Page(int index) {
        // Runs under pageLock. Asking for the current page returns at once, and the finally block
        // still releases the lock. The PDF page, matrix and media come from the target page by
        // index.
        pageLock.lock();
        try {
            if (pages.index() == index) {
                return;
            }
            preChangePage();
            pages.turn2Page(index);
            if (pdfModel) {
                try {
                    mPdf.load(pages.get(index).getPdfIndex());
                    mPdf.translate(pages.get(index).getMatrix(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            drawExistsActions();
            if (superMedia() != null)
                superMedia().show(index, pages.get(index).getUIMP4Params(), pages.get(index).getUIMP3Params());
            if (superVVTag() != null)
                superVVTag().show(pages.index(), pages.current().getVVTagParams());
            invalidate();
            updateUI(10012, pages.index());
        } finally {
            pageLock.unlock();
        }
    }

    /**
     * 跳转到指定页面
     *
     * @param index 页码从0开始
     */
    public void pptTrun2page(int index) {
        // Only acts in animated PDF mode. The page list counts from 0 and the animated view from
        // 1, so index 2 moves to list page 2 and animation page 3.
        if (pdfModel && mPdf.type() == Type.ANIMPDF) {
            turn2Page(index);
            mPdf.toPage(index + 1, null);
        }
    }

    /**
     * 恢复视频
     */
    public void resumeVideo() {
    }

    /**
     * 从场景中删除当前页
     */
    public void deletePage() {
        // Message 10018 carries the deleted index and is sent before the page is removed; the
        // cache is then repainted from whichever page becomes current.
        preChangePage();
        int[] infoUp = new int[]{pages.index()};
        updateUI(10018, pages.index(), infoUp);
        pages.delete(pages.index());
        drawExistsActions();
        invalidate();
        updateUI(10012, pages.index());
    }

    /**
     * 从场景中删除指定页
     *
     * @param page
     */
    public void deletePage(int page) {
        preChangePage();
        int[] infoUp = new int[]{page};
        updateUI(10018, pages.index(), infoUp);
        pages.delete(page);
        drawExistsActions();
        invalidate();
        updateUI(10012, pages.index());
    }

    /**
     * 上移
     */
    public void moveForward() {//上移
        // Swaps the current page with the one before it. No range check is made here, so the
        // bounds are whatever Pages.swap enforces; message 10020 carries both indexes.
        int old = pages.index();
        int newIndex = old - 1;
        pages.swap(old, newIndex);
        updateUI(10020, 3000001, new int[]{old, newIndex});
        updateUI(10012, pages.index());
    }

    /**
     * 下移
     */
    public void moveBackward() {//下移
        // Swaps the current page with the one after it, with the same messages as moveForward.
        int old = pages.index();
        int newIndex = old + 1;
        pages.swap(old, newIndex);
        updateUI(10020, 3000001, new int[]{old, newIndex});
        updateUI(10012, pages.index());
    }

    public void swapPages(int oldPosition, int newPosition) {
        pages.swap(oldPosition, newPosition);
        updateUI(10020, 3000001, new int[]{oldPosition, newPosition});
        updateUI(10012, pages.index());
    }

    /**
     * 获取当前页码
     *
     * @return
     */
    public int pageIndex() {
        return pages.index();
    }

    /**
     * 获取总页数
     *
     * @return
     */
    public int pageCount() {
        return pages.size();
    }

    /**
     * @return
     */
    public List<Page> pageList() {
        return pages.all();
    }

    /**********************************页面管理*************************************/

    /**********************************步骤管理*************************************/

    /**
     * 上一步骤
     */
    public void preStep() {
        // Moves the current page's step pointer back one step; the cache is repainted from the
        // page and message 10011 is sent.
        pages.current().preStep();
        drawExistsActions();
        invalidate();
        updateUI(10011, actionType);
    }

    /**
     * 下一步骤
     */
    public void nextStep() {
        // Moves the step pointer forward again, the opposite of preStep.
        pages.current().nextStep();
        drawExistsActions();
        invalidate();
        updateUI(10011, actionType);
    }

    /**
     * 获取当前页的当前步骤
     * return
     */
    public int actionIndex() {
        // Current step index; -1 means the page has no steps, as hideAction relies on.
        return pages.current().getActionIndex();
    }
    /**********************************步骤管理*************************************/

    /**
     * 获取当前页的总步骤
     *
     * @return
     */
    public int actionSize() {
        return pages.current().actionSize();
    }

    /**
     * 获取某种画笔的总步骤
     *
     * @param type
     * @return
     */
    public int actionSize(int type) {
        return pages.current().actionSize(type);
    }

    /**
     * 获取所有步骤
     *
     * @return
     */
    public int totalActionSize() {
        // Sum of action counts over all pages; 0 before pages exist or when the list is empty.
        if (pages == null || pages.size() == 0) return 0;
        int size = 0;
        List<Page> pageList = pages.all();
        for (Page page : pageList) {
            size += page.actionSize();
        }
        return size;
    }

    /**
     * 获取某种画笔的总步骤
     *
     * @param type
     * @return
     */
    public int totalActionSize(int type) {
        // Same sum, counting only actions of the given type code.
        if (pages == null || pages.size() == 0) return 0;
        int size = 0;
        List<Page> pageList = pages.all();
        for (Page page : pageList) {
            size += page.actionSize(type);
        }
        return size;
    }

    /**
     * 保存截图
     *
     * @throws IOException
     */
    public void saveCrop(BaseAction action) throws IOException {
        // Only crop frames are saved. The pixels under the frame are written as a PNG with a
        // random name under DCIM/Camera at quality 100, and a media-scanner broadcast is sent so
        // gallery apps list the new file.
        if (action == null) return;
        if (action.getActionType() == 400004) {
            Bitmap bitmap = cropBitmap(action.getDirtyRect());
            String uuid = UUID.randomUUID().toString();
            String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + uuid + ".png";
            File file = new File(path);
            ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), path, bitmap, 100);
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(file));
            WkbCore.INSTANCE.getContext().sendBroadcast(intent);
            action.pointsTranslate(null);
        }
    }

    /**
     * Delegates to the current page, then redraws.
     */
    public void restitute() {
        pages.current().restitute();
        invalidate();
    }
    /**************************参数设置get/set************************************/

    /**
     * 设置页面是否可移动
     *
     * @param movable
     */
    public void movable(boolean movable) {
        // Applies to the page list as a whole, not only to the current page.
        pages.movable(movable);
    }

    /**
     * 设置页面是否可缩放
     *
     * @param scalable
     */
    public void scalable(boolean scalable) {
        pages.scalable(scalable);
    }

    public void rotatable(boolean rotatable) {
        pages.rotatable(rotatable);
    }

    /**
     * 设置页面是否单向移动
     *
     * @param onewaymovement
     */
    public void onewaymovement(boolean onewaymovement) {
        pages.onewaymovement(onewaymovement);
    }

    /**
     * 是否忽略长按
     *
     * @param ignoreLongPress
     */
    public void ignoreLongPress(boolean ignoreLongPress) {
        // While true, longPressObject returns at once, which also suppresses the edit bar that
        // cropUp opens through it.
        this.ignoreLongPress = ignoreLongPress;
    }

    /**************************参数设置get/set************************************/

    /**************************画布触控操作************************************/

    @Override
    public boolean onTouch(MotionEvent event) {
        // Only the first one or two pointers are passed on; a third finger is dropped.
        // Extra-finger down and up actions carry a pointer index in getAction and match no case in
        // the private onTouch, so they only trigger a redraw.
        int pointerCount = event.getPointerCount();
        float[] xs;
        float[] ys;
        if (pointerCount == 1) {
            xs = new float[1];
            ys = new float[1];
            xs[0] = event.getX(0);
            ys[0] = event.getY(0);
        } else {
            xs = new float[2];
            ys = new float[2];
            xs[0] = event.getX(0);
            ys[0] = event.getY(0);
            xs[1] = event.getX(1);
            ys[1] = event.getY(1);
        }
        return onTouch(event.getAction(), xs, ys, -1, false);
    }

    @Override
    public boolean onWritingBoardTouchEvent(WritingBoardEvent event) {
        // Pen-board events are single-point and carry pressure; fromWritingBoard true makes the
        // cursor follow the pen and keeps the finger cursor hidden.
        float[] xs = new float[1];
        float[] ys = new float[1];
        xs[0] = event.getX();
        ys[0] = event.getY();
        return onTouch(event.getAction(), xs, ys, event.getPressure(), true);
    }

    /**
     * 画布触屏事件
     *
     * @param action
     * @param xs
     * @param ys
     * @param pressure
     * @param fromWritingBoard
     * @return
     */
    private boolean onTouch(int action, float[] xs, float[] ys, int pressure, boolean fromWritingBoard) {
        // Routes each event by type and tool, then always invalidates and returns true, all under
        // touchLock.
        touchLock.lock();
        try {
            int pointerCount = xs.length;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts with a zero step count and an unlocked page scale.
                    multiTouchStepCount = 0;
                    pages.current().unlockScale();
                    // A single finger starts long-press timing; more fingers cancel it.
                    if (onLongPressListener != null) {
                        if (xs.length == 1) {
                            onLongPressListener.onTouchDown(xs[0], ys[0]);
                        } else {
                            onLongPressListener.onTouchUp(xs[0], ys[0]);
                        }
                    }
                    // With multi-finger writing on, only select, multi-select and crop take the
                    // down at once; drawing tools wait for the first move, where a second finger
                    // can turn the gesture into a page pan.
                    if (multiTouchWhenWriting) {
                        if (actionType == 400002 || actionType == 400003 || actionType == 400004) {
                            touchDown(xs, ys, 0, fromWritingBoard);
                            break;
                        }
                    } else {
                        touchDown(xs, ys, 0, fromWritingBoard);
                    }
                    // A touch on an object's rotation area (corner code -2) must not also count as
                    // a long press.
                    if (dragInCorner == -2) {
                        onLongPressListener.onTouchUp(xs[0], ys[0]);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (xs.length == 2) multiTouchStepCount++;
                    // After ten two-finger moves with page scale within 0.005 of 1, for example
                    // scale 1.003, the page scale is locked, so a two-finger pan does not start
                    // zooming.
                    if (Math.abs(getPageScale() - 1f) < 0.005f && multiTouchStepCount >= 10) {
                        pages.current().lockScale();
                    }
                    if (onLongPressListener != null) {
                        if (xs.length == 1) {
                            onLongPressListener.onTouchMove(xs[0], ys[0]);
                        } else {
                            onLongPressListener.onTouchUp(xs[0], ys[0]);
                        }
                    }
                    if (multiTouchWhenWriting) {
                        if (actionType == 400002 || actionType == 400003 || actionType == 400004) {
                            touchMove(xs, ys, 0, fromWritingBoard);
                        } else if (actionType == 3000004) {
                            touchMove(xs, ys, 0, fromWritingBoard);
                        } else {
                            // The first move of a deferred gesture decides its kind: one pointer
                            // replays the held-back touchDown and draws; two pointers mark the
                            // gesture as a page pan.
                            if (!touchMoving) {
                                touchMoving = true;
                                if (pointerCount == 1) {
                                    touchDown(xs, ys, 0, fromWritingBoard);
                                } else {
                                    multiMoving = true;
                                }
                            } else {
                                if (multiMoving) {
                                    pageMultiTranslate(MotionEvent.ACTION_MOVE, xs, ys);
                                    if (cursorView != null) cursorView.hide();
                                } else {
                                    // A second finger arriving mid-stroke turns the rest of the
                                    // gesture into a pan.
                                    if (pointerCount == 2) {
                                        multiMoving = true;
                                    } else {
                                        touchMove(xs, ys, 0, fromWritingBoard);
                                    }
                                }
                            }
                        }
                    } else {
                        touchMove(xs, ys, 0, fromWritingBoard);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (onLongPressListener != null) onLongPressListener.onTouchUp(xs[0], ys[0]);
                    if (multiTouchWhenWriting) {
                        try {
                            if (actionType == 400002 || actionType == 400003 || actionType == 400004) {
                                touchUp(xs, ys, 0, fromWritingBoard);
                            } else {
                                // A gesture that became a pan ends the pan and drops a drawing
                                // action that never reached touchUp; otherwise the stroke ends
                                // normally. The flags are reset in finally, so a failing touchUp
                                // cannot leave them set.
                                if (multiMoving) {
                                    pageMultiTranslate(MotionEvent.ACTION_UP, xs, ys);
                                    if (currAction != null && currAction.isDrawing()) {
                                        currAction = null;
                                    }
                                } else {
                                    touchUp(xs, ys, 0, fromWritingBoard);
                                }
                            }
                        } finally {
                            touchMoving = false;
                            multiMoving = false;
                        }
                    } else {
                        touchUp(xs, ys, 0, fromWritingBoard);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    // Hover events come from the pen board and only move or hide the cursor.
                    onHoverMove(xs[0], ys[0], fromWritingBoard);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    onHoverExit(xs[0], ys[0], fromWritingBoard);
                    break;
            }

            invalidate();
            return true;
        } finally {
            touchLock.unlock();
        }
    }

    /**
     * touchDown
     *
     * @param xs
     * @param ys
     * @return
     */
    private boolean touchDown(float[] xs, float[] ys, int pressure, boolean fromWritingBoard) {
        // Before any tool runs, an open text area is committed, tags are frozen, the select lock
        // is cleared, and an unfinished curve is committed when another tool is now in use.
        final float x = xs[0], y = ys[0];
        //处理未完成的事情
        hideTextarea();

        //冻结标签
        superVVTag().freeze();

        isSelectModeMultiTouchLock = false;
        //结束未完成的曲线
        if (currAction != null && currAction.getActionType() == 200009 && actionType != 200009 && currAction.isDrawing()) {
            ((Curve) currAction).setDrawing(false);
            pages.current().addAction(currAction);
            currAction.draw(cacheCanvas);
        }
        switch (actionType) {
            case 300003://文本
                // Single and double click for text: each down stores its time and counts a click,
                // then waits 200 ms. Only the runnable whose time is still the latest acts. Downs
                // at 0 ms and 150 ms: the first runnable at 200 ms sees a newer time and skips;
                // the second at 350 ms sees count 2 and edits.
                final long now = mLastClick = System.currentTimeMillis();
                mCountClick++;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (now == mLastClick) {
                            onTextMultiTouch(x, y, mCountClick);
                            mCountClick = 0;
                        }
                    }
                }, 200);
                break;
            case 3000002://光标
                // The finger cursor is not shown for pen-board input, which uses extDeviceShow in
                // touchMove instead.
                if (cursorView != null && !fromWritingBoard) cursorView.show((int) x, (int) y);
                break;
            case 3000004://页面拖动
                break;
            case 900003://背景色
                // Samples the colour on screen under the finger and makes it the background.
                setBackgroundColor(x, y);
                break;
            case 900001://橡皮擦
                // Most tools start a new action at the touch point; it becomes part of the page
                // only when touchUp (or, for multi-point tools, lineEnd) finishes it.
                currAction = new Eraser();
                currAction.moveTo(x, y);
                break;
            case 100004://画笔
                currAction = new Pen();
                currAction.moveTo(x, y);
                break;
            case 100005://记号笔
                currAction = new MarkLine();
                currAction.moveTo(x, y);
                break;
            case 100002://线条
                currAction = new Line();
                currAction.moveTo(x, y);
                break;
            case 200001://直线
                currAction = new Straight();
                currAction.moveTo(x, y);
                break;
            case 200011://等腰三角形
                currAction = new IsoscelesTriangle();
                currAction.moveTo(x, y);
                break;
            case 200012://等边三角形
                currAction = new RegularTriangle();
                currAction.moveTo(x, y);
                break;
            case 200007://五角星形
                currAction = new Star();
                currAction.moveTo(x, y);
                break;
            case 200003://椭圆
                currAction = new Ellipse();
                currAction.moveTo(x, y);
                break;
            case 200014://圆形
                currAction = new Circle();
                currAction.moveTo(x, y);
                break;
            case 200004://矩形
                currAction = new Rectangle();
                currAction.moveTo(x, y);
                break;
            case 200013://正方形
                currAction = new Square();
                currAction.moveTo(x, y);
                break;
            case 200008://气泡
                currAction = new Bubble();
                currAction.moveTo(x, y);
                break;
            case 200006://箭头
                currAction = new Arrow();
                currAction.moveTo(x, y);
                break;
            case 200016://抛物线
                currAction = new Parabola();
                currAction.moveTo(x, y);
                break;
            case 200010://坐标系
                currAction = new Axis();
                currAction.moveTo(x, y);
                break;
            case 200005://多边形
                // Polygon, curve and angle are built over several taps: a down while the current
                // action of the same type is still drawing adds a point; otherwise a new action
                // starts.
                if (currAction != null) {
                    if (currAction.getActionType() == 200005 && currAction.isDrawing()) {
                        currAction.moveTo(x, y);
                    } else {
                        currAction = new Polygon();
                        currAction.moveTo(x, y);
                    }
                } else {
                    currAction = new Polygon();
                    currAction.moveTo(x, y);
                }
                break;
            case 200009://曲线
                // Tells the curve listener a touch began, so its auto-stop does not commit the
                // curve mid-stroke.
                mOnDrawCurveListener.onTouchDown();
                if (currAction != null) {
                    if (currAction.getActionType() == 200009 && currAction.isDrawing()) {
                        currAction.moveTo(x, y);
                    } else {
                        currAction = new Curve();
                        currAction.moveTo(x, y);
                    }
                } else {
                    currAction = new Curve();
                    currAction.moveTo(x, y);
                }
                break;
            case 200015://角度
                if (currAction != null) {
                    if (currAction.getActionType() == 200015 && currAction.isDrawing()) {
                        currAction.moveTo(x, y);
                    } else {
                        currAction = new Angle();
                        currAction.moveTo(x, y);
                    }
                } else {
                    currAction = new Angle();
                    currAction.moveTo(x, y);
                }
                break;
            case 100003://虚线
                currAction = new DottedLine();
                currAction.moveTo(x, y);
                break;
            case 200002://虚直线
                currAction = new DottedStraight();
                currAction.moveTo(x, y);
                break;
            case 200017://立方体
                currAction = new Cube();
                currAction.moveTo(x, y);
                break;
            case 200022://圆柱
                currAction = new Cylinder();
                currAction.moveTo(x, y);
                break;
            case 200023://圆锥
                currAction = new Cone();
                currAction.moveTo(x, y);
                break;
            case 400003://多选
                multiSelectDown(x, y);
                break;
            case 400001:
                break;
            case 200024://智能线
                currAction = new SmartLine();
                currAction.moveTo(x, y);
                break;
            case 400004: //裁剪
                cropDown(x, y);
                break;
            case 200025://平行四边形
                currAction = new Parallelogram();
                currAction.moveTo(x, y);
                break;
            case 200019://菱形
                currAction = new Rhombus();
                currAction.moveTo(x, y);
                break;
            case 200020://直角三角形
                currAction = new RightTriangle();
                currAction.moveTo(x, y);
                break;
            case 200021://等腰直角三角形
                currAction = new IsoscelesRightTriangle();
                currAction.moveTo(x, y);
                break;
            case 200018://彩虹
                currAction = new Rainbow();
                currAction.moveTo(x, y);
                break;
            case 400002://选择
                selectObject(x, y);
                break;
            case 701001://标签
            case 701002:
                // The tag position is adjusted by the tag view for this tag type before the tag is
                // added.
                float[] pos = superVVTag().regulatePostion(actionType, x, y);
                importVVTags(actionType, pos[0], pos[1]);
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * touchMove
     *
     * @param xs
     * @param ys
     * @return
     */
    private boolean touchMove(float[] xs, float[] ys, int pressure, boolean fromWritingBoard) {
        // Moves a tool's current action; the tools that only react to down or up ignore moves.
        final float x = xs[0], y = ys[0];
        switch (actionType) {
            case 3000002://光标
                if (!fromWritingBoard)
                    cursorView.show((int) x, (int) y);
                break;
            case 3000004://页面拖动
                pageMultiTranslate(MotionEvent.ACTION_MOVE, xs, ys);
                break;
            case 900003://背景色
                break;
            case 900001://橡皮擦
                hideAction(x, y);
                break;
            case 400002://选择
                // Once two fingers are seen, single-finger moves are skipped until the fingers
                // lift. On a two-finger move over an image, the rotation is truncated to whole
                // degrees before % 90: 180.7 gives 0 and, after ten steps, sets the lock; 179.9
                // gives 89 and does not.
                if (xs.length == 2) isSelectModeMultiTouch = true;
                if (isSelectModeMultiTouch && xs.length == 1) {
                } else {
                    if (xs.length == 2 && currAction != null && currAction.getActionType() == 300001) {
                        int angle = (int) Math.abs(MatrixUtils.getAngleFromMatrix(currAction.params().getMatrix())) % 90;
                        if ((angle < 1 || 90 - angle < 1) && multiTouchStepCount >= 10) {
                            isSelectModeMultiTouchLock = true;
                        }
                    }
                    if (!isSelectModeMultiTouchLock)
                        actionMultiTranslate(MotionEvent.ACTION_MOVE, xs, ys);
                }
                break;
            case 400003://多选
                multiSelectMove(x, y, lastX, lastY);
                break;
            case 400001:
                break;
            case 701001: //标签
                break;
            case 701002:
                break;
            case 400004://裁剪
                cropMove(x, y, lastX, lastY);
                break;
            case 300003://文本
                break;
            case 300001://图片
                break;
            default:
                // The drawing tools extend their stroke or shape to the new point.
                if (currAction != null) currAction.lineTo(x, y);
                break;
        }
        // Pen-board moves also move the external-device cursor.
        if (fromWritingBoard) cursorView.extDeviceShow((int) x, (int) y);
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * touchUp
     *
     * @param xs
     * @param ys
     * @return
     */
    private boolean touchUp(float[] xs, float[] ys, int pressure, boolean fromWritingBoard) {
        // Ends the tool's gesture, commits finished actions to the page and cache, and always
        // sends message 10011 at the end.
        final float x = xs[0], y = ys[0];
        switch (actionType) {
            case 3000002://光标
                if (cursorView != null && !fromWritingBoard) cursorView.hide();
                break;
            case 3000004://页面拖动
                pageMultiTranslate(MotionEvent.ACTION_UP, xs, ys);
                break;
            case 900003://背景色
                break;
            case 900001://橡皮擦
                // Erased actions were already hidden during the moves; the eraser itself is never
                // added to the page.
                if (currAction == null) break;
                currAction.lineEnd(x, y);
                break;
            case 200005://多边形
                if (currAction == null) break;
                currAction.lineEnd(x, y);
                // lineEnd decides whether the polygon is complete; it is committed only then,
                // otherwise the next tap adds a point.
                if (!currAction.isDrawing()) {
                    pages.current().addAction(currAction);
                    currAction.draw(cacheCanvas);
                }
                break;
            case 200009://曲线
                if (currAction == null) break;
                // The curve is not committed here; the listener's auto-stop or the next down with
                // another tool commits it.
                currAction.lineEnd(x, y);
                mOnDrawCurveListener.onTouchUp();
                break;
            case 200015://角度
                if (currAction == null) break;
                currAction.lineEnd(x, y);
                if (!currAction.isDrawing()) {
                    pages.current().addAction(currAction);
                    currAction.draw(cacheCanvas);
                }
                break;
            case 400002://选择
                // Ends the two-finger state so the next single-finger drag works again.
                if (isSelectModeMultiTouch) {
                    isSelectModeMultiTouch = false;
                }
                if (currAction != null && currAction.getActionType() == 300001) {
                    int angle = (int) Math.abs(MatrixUtils.getAngleFromMatrix(currAction.params().getMatrix())) % 90;
                    // Images turned within 7 degrees of a multiple of 90 are snapped by revise.
                    // For example 85 degrees gives 90 - 85 = 5 and snaps, while 80 snaps in
                    // neither direction.
                    if (angle <= 7 || 90 - angle <= 7) {
                        ((ImageAction) currAction).revise();
                    }
                }
                actionMultiTranslate(MotionEvent.ACTION_UP, xs, ys);
                break;
            case 400003://多选
                multiSelectUp(x, y);
                break;
            case 400001:
                break;
            case 701001: //标签
                break;
            case 701002:
                break;
            case 400004://裁剪
                cropUp(x, y);
                break;
            case 300003://文本
                break;
            case 300001://图片
                break;
            default:
                // Only an action still drawing is finished, so a stray up with no down-started
                // action commits nothing.
                if (currAction != null && currAction.isDrawing()) {
                    currAction.lineEnd(x, y);
                    pages.current().addAction(currAction);
                    currAction.draw(cacheCanvas);
                }
                break;
        }
        if (onContinuousClickListener != null) {
            // The listener gets the lift point through its onTouchDown method.
            onContinuousClickListener.onTouchDown(x, y);
        }
        lastX = x;
        lastY = y;
        updateUI(10011, actionType);
        return true;
    }

    public boolean onHoverMove(float x, float y, boolean fromWritingBoard) {
        if (fromWritingBoard) cursorView.extDeviceShow((int) x, (int) y);
        return true;
    }

    public boolean onHoverExit(float x, float y, boolean fromWritingBoard) {
        if (fromWritingBoard) cursorView.hide();
        return true;
    }

    public void setOnContinuousClickListener(OnContinuousClickListener onContinuousClickListener) {
        this.onContinuousClickListener = onContinuousClickListener;
    }
    /**************************画布触控操作************************************/

    /***************************矩形裁剪框触屏操作************************************/

    private void clearCropModel() {
        // Drops a crop frame from the page once the tool has left crop mode; setActionType calls
        // it after storing the new tool.
        if (actionType != 400004 && currAction != null && currAction.getActionType() == 400004) {
            pages.current().deleteAction(currAction);
            invalidate();
            currAction = null;
        }
    }

    /**
     * 世界坐标系矩形裁剪down
     *
     * @param x
     * @param y
     */
    private void cropDown(float x, float y) {
        // A down inside the existing frame keeps it, so cropMove can drag it; a down outside
        // replaces it with a new frame started at the point.
        if (currAction != null && currAction.getActionType() == 400004) {
            if (currAction.getRectF().contains(x, y)) {
                return;
            } else {
                pages.current().deleteAction(currAction);
                invalidate();
                currAction = new Crop();
                currAction.moveTo(x, y);
            }
        } else {
            currAction = new Crop();
            currAction.moveTo(x, y);
        }
    }

    /**
     * 世界坐标系矩形裁剪move
     *
     * @param x
     * @param y
     * @param lastX
     * @param lastY
     */
    private void cropMove(float x, float y, float lastX, float lastY) {
        // A frame that is already selected moves by the finger delta; one still being drawn
        // stretches to the point.
        if (currAction != null && currAction.getActionType() == 400004) {        //矩形裁剪
            if (currAction.params().isSelected()) {//移动
                currAction.drag(x - lastX, y - lastY);
            } else {//画矩形框世界坐标系
                currAction.lineTo(x, y);
            }
        }
    }

    /**
     * 世界坐标系矩形裁剪up
     *
     * @param x
     * @param y
     */
    private void cropUp(float x, float y) {
        // Frames 30 px wide or less are dropped; for example 31 px is kept. A frame is added,
        // selected and given its edit bar only on its first finish; later ups after dragging add
        // nothing more.
        if (currAction != null && currAction.getActionType() == 400004) {        //矩形裁剪

            if (currAction.getRectF().width() > 30) {
                if (!currAction.params().isSelected()) {//只画一次，画完后设为选中
                    currAction.lineEnd(x, y);
                    pages.current().addAction(currAction);
                    currAction.setSelected(true);
                    // The edit bar is opened through longPressObject at the frame's top-left
                    // corner, where the selected frame is sure to be hit.
                    longPressObject(currAction.getRectF().left, currAction.getRectF().top);
                }
            } else {
                currAction = null;
            }
        }
    }
    /***************************矩形裁剪框触屏操作************************************/

    /***************************多选框触屏操作************************************/

    /**
     * 清空多选状态
     */
    private void clearMultiSelectModel() {
        // Drops the selection frame from the page when the tool is no longer multi-select, and
        // deselects and forgets any captured items in every case.
        if (actionType != 400003 && currAction != null && currAction.getActionType() == 400003) {
            pages.current().deleteAction(currAction);
            invalidate();
            currAction = null;
        }
        if (selectedActionList != null) {
            for (BaseAction item : selectedActionList) {
                item.setSelected(false);
            }
            selectedActionList = null;
        }
    }

    /**
     * 多选区域触屏按下
     *
     * @param x
     * @param y
     */
    private void multiSelectDown(float x, float y) {
        // With no group, a new selection frame starts. With a group, the frame is grown by 20 px
        // on each side for hit testing. A down outside it clears the group and starts a new frame;
        // a down inside stores the corner code for resizing.
        dragInCorner = -1;
        if (selectedActionList == null || selectedActionList.size() == 0) {
            currAction = new MultiSelection();
            currAction.moveTo(x, y);
        } else {
            RectF rectF = currAction.getRectF();
            rectF.set(rectF.left - 20f, rectF.top - 20f,
                    rectF.right + 20f, rectF.bottom + 20f);
            if (!rectF.contains(x, y)) {
                for (BaseAction action : selectedActionList) {
                    action.setSelected(false);
                }
                selectedActionList = new ArrayList<>();
                pages.current().deleteAction(currAction);
                invalidate();
                currAction = new MultiSelection();
                currAction.moveTo(x, y);
            } else {
                dragInCorner = currAction.inCorner(x, y);
            }
        }
    }

    /**
     * 多选区域触屏拖动
     *
     * @param x
     * @param y
     * @param lastX
     * @param lastY
     */
    private void multiSelectMove(float x, float y, float lastX, float lastY) {
        // While no group exists the frame follows the finger. Otherwise every selected item and
        // the frame move by the same delta, or are resized through the same corner when the down
        // hit a corner.
        if (selectedActionList == null || selectedActionList.size() == 0) {
            currAction.lineTo(x, y);
        } else {
            float dx = x - lastX;
            float dy = y - lastY;
            for (BaseAction selectedAction : selectedActionList) {
                if (dragInCorner != -1) {
                    selectedAction.drag(currAction.getRectF(), dx, dy, dragInCorner);
                } else {
                    selectedAction.drag(dx, dy);
                }
            }

            if (dragInCorner != -1) currAction.drag(dx, dy, dragInCorner);
            else currAction.drag(dx, dy);
        }
    }

    /**
     * 多选区域触屏抬起
     *
     * @param x
     * @param y
     */
    private void multiSelectUp(float x, float y) {
        // On the first up, the frame is finished and added to the page, and every other visible
        // action inside it is collected, topmost first; the rest are deselected. The bounds of the
        // collected items, padded by 20 px, become the new frame. An empty result removes the
        // frame; otherwise the frame is fitted to those bounds and selected.
        RectF selectedRectF = currAction.getRectF();
        if (selectedActionList == null || selectedActionList.size() == 0) {
            currAction.lineEnd(x, y);
            pages.current().addAction(currAction);
            selectedActionList = new ArrayList<>();
            BaseAction action;
            RectF rectF = currAction.getRectF();
            // minLeft and minTop collect the smallest left and top, and maxRight and maxBottom
            // the largest right and bottom, of the items found inside the frame. Items
            // spanning x 50..80 and 120..150 give a frame from 30 to 170 once padded by 20.
            float minLeft = rectF.right, minTop = rectF.bottom;
            float maxRight = rectF.left, maxBottom = rectF.top;
            for (int i = pages.current().actionSize() - 1; i >= 0; i--) {
                action = pages.current().getAction(i);
                if (!action.equals(currAction) && action.params().isVisible() && action.isInRect(rectF)) {
                    action.setMultiSelected(true);
                    RectF actionRectF = action.getRectF();
                    if (minLeft > actionRectF.left)
                        minLeft = actionRectF.left;
                    if (minTop > actionRectF.top)
                        minTop = actionRectF.top;
                    if (maxRight < actionRectF.right)
                        maxRight = actionRectF.right;
                    if (maxBottom < actionRectF.bottom)
                        maxBottom = actionRectF.bottom;
                    selectedActionList.add(action);
                } else {
                    action.setSelected(false);
                }
            }
            selectedRectF.set(minLeft - 20f, minTop - 20f,
                    maxRight + 20f, maxBottom + 20f);
        }

        if (selectedActionList == null || selectedActionList.size() == 0) {
            pages.current().deleteAction(currAction);
            invalidate();
            currAction = null;
        } else {
            ((MultiSelection) currAction).pointsTranslate(selectedRectF);
            currAction.setSelected(true);
            invalidate();
        }
    }

    /***************************多选框触屏操作************************************/

    /**
     * 文本单击添加、双击编辑
     *
     * @param x
     * @param y
     */
    private void onTextMultiTouch(float x, float y, int touchCount) {
        // One click adds text and two edit the text under the point; higher counts do nothing.
        switch (touchCount) {
            case 1:
                addText(x, y);
                break;
            case 2:
                editText(x, y);
                break;
        }
    }

    /**
     * 页面拖动
     *
     * @param action
     * @param xs
     * @param ys
     */
    private void pageMultiTranslate(int action, float[] xs, float[] ys) {
        // Two pointers pinch or pan the current page. Any resulting matrix is applied to the PDF
        // view, media and tags, and message 10017 is sent. With one pointer the multi-touch state
        // is ended and a single-finger pan continues.
        if (xs.length == 2) {
            pages.current().pageTouchUp();
            Matrix matrix = pages.current().pageMultiTouchMove(xs[0], ys[0], xs[1], ys[1]);
            if (matrix != null) {
                if (pdfModel) mPdf.translate(matrix, false);
                superMedia().translate(matrix);
                superVVTag().translate(matrix);
            }
            updateUI(10017, actionType);
        } else {
            pages.current().pageMultiTouchUp();
            pageTranslate(action, xs, ys);
        }
    }

    /**
     * ACTION_MOVE pans the page and moves the PDF, media and tags with it; any other action ends
     * the pan.
     */
    private void pageTranslate(int action, float[] xs, float[] ys) {
        if (action == MotionEvent.ACTION_MOVE) {
            Matrix matrix = pages.current().pageTouchMove(xs[0], ys[0]);
            if (matrix != null) {
                if (pdfModel) mPdf.translate(matrix, false);
                superMedia().translate(matrix);
                superVVTag().translate(matrix);
            }
        } else {
            pages.current().pageTouchUp();
        }
    }

    /**
     * 移动到空白处
     *
     * @param x
     * @param y
     */
    public void moveToBlank(float x, float y) {
        // Feeds two synthetic single-finger moves, first at (0, 0) and then at (x, y), and then
        // ends the drag, as a finger dragged from the origin would.
        float[] xs = new float[1];
        float[] ys = new float[1];
        xs[0] = 0;
        ys[0] = 0;
        pageTranslate(MotionEvent.ACTION_MOVE, xs, ys);
        xs[0] = x;
        ys[0] = y;
        pageTranslate(MotionEvent.ACTION_MOVE, xs, ys);
        pages.current().pageTouchUp();
        invalidate();
    }

    /**
     * 对象拖动
     *
     * @param xs
     * @param ys
     */
    private void actionMultiTranslate(int action, float[] xs, float[] ys) {
        // Only a one-finger move drags the object. Two fingers, and the final lift (ACTION_UP), go
        // to rotationAndZoom.
        if (xs.length == 1 && action == MotionEvent.ACTION_MOVE) {
            dragObject(xs[0], ys[0], lastX, lastY);
        } else {
            rotationAndZoomObject(action, xs, ys);
        }
    }

    /**
     * 将现有笔迹绘制到缓存位图
     */
    private void drawExistsActions() {
        // Creates the cache on first use or wipes it, then draws every action of the current page
        // into it.
        ensureCacheBitmap();
        pages.current().draw(cacheCanvas);
    }

    private void drawExistsActions(Canvas canvas) {
        // The full page repaint runs only when invalidate has flagged a change since the last
        // frame; the cache is copied to the view either way.
        if (needUpdated.get()) {
            drawExistsActions();
            needUpdated.set(false);
        }
        canvas.drawBitmap(cacheBitmap, 0, 0, paint);
    }

    /**
     * 画布触屏绘制
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Runs under drawLock. While a gesture pans, or in the select, pan, text and image modes,
        // the cache is refreshed when flagged and copied. The pen draws its live stroke into the
        // cache after copying, so it appears on the next frame. Other drawing tools draw the live
        // action on the view canvas over the cache without checking the flag. Mode 400001 draws
        // nothing.
        drawLock.lock();
        try {
            if (multiMoving) {
                drawExistsActions(canvas);
                return;
            }
            switch (actionType) {
                case 3000004://页面拖动
                case 400002://选择
                case 300003://文本
                case 300001://图片
                    drawExistsActions(canvas);
                    break;
                case 400001:
                    break;
                case 400003://多选
                    drawExistsActions(canvas);
                    if (currAction != null && currAction.isDrawing())
                        currAction.draw(canvas);
                    break;
                case 100004://画笔
                    canvas.drawBitmap(cacheBitmap, 0, 0, paint);
                    if (currAction != null && currAction.isDrawing())
                        currAction.draw(cacheCanvas);
                    break;
                default:
                    canvas.drawBitmap(cacheBitmap, 0, 0, paint);
                    if (currAction != null && currAction.isDrawing())
                        currAction.draw(canvas);
                    break;
            }
        } finally {
            drawLock.unlock();
        }
    }

    /**
     * Flags the cache for repainting on the next onDraw and redraws both the canvas and the layout
     * holding object views.
     */
    private void invalidate() {
        needUpdated.set(true);
        canvasView.invalidate();
        movableFrameLayout.invalidate();
    }

    /**
     * Also flags the cache, but only the given area of the canvas view is redrawn.
     */
    private void invalidate(RectF rect) {
        needUpdated.set(true);
        canvasView.invalidate((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    }

    /**************************响应模式无关操作************************************/

    /**
     * 设置画布比例(1：1:1,43：4:3,169：16:9)
     *
     * @param aspectRatio
     * @param store
     */
    public void setCanvasAspectratio(int aspectRatio, boolean store) {
        // Ignored in PDF mode, where the page size follows the PDF. Codes 1, 43 and 169 size the
        // canvas to 1:1, 4:3 and 16:9; other codes change no layout but are still stored. Message
        // 10014 is sent only when the code differs from the current one, and store also saves it
        // as the default.
        if (pdfModel) return;
        mCanvasAspectratio = aspectRatio;
        switch (mCanvasAspectratio) {
            case 1:
                UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, 1 / 1f);
                break;
            case 43:
                UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, 4 / 3f);
                break;
            case 169:
                UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, 16 / 9f);
                break;
        }
        if (cameraView != null) cameraView.canvasAspectratioChange();
        if (aspectRatio != config.getCurrentCanvasAspectRatio()) {
            updateUI(10014, actionType);
        }
        config.setCurrentCanvasAspectRatio(aspectRatio);
        if (store) config.setCanvasAspectRatio(aspectRatio);
    }

    /**
     * Only message types 10018, 10019 and 10020 are sent with an int array; any other type passed
     * here is dropped.
     */
    private void updateUI(int msgType, int action, int[] info) {
        if (canvasEventHandler == null)
            return;
        switch (msgType) {
            case 10018:
            case 10019:
            case 10020:
                Message message = canvasEventHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("wkb.core.handler.msgType", msgType);
                bundle.putInt("wkb.core.handler.actionType", action);
                bundle.putIntArray("wkb.core.handler.page.update.info", info);
                message.setData(bundle);
                canvasEventHandler.sendMessage(message);
                break;
        }
    }

    /**
     * Sends the message type and tool code through the handler.
     */
    private void updateUI(int msgType, int action) {
        if (canvasEventHandler == null)
            return;
        Message message = canvasEventHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("wkb.core.handler.msgType", msgType);
        bundle.putInt("wkb.core.handler.actionType", action);
        message.setData(bundle);
        canvasEventHandler.sendMessage(message);
    }

    /**
     * Same as the two-value form plus a string; longPressObject uses it to pass an image's source.
     */
    private void updateUI(int msgType, int action, String info) {
        if (canvasEventHandler == null)
            return;
        Message message = canvasEventHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("wkb.core.handler.msgType", msgType);
        bundle.putInt("wkb.core.handler.actionType", action);
        bundle.putString("wkb.core.handler.action.event.info", info);
        message.setData(bundle);
        canvasEventHandler.sendMessage(message);
    }


    /**
     * 确保缓存位图
     */
    private void ensureCacheBitmap() {
        // Created once at the configured screen size; later calls only wipe it to transparent, so
        // a later screen size change does not resize it.
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(
                    config.getScreenWidth(),
                    config.getScreenHeight(),
                    Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            paint = new Paint();
        } else {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * Scales the container's drawing cache to the requested width, keeping the ratio: a 1920 px
     * wide container and width 320 give a ratio of 1/6.
     */
    public Bitmap getThumb(int width) {
        canvasBaseContainer.setDrawingCacheEnabled(true);
        Bitmap source = canvasBaseContainer.getDrawingCache();
        float ratio = width / (float) source.getWidth();
        Bitmap ret = BitmapUtil.scaleBitmap(source, ratio);
        canvasBaseContainer.setDrawingCacheEnabled(false);
        return ret;
    }

    /**************************背景操作**************************/

    /**
     * 设置背景色
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        // Setting a colour forgets any background resource id.
        movableFrameLayout.setBackgroundColor(color);
        this.mBackgroundColor = color;
        this.mBackgroundResid = 0;
    }

    /**
     * 取画面上指定点的颜色作为背景色
     *
     * @param x
     * @param y
     */
    public void setBackgroundColor(float x, float y) {
        // Reads the pixel under the point from the container's drawing cache. Coordinates are
        // clamped into the bitmap: x -5 becomes 0, and x equal to the width or more becomes width
        // - 1.
        canvasBaseContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = canvasBaseContainer.getDrawingCache();
        int px = (int) x >= 0 ? (int) x : 0;
        int py = (int) y >= 0 ? (int) y : 0;
        px = px >= bitmap.getWidth() ? bitmap.getWidth() - 1 : px;
        py = py >= bitmap.getHeight() ? bitmap.getHeight() - 1 : py;
        int color = bitmap.getPixel(px, py);
        setBackgroundColor(color);
        bitmap.recycle();
        canvasBaseContainer.setDrawingCacheEnabled(false);
    }

    public int getBackgroundColor() {
        return this.mBackgroundColor;
    }

    /**
     * 设置背景图
     *
     * @param resid
     */
    public void setBackgroundResource(int resid) {
        // Setting a drawable resource marks the colour as transparent, so the two getters report
        // one background at a time.
        Drawable canvasDrawable = WkbCore.INSTANCE.getResources().getDrawable(resid);
        movableFrameLayout.setBackgroundDrawable(canvasDrawable);
        this.mBackgroundResid = resid;
        this.mBackgroundColor = Color.TRANSPARENT;
    }

    /**
     * 设置背景图
     *
     * @param bitmap
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        // 设置重复显示
        BitmapDrawable canvasDrawable = new BitmapDrawable(bitmap);
        // Tiles the bitmap across the layout. The target density is 160 dpi times the display
        // density factor, so on a factor-2 screen the tile is treated as 320 dpi. The stored
        // colour and resource id are not changed.
        canvasDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        canvasDrawable.setDither(true);
        canvasDrawable.setTargetDensity((int) (DisplayMetrics.DENSITY_DEFAULT * WkbCore.INSTANCE.getResources().getDisplayMetrics().density));
        movableFrameLayout.setBackground(canvasDrawable);
    }

    public int getBackgroundResource() {
        return this.mBackgroundResid;
    }

    public Bitmap getBackgroundBitmap() {
        // Returns null when the background is not a BitmapDrawable, or there is none; the cast or
        // null exception is only printed.
        Bitmap bitmap = null;
        try {
            BitmapDrawable bd = (BitmapDrawable) movableFrameLayout.getBackground();
            bitmap = bd.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**************************背景操作**************************/

    /**************************工程文件操作**************************/

    public void setProjectId(long projectid) {
        mProjectId = projectid;
    }

    public long getProjectId() {
        return this.mProjectId;
    }

    public void setProjectName(String projectName) {
        mProjectName = projectName;
    }

    public String getProjectName() {
        return mProjectName;
    }

    public String getProjectGUID() {
        return mProjectGUID;
    }

    public void setProjectGUID(String projectGUID) {
        this.mProjectGUID = projectGUID;
    }

    /**
     * 将工程文件转化为json
     *
     * @throws Exception
     */
    public String project2Json() throws Exception {
        // Serialises the project through the ProjectUtil singleton, which holds its own view of
        // the document.
        return ProjectUtil.getInstance().toJson();
    }

    public String projectParseJson(String json) throws Exception {
        return ProjectUtil.getInstance().parseJson(json);
    }

    /**
     * 保存/另存为工程
     *
     * @param project 工程信息
     * @return
     * @throws Exception
     */
    public String saveProject2(ProjectBean project) throws Exception {
        return ProjectUtil.getInstance().save(project);
    }

    public boolean checkProject(String path) {
        return ProjectUtil.getInstance().checkFiles(path);
    }

    /**
     * 导入工程
     *
     * @param project 工程信息
     * @return
     */
    public boolean importProject(ProjectBean project) {
        // The manager is created on first import and reused after that.
        if (mProjectManager == null)
            mProjectManager = new ProjectManager();
        return mProjectManager.importProject(project);
    }

    /**
     * 导入工程
     *
     * @param project 工程信息
     * @return
     */
    public String importProject2(ProjectBean project) {
        return ProjectUtil.getInstance().open(project);
    }

    /**
     * Replaces the page list with the imported pages. Image actions on every page get running view
     * indexes (0, 1, 2 and so on across pages), are drawn into the layout and hidden until their
     * page is shown. Text actions are drawn at the current running index. Messages 10010, 10011
     * and 10012 are then sent with the current tool.
     */
    public void importPageList(ArrayList<Page> pageList) {
        // 设置页面列表
        pages.setPages(pageList);

        // 导入图像与文本画笔
        int imageIndex = 0;
        for (Page page : pageList) {
            List<BaseAction> actions = page.getActionList();
            for (BaseAction action : actions) {
                if (action.getActionType() == 300001) {
                    action.draw(movableFrameLayout, imageIndex);
                    action.hideImage();
                    imageIndex++;
                }

                if (action.getActionType() == 300003) {
                    action.draw(movableFrameLayout, imageIndex);
                }
            }
        }

        updateUI(10010, actionType);
        updateUI(10011, actionType);
        updateUI(10012, actionType);
    }


    /**************************画笔配置信息**************************/

    /**
     * 设置画笔颜色
     *
     * @param penColor
     */
    public void setPenColor(int penColor) {
        // Pen settings are stored per tool code, so each setting here affects only the current
        // tool.
        config.setPenColor(actionType, penColor);
    }

    /**
     * 获取画笔颜色
     *
     * @return
     */
    public int getPenColor() {
        return config.getPenColor(actionType);
    }

    /**
     * 设置画笔颜色
     *
     * @param colorIndex
     * @param rgb
     */
    public void setPenColor(int colorIndex, int rgb) {
        config.setPenColor(actionType, colorIndex, rgb);
    }

    /**
     * 获取三个颜色
     *
     * @return
     */
    public int[] getPenColor3() {
        return config.getPenColor3(actionType);
    }

    /**
     * 设置画笔颜色索引
     *
     * @param colorIndex
     */
    public void setPenColorIndex(int colorIndex) {
        config.setPenColorIndex(actionType, colorIndex);
    }

    /**
     * 获取画笔颜色索引
     *
     * @return
     */
    public int getPenColorIndex() {
        return config.getPenColorIndex(actionType);
    }

    /**
     * 设置画笔粗细
     *
     * @param penWidth
     */
    public void setPenWidth(float penWidth) {
        config.setPenWidth(actionType, penWidth);
    }

    /**
     * 获取画笔粗细
     *
     * @return
     */
    public float getPenWidth() {
        return config.getPenWidth(actionType);
    }

    /**
     * 设置图形填充
     *
     * @param shapeFill
     */
    public void setShapeFill(boolean shapeFill) {
        config.setShapeFill(actionType, shapeFill);
    }

    /**
     * 光标上移
     *
     * @param cursorMoveup
     */
    public void setCursorMoveup(boolean cursorMoveup) {
        // Stored in config and applied to the cursor view at once.
        this.config.setCursorMoveup(cursorMoveup);
        cursorView.moveUp(cursorMoveup);
    }

    /**
     * 是否光标上移
     *
     * @return
     */
    public boolean getCursorMoveup() {
        return this.config.getCursorMoveup();
    }

    /**
     * 获取图形填充
     *
     * @return
     */
    public boolean getShapeFill() {
        return config.getShapeFill(actionType);
    }

    /**
     * 设置临时对象超时时间
     *
     * @param timeout
     */
    public void setTempActionTimeout(String timeout) {
        config.setTempActionTimeout(actionType, timeout);
    }

    /**
     * 获取临时对象超时时间
     *
     * @return
     */
    public String getTempActionTimeout() {
        return config.getTempActionTimeout(actionType);
    }

    /**************************画笔配置信息**************************/

    public Matrix getMatrix() {
        return pages.current().getMatrix();
    }

    public float getPageScale() {
        return pages.current().getScale();
    }

    /**************************摄像头**************************/

    /**
     * 显示摄像头
     *
     * @param renderType 渲染类型
     * @throws Exception
     */
    public void showCamera(String renderType) throws Exception {
        // Does nothing when no camera view was found; the render type is written into the stored
        // preview parameters before showing.
        if (cameraView == null) return;
        CameraPreviewParams cameraParams = config.getCameraPreviewParams();
        cameraParams.renderType = renderType;
        cameraView.show(cameraParams);
    }

    /**
     * 隐藏摄像头
     */
    public void hideCamera() {
        if (cameraView == null) return;
        cameraView.hide();
    }


    /**
     * 摄像头是否显示
     *
     * @return true显示   false不显示
     */
    public boolean cameraVisible() {
        return cameraView.getVisibility() == View.VISIBLE;
    }

    /**************************教鞭控制**************************/

    /**
     * 展示教鞭
     */
    public void showPointer() {
        if (pointerView == null) return;
        pointerView.show();
    }

    /**
     * 隐藏教鞭
     */
    public void hidePointer() {
        if (pointerView == null) return;
        pointerView.hide();
    }

    /**
     * 开启CanvasBaseContainer的绘图缓存
     */
    public Bitmap openDrawingCache() {
        // Turns on the container's drawing cache and returns it; call closeDrawingCache
        // afterwards, as cropBitmap does.
        canvasBaseContainer.setDrawingCacheEnabled(true);
        return canvasBaseContainer.getDrawingCache();
    }

    /**
     * 关闭CanvasBaseContainer的绘图缓存
     * <p>
     * 与openDrawingCache一起使用
     */
    public void closeDrawingCache() {
        canvasBaseContainer.setDrawingCacheEnabled(false);
    }

    /**
     * 获得当前页面左侧边距
     *
     * @return
     */
    public float getPageLeftMargin() {
        // Horizontal translation of the current page, the same offset used to place new image and
        // text views.
        return pages.current().getTranslateX();
    }

    /**
     * 获得当前页面顶部边距
     *
     * @return
     */
    public float getPageTopMargin() {
        return pages.current().getTranslateY();
    }

    /**************************获取各窗口大小**************************/

    public void setScreenWidth(int width) {
        this.config.setScreenWidth(width);
    }

    public void setScreenHeight(int height) {
        this.config.setScreenHeight(height);
    }

    public int getScreenWidth() {
        return this.config.getScreenWidth();
    }

    public int getScreenHeight() {
        return this.config.getScreenHeight();
    }

    public int getDisplayWidth() {
        return this.config.getDisplayWidth();
    }

    public int getDisplayHeight() {
        return this.config.getDisplayHeight();
    }

    /**
     * 获取CanvasBaseContainer的宽度
     *
     * @return
     */
    public int getBaseContainerWidth() {
        return this.config.getBaseContainerWidth();
    }

    /**
     * 获取CanvasBaseContainer的高度
     *
     * @return
     */
    public int getBaseContainerHeight() {
        return this.config.getBaseContainerHeight();
    }

    /**
     * 获取CanvasContainer的宽度
     *
     * @return
     */
    public int getCanvasContainerWidth() {
        return this.config.getCanvasContainerWidth();
    }

    /**
     * 获取CanvasContainer的高度
     *
     * @return
     */
    public int getCanvasContainerHeight() {
        return this.config.getCanvasContainerHeight();
    }

    public View getCanvasBaseContainer() {
        return this.canvasBaseContainer;
    }

    public boolean getObjectEditable(int actionType) {
        return config.getObjectEditable(actionType);
    }

    public void setObjectEditable(int actionType, boolean editable) {
        config.setObjectEditable(actionType, editable);
    }

    /**
     * Message 10010 is sent only when a cursor view exists.
     */
    public void setCursorType(int type) {
        config.setCursorType(type);
        if (cursorView != null) {
            cursorView.setCursorType(type);

            updateUI(10010, actionType);
        }
    }

    public int getCursorType() {
        return config.getCursorType();
    }

    /**
     * 0 when there is no cursor view.
     */
    public int getCursorImageResourceId() {
        if (cursorView != null)
            return cursorView.getImageResourceId();
        return 0;
    }

    public int getCanvasAspectratio() {
        return this.config.getCanvasAspectRatio();
    }

    public void setCurrentCanvasAspectRatio(int currentCanvasAspectratio) {
        this.config.setCurrentCanvasAspectRatio(currentCanvasAspectratio);
    }

    public int getCurrentCanvasAspectRatio() {
        return this.config.getCurrentCanvasAspectRatio();
    }

    public void setRecordQuality(String quality) {
        config.setRecordQuality(quality);
    }

    public String getRecordQuality() {
        return config.getRecordQuality();
    }

    public int getRecordSizeWidth() {
        return config.getRecordSizeWidth();
    }

    public void setRecordSizeWidth(int width) {
        config.setRecordSizeWidth(width);
    }

    public int getRecordSizeHeight() {
        return config.getRecordSizeHeight();
    }

    public void setRecordSizeHeight(int height) {
        config.setRecordSizeHeight(height);
    }

    public int getRecordBitrate() {
        return config.getRecordBitrate();
    }

    public void setRecordBitrate(int bitrate) {
        config.setRecordBitrate(bitrate);
    }

    /**
     * Stored both here and in config; touch handling reads the field.
     */
    public void setMultiTouchWhenWriting(boolean multiTouchWhenWriting) {
        this.multiTouchWhenWriting = multiTouchWhenWriting;
        config.setMultiTouchWhenWriting(this.multiTouchWhenWriting);
    }

    public boolean getMultiTouchWhenWriting() {
        // Reading also reloads the field from config, which initialization relies on to set the
        // starting mode.
        this.multiTouchWhenWriting = config.getMultiTouchWhenWriting();
        return this.multiTouchWhenWriting;
    }
    /*************************************多媒体系列****************************/

    /**
     * 向当前页导入音视频
     *
     * @return 3：不是当前页，1：未导入，2：已导入
     */
    public int importVideos(int page, List<MP4PlayerParams> mp4Params, List<MP3PlayerParams> mp3Params) {
        // Works only on the current page, otherwise 3. Video and audio are added only when the
        // page has none. imported becomes 1, 10 or 11. Any of these gives 2, and 0 gives 1.
        int oldPage = pages.index();
        if (oldPage != page) return 3;
        int imported = 0;
        if (pages.get(page).countUIMP4Params(true) == 0 && mp4Params.size() > 0) {
            pages.current().clearMP4PlayerParams();
            pages.current().addMP4PlayerParams(mp4Params);
            imported = 1;
        }
        if (pages.get(page).getUIMP3Params().size() == 0 && mp3Params.size() > 0) {
            pages.current().clearMP3PlayerParams();
            pages.current().addMP3PlayerParams(mp3Params);
            // The OR keeps the video flag: 0 | 10 is 10, and 1 | 10 is 11.
            imported = imported | 10;
        }
        if (imported == 0) return 1;
        superMedia().show(page, pages.get(page).getUIMP4Params(), pages.get(page).getUIMP3Params());
        superVVTag().show(pages.index(), pages.current().getVVTagParams());
        return 2;
    }

    /**
     * 导入视频
     *
     * @return 1：已有视频，0：格式不支持，2：已导入
     */
    public int importVideo(String src, boolean useSurfaceView, boolean autoplay) {
        // A page can hold one video, so a second import returns 1. Only names ending in .mp4 or
        // .3gp, in any case such as clip.Mp4, pass; the rest return 0. The wrapper is the canvas
        // container size, and position, size and start time start at zero.
        int count = pages.current().countUIMP4Params(false);
        if (count == 1) return 1;
        if (!src.toUpperCase().endsWith(".MP4") && !src.toUpperCase().endsWith(".3GP")) {
            return 0;
        }

        MP4PlayerParams params = new MP4PlayerParams();
        params.src = src;
        params.left = 0;
        params.top = 0;
        params.wrapperWidth = config.getCanvasContainerWidth();
        params.wrapperHeight = config.getCanvasContainerHeight();
        params.width = 0;
        params.height = 0;
        params.msec = 0;
        params.useSurfaceView = useSurfaceView;
        params.autoplay = autoplay;

        superMedia().addVideo(params);
        return 2;
    }
    /*************************************多媒体系列****************************/

    /*************************************VVTag****************************/
    public void setVVTagListener(VVTagListener vvTagListener) {
        superVVTag().setVVTagListener(vvTagListener);
    }

    public void setVVTagsEditable(boolean editable) {
        superVVTag().editable(editable);
    }

    public void vvTagAnimate(String tagId, boolean animated) {
        superVVTag().vvTagAnimate(tagId, animated);
    }

    /**
     * Tags placed by tapping get the type mapped from the tool and the tapped position; the size
     * stays at its constructor default.
     */
    private void importVVTags(int actionType, float x, float y) {
        int vvType = superVVTag().getVVType(actionType);
        VVTagParams params = new VVTagParams(vvType);
        params.left = x;
        params.top = y;
        importVVTags(params);
    }

    public int importVVTags(VVTagParams params) {
        // Copies the type, text, target, id, position and size into a new params object, so the
        // tag view does not hold the caller's object. Always returns 2.
        VVTagParams vvTagParams = new VVTagParams(params.type, params.text, params.target);
        vvTagParams.tagid = params.tagid;
        vvTagParams.top = params.top;
        vvTagParams.left = params.left;
        vvTagParams.width = params.width;
        vvTagParams.height = params.height;
        superVVTag().addTag(vvTagParams);

        return 2;
    }

    /*************************************VVTag****************************/

    /**************************初始化工作*******************/

    /**
     * 初始化
     */
    public void initialization(CanvasBaseContainer canvasBaseContainer, Handler handler) {
        // Must run before any other method: it finds the views, wires the handler and camera
        // listener, and creates pages, the image filters and mPdf before reset, which needs both.
        this.canvasBaseContainer = canvasBaseContainer;

        // Views are found by tag. mPdf and pages must exist before reset(), which uses both.
        movableFrameLayout = (MovableFrameLayout) this.canvasBaseContainer.findViewWithTag(
                "VIEW_TAG_MOVABLEVIEW");
        canvasView = (CanvasView) movableFrameLayout.findViewById(R.id_2.view_canvas);
        cameraView = (CameraView) this.canvasBaseContainer.findViewWithTag(
                "VIEW_TAG_CAMERAVIEW");
        pointerView = (PointerView) this.canvasBaseContainer.findViewWithTag(
                "VIEW_TAG_POINTERVIEW");
        cursorView = (CursorView) this.canvasBaseContainer.findViewWithTag(
                "VIEW_TAG_CUSORVIEW");
        // Applies the stored cursor-raise setting to the cursor view found just above.
        cursorView.moveUp(Wkb.getCursorMoveup());
        canvasEventHandler = handler;

        // Camera preview changes are written back to config, so showCamera starts from the latest
        // parameters.
        cameraView.setCameraPreviewListener(new CameraPreviewListener() {
            @Override
            public void onParamsChange(CameraPreviewParams params) {
                config.setCameraPreviewParams(params);
            }
        });

        // From here on CanvasView passes its touches and draws to this object.
        canvasView.setTouchDelegate(this);
        pages = new Pages();
        imageFilterUtils = new ImageFilterUtils(movableFrameLayout.getContext());
        mPdf = new Pdf(movableFrameLayout);

        //初始化多指书写状态
        getMultiTouchWhenWriting();
        reset();
    }

    public void setPPTStateListener(ReadyStateChangeListener readyStateChangeListener) {
        mPdf.setReadyStateChangeListener(readyStateChangeListener);
    }

    /**
     * Returns to an empty one-page document: project fields cleared, PDF mode left, the default
     * line tool set, all pages cleared and a first page created by nextPage, the saved aspect
     * ratio applied and the cache ready. pdfModel is cleared before nextPage so PDF bounds do not
     * apply.
     */
    public void reset() {
        mProjectId = 0;
        mProjectGUID = null;
        mProjectName = null;
        mBackgroundResid = 0;

        pdfModel = false;
        mPdf.reset();

        setActionType(100002);
        clearAllPages();
        nextPage();
        setCanvasAspectratio(config.getCanvasAspectRatio(), false);
        ensureCacheBitmap();
    }

    /**
     * 添加MP3播放器
     *
     * @param mp3player
     */
    public void addMP3Player(UIMP3Player mp3player) {
        // The player's wrapper is the configured screen size; clearAllPages hides this player.
        this.mp3player = mp3player;
        MP3PlayerParams params = new MP3PlayerParams();
        params.wrapperWidth = config.getScreenWidth();
        params.wrapperHeight = config.getScreenHeight();
        this.mp3player.setParams(params);
    }

    public UIMP3Player getUIMP3Player() {
        return mp3player;
    }

    /**
     * Pauses all videos, fills the player, moves it near the top-right of the canvas and closes
     * its window, then plays when autoplay is set. Its x is the base width minus the side margin,
     * the player width and 10: base 1920, canvas 1440 and player 300 give 1920 - 240 - 300 - 10 =
     * 1370.
     */
    public void showUIMP3Player(List<MP3Info> list, boolean autoplay) {
        //暂停所有视频
        superMedia().pauseAll("");
        mp3player.show(list);
        float x = getBaseContainerWidth() - (getBaseContainerWidth() - getCanvasContainerWidth()) / 2 - mp3player.getUIWidth() - 10;
        float y = 10;
        mp3player.moveTo(x, y);//右上角
        mp3player.closeWindow();
        if (autoplay) {//自动播放
            mp3player.play();
        }
    }

    public SuperMediaPlayer getSuperMP4Player() {
        return superMedia();
    }

    /**
     * Created on first use; each call rebinds it to the current container, so it never returns
     * null.
     */
    private SuperMediaPlayer superMedia() {
        if (superMediaPlayer == null) {
            superMediaPlayer = new SuperMediaPlayer(canvasBaseContainer);
        } else {
            superMediaPlayer.updateBaseView(canvasBaseContainer);
        }
        return superMediaPlayer;
    }

    public SuperVVTageView getSuperVVTageView() {
        return superVVTag();
    }

    /**
     * Same lazy creation and rebinding as superMedia, for the tag view.
     */
    private SuperVVTageView superVVTag() {
        if (superVVTageView == null) {
            superVVTageView = new SuperVVTageView(canvasBaseContainer);
        } else {
            superVVTageView.updateBaseView(canvasBaseContainer);
        }
        return superVVTageView;
    }

    /**
     * 添加文本颜色选择器
     *
     * @param colorPicker
     */
    public void addColorPicker(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
    }
    /**************************初始化工作************************************/

    /**************************************部分属性****************************************/

    /**
     * 获取当前交互画布
     *
     * @return
     */
    public MovableFrameLayout getMovableFrameLayout() {
        return movableFrameLayout;
    }

    /**
     * 获取画板
     *
     * @return
     */
    public CanvasView getCanvasView() {
        return canvasView;
    }

    /**************************************部分属性****************************************/

    /**************************************实例管理****************************************/

    private void destroy() {
        // Resetting returns the instance to an empty document before the holder drops it.
        reset();
    }

    /**
     * Returns the instance for the current WkbCore instance id, creating it on first request.
     */
    public static final CanvasUtils getInstance() {
        return CanvasUtilsHolder.getInstance(WkbCore.INSTANCE.currentInstanceId());
    }

    public static final void destroyInstance() {
        CanvasUtilsHolder.destroyInstance(WkbCore.INSTANCE.currentInstanceId());
    }

    /**
     * Keeps one CanvasUtils per instance id. getInstance creates and stores an instance when none
     * exists for the id; destroyInstance resets the instance and removes its entry, and unknown
     * ids are ignored.
     */
    private static class CanvasUtilsHolder {
        //使用map常量因为需要根据id取实例、销毁实例
        private static final Map<String, CanvasUtils> INSTANCES = new ConcurrentHashMap<String, CanvasUtils>();

        public static CanvasUtils getInstance(String id) {
            CanvasUtils instance = INSTANCES.get(id);
            if (instance == null) {
                instance = new CanvasUtils();
                INSTANCES.put(id, instance);
            }
            return instance;
        }

        public static void destroyInstance(String id) {
            CanvasUtils canvasUtils = INSTANCES.get(id);
            if (canvasUtils != null) {
                canvasUtils.destroy();
                INSTANCES.remove(id);
            }
        }
    }
    /******************************************************************************************/

}
