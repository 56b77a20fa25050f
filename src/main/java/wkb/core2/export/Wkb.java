/*
 * Static entry point for a whiteboard engine. bind, init and resize go to the WkbCore singleton.
 * unbind temporarily binds the id being removed on WkbCore, destroys the canvas through
 * CanvasUtils, unbinds the id, and then rebinds whatever id was current on entry. The class holds
 * only a cached screen width and height and the id last passed to bind. getScreenWidth and
 * getScreenHeight prefer the cached values. Besides those, the class is a layer of wrappers that
 * pass arguments to the canvas from CanvasUtils.getInstance() and return its result, some with
 * fixed or reordered arguments.
 */
package wkb.core2.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import net.calritix.mp3player.MP3Info;
import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp3player.UIMP3Player;
import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;

import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.listener.OnContinuousClickListener;
import wkb.core2.view.SuperMediaPlayer;

/**
 * All members are static, so one cached screen size and one recorded id are shared by every caller
 * in the process.
 */
public class Wkb {

    /**
     * Cached by init and by setScreenWidth and setScreenHeight. The default of 0 means nothing is
     * cached, and the getters then ask the canvas.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Written only by bind. unbind never changes it.
     */
    private static String instanceId;


    /**
     * Records the id locally, then makes it the core's bound instance. This is the same state that
     * unbind reads through currentInstanceId and later restores.
     */
    public static void bind(String id){
        instanceId = id;
        WkbCore.INSTANCE.bind(instanceId);
    }

    /**
     * 初始化入口
     *
     * @param context
     * @param baseContainer
     * @param screenWidth
     * @param screenHeight
     * @param canvasWidth
     * @param canvasHeight
     * @param baseWidth
     * @param baseHeight
     */
    public static void init(Context context, ViewGroup baseContainer, int screenWidth, int screenHeight, int canvasWidth,
                            int canvasHeight, int baseWidth, int baseHeight, Handler handler) {
        // The sizes are cached before the core is initialised, so getScreenWidth and
        // getScreenHeight return them even if the canvas later reports other values.
        Wkb.screenWidth= screenWidth;
        Wkb.screenHeight= screenHeight;
        // Arguments go to the core in the order they were received. The canvas and base sizes and
        // the handler are not kept in this class.
        WkbCore.INSTANCE.init( context,  baseContainer,  screenWidth,  screenHeight,  canvasWidth,
                 canvasHeight,  baseWidth,  baseHeight,  handler);

    }

    /**
     * 销毁入口
     *
     * 销毁canvas单例并解绑实例
     */
    public static void unbind(String id){
        // The canvas singleton is destroyed before the core is unbound for the given id.
        // The given id's canvas goes, though another board may be bound by now.
        String bound = WkbCore.INSTANCE.currentInstanceId();
        // Binding the id being removed makes it current while destroyInstance runs.
        WkbCore.INSTANCE.bind(id);
        CanvasUtils.destroyInstance();
        WkbCore.INSTANCE.unbind(id);
        // Restores the id that was current on entry. If board "b" is active and unbind("a") is
        // called, "a" is bound, destroyed and unbound, and then "b" is bound again. If the id
        // given was itself current, bound equals id, so that id is bound again after its unbind.
        WkbCore.INSTANCE.bind(bound);

    }

    /**
     * 画布大小发生变化后调用此方法
     *
     * @param canvasWidth
     * @param canvasHeight
     */
    public static void resize(int canvasWidth, int canvasHeight) {
        // Only the canvas size changes here. The cached screen width and height are left
        // untouched, so getScreenWidth and getScreenHeight keep returning them.
        WkbCore.INSTANCE.resize( canvasWidth,  canvasHeight);

    }


    /**
     * 清空整个白板
     */
    public static void reset() {
        CanvasUtils.getInstance().reset();
    }

    /**
     * 还原上一次清屏操作
     */
    public static void restitute() {
        // Forwards to the canvas's restitute, the counterpart of the reset that reset() triggers.
        CanvasUtils.getInstance().restitute();
    }

    /**
     * The flag is passed through unchanged. No state about long presses is kept in this class.
     */
    public static void ignoreLongPress(boolean yes) {
        CanvasUtils.getInstance().ignoreLongPress(yes);
    }
    /**
     * 上一页
     */
    public static void prePage() {
        CanvasUtils.getInstance().prePage();
    }

    /**
     * 下一页
     */
    public static void nextPage() {
       CanvasUtils.getInstance().nextPage();
    }

    /**
     * 跳页
     *
     * @param index
     */
    public static void turn2Page(int index) {
        CanvasUtils.getInstance().turn2Page(index);
    }

    /**
     * ppt页面跳转
     *
     * @param pptindex
     *         PPT页码
     */
    public static void pptTrun2page(int pptindex) {
        CanvasUtils.getInstance().pptTrun2page(pptindex);
    }

    /**
     * 继续播放视频
     */
    public static void resumeVideo() {
        CanvasUtils.getInstance().resumeVideo();
    }

    /**
     * 删除当前页
     */
    public static void deleteCurPage() {
        // Calls the canvas's no-argument deletePage, whereas deletePage(int) below passes an
        // explicit index.
        CanvasUtils.getInstance().deletePage();
    }

    /**
     * 删除某页
     *
     * @param index
     */
    public static void deletePage(int index) {
        CanvasUtils.getInstance().deletePage(index);
    }

    /**
     * 移动当前页
     */
    public static void moveForward() {
        CanvasUtils.getInstance().moveForward();
    }

    /**
     * 移动当前页
     */
    public static void moveBackward() {
        CanvasUtils.getInstance().moveBackward();
    }

    /**
     * 交换页
     *
     * @param pageLevel
     * @param toPageLevel
     */
    public static void swapPages(int pageLevel, int toPageLevel) {
        // Both page levels are forwarded unchanged, and no range check is done here.
        CanvasUtils.getInstance().swapPages(pageLevel, toPageLevel);
    }

    /**
     * 显示当前为第几页
     *
     * @return
     */
    public static int getPageIndex() {
       // getScale uses the same pageIndex value to pick the current page out of pageList.
       return CanvasUtils.getInstance().pageIndex();
    }

    public static int getTotalPages() {
       return CanvasUtils.getInstance().pageCount();
    }

    /**
     * 上一步
     */
    public static void preStep() {
        CanvasUtils.getInstance().preStep();
    }

    /**
     * 下一步
     */
    public static void nextStep() {
        CanvasUtils.getInstance().nextStep();
    }

    /**
     * 当前页action下标
     *
     * @return
     */
    public static int getActionIndex() {
        return CanvasUtils.getInstance().actionIndex();
    }

    /**
     * 当前页action数量
     *
     * @return
     */
    public static int getCurActionSize() {
        return CanvasUtils.getInstance().actionSize();
    }

    /**
     * 当前页actionType类型的Action数量
     * @param actionType
     * @return
     */
    public static int getCurActionSize(int actionType) {
        return CanvasUtils.getInstance().actionSize(actionType);
    }
    /**
     * 获取当前页面总Action数量
     * @return
     */
    public static int getTotalActionSize() {
        return CanvasUtils.getInstance().totalActionSize();

    }

    /**
     * 获取所有页面actionType类型的Action数量
     * @param actionType
     * @return
     */
    public static int getTotalActionSize(int actionType) {
        return CanvasUtils.getInstance().totalActionSize(actionType);
    }

    /**
     * 清理当前页
     */
    public static void clearCurPage() {
        // Always passes false as the single flag of clearCurrentPage, so callers of this class
        // cannot choose the other value.
        CanvasUtils.getInstance().clearCurrentPage(false);

    }

    /**
     * 仅保留指定的action
     *
     * @param actionType
     */
    public static void onlyReservedAction(int actionType) {
        // Forwards the action type to onlyReservedAction on the canvas without checking it.
        CanvasUtils.getInstance().onlyReservedAction(actionType);
    }

    /**
     * 设置canvas宽高比，frozen为是否冻结canvas大小
     *
     * @param aspectratio
     */
    public static void setCanvasAspectratio(int aspectratio, boolean frozen) {
        CanvasUtils.getInstance().setCanvasAspectratio(
               aspectratio, frozen);
    }

    public static void setPPTStateListener(ReadyStateChangeListener pptStateChangeListener){
        CanvasUtils.getInstance().setPPTStateListener(pptStateChangeListener);
    }

    // PDF,PPT
    public static void importPdf(File pdf) throws Exception {
        // Any exception from the canvas import propagates to the caller unchanged.
        CanvasUtils.getInstance().importPdf(pdf);
    }

    public static void importPdf(String url,int width, int height, int pptScale, String user){
        // The argument order changes between the two layers. This method takes url, width, height,
        // pptScale and user, while the canvas call receives user, pptScale, width, height and url.
        CanvasUtils.getInstance().importPdf(user, pptScale, width, height, url);

    }
    public static boolean isPdfModel() {
        return CanvasUtils.getInstance().isPdfModel();
    }

    public static Type getPdfType() {
        return CanvasUtils.getInstance().getPdfType();
    }

    public static File getPdfFile() {
        return CanvasUtils.getInstance().getPdfFile();
    }
    public static String getPdfPath(){
        // An ANIMPDF import is reported by the PPT path. Any other type, including a null type,
        // takes the else branch. That branch calls getPath on getPdfFile's result, so getPdfFile
        // must return a non-null file there.
        if (CanvasUtils.getInstance().getPdfType()==Type.ANIMPDF){
            return CanvasUtils.getInstance().getPPTPath();
        }else{
            return CanvasUtils.getInstance().getPdfFile().getPath();
        }

    }

    /**
     *
     * @param path  remote image path:url ;local image path:file path
     * @param width
     * @param height
     */
    public static void addImage(String path, float width, float height) {
        // Width and height are floats in this overload, while the Uri and Bitmap overloads below
        // take int display sizes.
        CanvasUtils.getInstance().addImage(path,width,height);
    }


    /**
     * 导入本地图片
     * @param imageUri
     */
    public static void addImage(Uri imageUri) {
        CanvasUtils.getInstance().addImage(imageUri);
    }

    /**
     * 由path路径加载
     * @param imageUri path must be pic uri
     * @param displayWidth  Screen width
     * @param displayHeight Screen height
     */
    public static void addImage(Uri imageUri, int displayWidth, int displayHeight) {
        // The display size is forwarded with the Uri. The single-argument Uri overload above
        // leaves the sizing to the canvas.
        CanvasUtils.getInstance().addImage(imageUri,  displayWidth,  displayHeight);
    }
    /**
     * 由位图加载
     *
     * @param bitmap
     *            图像位图
     * @param displayWidth
     *            在屏幕展示的宽度
     * @param displayHeight
     *            在屏幕展示的高度
     */
    public static void addImage(Bitmap bitmap, int displayWidth, int displayHeight) {
        CanvasUtils.getInstance().addImage(bitmap,  displayWidth,  displayHeight);
    }

    /**
     * open text move
     * @param x
     * @param y
     */
    public static void addText(int x,int y){
        CanvasUtils.getInstance().addText( x, y);
    }
    /**
     * 设置背景颜色
     *
     * @param color
     *            Color.WHITE
     */
    public static void setBackgroundColor(int color) {
        CanvasUtils.getInstance().setBackgroundColor(color);
    }

    /**
     * 设置背景图片资源
     *
     * @param resId
     */
    public static void setBackgroundRes(int resId) {
        CanvasUtils.getInstance().setBackgroundResource(resId);
    }

    /**
     * 设置当前action类型
     * @param curActionType
     */
    public static void setCurActionType(int curActionType) {
        CanvasUtils.getInstance().setActionType(curActionType);
    }

    /**
     * 获取当前action类型
     */
    public static int getCurActionType() {
        return CanvasUtils.getInstance().getActionType();
    }

    /**
     * 画笔颜色
     *
     * @param color
     *         颜色
     */
    public static void setPenColor(int color) {
        // Sets a single pen color. The two-argument overload below also names the tool the color
        // applies to.
        CanvasUtils.getInstance().setPenColor( color);
    }


    /**
     * ---------------画笔 或 美化图像-----------------
     */
    public static int getPenColor() {
        return CanvasUtils.getInstance().getPenColor();
    }

    /**
     * 按工具设置画笔颜色
     *
     * @param penColor
     * @param tool
     */
    public static void setPenColor(int penColor, int tool) {
        // Color and tool are forwarded in the same order to the canvas's two-argument setPenColor.
        CanvasUtils.getInstance().setPenColor( penColor,  tool);
    }

    /**
     * 获取画笔颜色数组
     * @return 颜色数组
     */
    public static int[] getPenColor3() {
        return CanvasUtils.getInstance().getPenColor3();
    }


    /**
     * 画笔颜色下标
     *
     * @param index
     *         颜色下标
     */
    public static void setPenColorIndex(int index) {
        // Selects a color by index. getPenColorIndex reads back the index the canvas holds.
        CanvasUtils.getInstance().setPenColorIndex(index);
    }

    public static int getPenColorIndex() {
        return CanvasUtils.getInstance().getPenColorIndex();
    }

    /**
     * 画笔线宽
     *
     * @param penWidth
     */
    public static void setPenWidth(float penWidth) {
        CanvasUtils.getInstance().setPenWidth(penWidth);
    }

    public static float getPenWidth() {
        return CanvasUtils.getInstance().getPenWidth();
    }

    /***
     * true 填充
     *
     * @param fill
     */
    public static void setShapeFill(boolean fill) {
        CanvasUtils.getInstance().setShapeFill(fill);
    }

    public static void setCursorMoveup(boolean moveup) {
        CanvasUtils.getInstance().setCursorMoveup(moveup);
    }

    public static boolean getCursorMoveup() {
        return CanvasUtils.getInstance().getCursorMoveup();
    }
    public static boolean getShapeFill() {
        return CanvasUtils.getInstance().getShapeFill();
    }

    /**
     * 获取临时action的消失时间
     *
     * 临时action：【美化】
     * @return
     */
    public static String getTempActionTimeout() {
        // The timeout travels as a String in both directions, and no parsing or range check
        // happens in this class.
        return CanvasUtils.getInstance().getTempActionTimeout();
    }

    /**
     * 设置临时action的消失时间
     *
     * 临时action：【美化】
     * @param timeout
     */
    public static void setTempActionTimeout(String timeout) {
        CanvasUtils.getInstance().setTempActionTimeout(timeout);
    }

    public static void showCamera(String type) throws Exception{
        // Exceptions raised by the canvas when showing the camera propagate to the caller.
        CanvasUtils.getInstance().showCamera(type);
    }

    public static void showCamera()  throws Exception{
        // The no-argument form always asks for the IMAGEVIEWRENDER type. Otherwise it behaves like
        // showCamera(String), including letting exceptions through.
        CanvasUtils.getInstance().showCamera("IMAGEVIEWRENDER");
    }
    /**
     * 判断相机是否打开
     * @return
     */
    public static boolean cameraVisible(){
        return CanvasUtils.getInstance().cameraVisible();
    }
    public static void hideCamera(){
        CanvasUtils.getInstance().hideCamera();
    }


    public static void showPointer(){
        CanvasUtils.getInstance().showPointer();
    }
    public static void hidePointer(){
        CanvasUtils.getInstance().hidePointer();
    }


    /**
     * 打开画线缓存
     *
     * @return
     */
    public static Bitmap openDrawingCache() {
        // Returns whatever Bitmap the canvas's openDrawingCache produces. closeDrawingCache is the
        // separate call that closes the cache.
        return CanvasUtils.getInstance().openDrawingCache();
    }

    /**
     * 关闭画线缓存
     */
    public static void closeDrawingCache() {
        CanvasUtils.getInstance().closeDrawingCache();
    }

    /**
     * 获取Canvas左边距
     *
     * @return
     */
    public static float getPageLeftMargin() {
        return CanvasUtils.getInstance().getPageLeftMargin();
    }

    /**
     * 获取Canvas上边距
     *
     * @return
     */
    public static float getPageTopMargin() {
        return CanvasUtils.getInstance().getPageTopMargin();
    }
    /**
     * ################################View Layout################################
     */
    public static void setScreenWidth(int screenWidth) {
        // Sets the canvas and the width cached by init alike, so getScreenWidth returns this value.
        Wkb.screenWidth = screenWidth;
        // The canvas is updated after the cached field, so both hold the same width once this
        // returns.
        CanvasUtils.getInstance().setScreenWidth(screenWidth);
    }

    /**
     * Sets the canvas and the height cached by init alike.
     */
    public static void setScreenHeight(int screenHeight) {
        Wkb.screenHeight = screenHeight;
        // The canvas is updated after the cached field, so both hold the same height once this
        // returns.
        CanvasUtils.getInstance().setScreenHeight(screenHeight);
    }

    /**
     * 返回屏幕实际宽度
     * @return
     */
    public static int getScreenWidth() {
        // A nonzero width cached by init or setScreenWidth wins over the canvas. So after
        // init(..., 1920, 1080, ...) a later setScreenWidth(1280) makes this return 1280. A width
        // of 0 makes this fall back to the canvas width.
        if (screenWidth != 0) {
            return screenWidth;
        }
        return CanvasUtils.getInstance().getScreenWidth();
    }

    /**
     * 返回屏幕实际高度
     * @return
     */
    public static int getScreenHeight() {
        // Follows the same rule as getScreenWidth. A nonzero height from init or setScreenHeight
        // is returned.
        if (screenHeight != 0) {
            return screenHeight;
        }
        return CanvasUtils.getInstance().getScreenHeight();
    }
    /**
     * 返回屏幕统一定义宽度
     * @return
     */
    public static int getDisplayWidth() {
        // Unlike getScreenWidth, this consults no cached value. The canvas answers directly.
        return CanvasUtils.getInstance().getDisplayWidth();
    }

    /**
     * 返回屏幕统一定义高度
     * @return
     */
    public static int getDisplayHeight() {
        // Like getDisplayWidth, the value is read from the canvas every time, with no cached
        // fallback.
        return CanvasUtils.getInstance().getDisplayHeight();
    }
    public static int getBaseContainerWidth() {
        return CanvasUtils.getInstance().getBaseContainerWidth();
    }

    public static int getBaseContainerHeight() {
        return CanvasUtils.getInstance().getBaseContainerHeight();
    }

    public static int getCanvasContainerWidth() {
        return CanvasUtils.getInstance().getCanvasContainerWidth();
    }

    public static int getCanvasContainerHeight() {
        return CanvasUtils.getInstance().getCanvasContainerHeight();
    }
    public static View getCanvasBaseContainer() {
        return CanvasUtils.getInstance().getCanvasBaseContainer();
    }

    /**
     * 取消选择，清除遮罩层
     */
    public static void cancelSelection() {
        CanvasUtils.getInstance().cancelSelection();
    }



    /**
     * 设置对象的可用性
     *
     * @param actionType
     * @param enable
     */
    public static void setObjectEditable(int actionType, boolean enable) {
        // The action type and flag are forwarded together, so the setting applies per action type
        // on the canvas.
        CanvasUtils.getInstance().setObjectEditable(actionType, enable);
    }

    /**
     * 设置手指光标外形
     *
     * @param cursor
     *         手指光标
     */
    public static void setCursorType(int cursor) {
        // Cursor type goes to the canvas. getCursorType and getCursorImageResourceId read its
        // current state back.
        CanvasUtils.getInstance().setCursorType(cursor);
    }
    public static int getCursorType(){
       return CanvasUtils.getInstance().getCursorType();
    }
    public static int getCursorImageResourceId(){
        return CanvasUtils.getInstance().getCursorImageResourceId();
    }

    /**
     * 获取画布宽高比例值
     *
     * @return
     */

    public static int getCanvasAspectratio() {
        return CanvasUtils.getInstance().getCanvasAspectratio();
    }
    /**
     * 设置当前画布宽高比
     */
    public static void setCurrentCanvasAspectRatio(int aspectRatio) {
        // Takes no frozen flag, unlike setCanvasAspectratio. Its getter is
        // getCurrentCanvasAspectRatio rather than getCanvasAspectratio.
        CanvasUtils.getInstance().setCurrentCanvasAspectRatio( aspectRatio);
    }

    public static int getCurrentCanvasAspectRatio(){
        return CanvasUtils.getInstance().getCurrentCanvasAspectRatio();
    }

    public static int getBackgroundResource() {
        return CanvasUtils.getInstance().getBackgroundResource();
    }

    public static int getBackgroundColor() {
        return CanvasUtils.getInstance().getBackgroundColor();
    }


    /**
     * ************************************************************    project    ************************************************************
     *
     */
    public static void setProjectId(long projectId) {
        // The numeric project id is a separate value from the GUID. Each has its own setter and
        // getter on the canvas.
        CanvasUtils.getInstance().setProjectId(projectId);
    }

    public static long getProjectId(){
        return CanvasUtils.getInstance().getProjectId();
    }

    public static String getGUID() {
        return CanvasUtils.getInstance().getProjectGUID();
    }

    public static void setGUID(String GUID) {
        // The GUID string is forwarded as given, and getGUID returns the canvas's stored value.
        CanvasUtils.getInstance().setProjectGUID(GUID);
    }


    /**
     * 设置项目名称
     *
     * @param projectName
     *         项目名称
     */
    public static void setProjectName(String projectName) {
        CanvasUtils.getInstance().setProjectName(projectName);
    }

    /**
     * 获取项目名称
     *
     * @return
     */
    public static String getProjectName() {
        return CanvasUtils.getInstance().getProjectName();
    }


    /**
     * 未实现，始终返回false
     */
    public static boolean saveProject(ProjectBean projectBean) {
        return false;
    }
    /**
     * 保存当前项目
     *
     * @param projectBean
     * @return
     * @throws Exception
     */
    public static String saveProject2(ProjectBean projectBean) throws Exception{
        // Unlike saveProject above, this returns the canvas's String result and lets its
        // exceptions propagate.
        return CanvasUtils.getInstance().saveProject2( projectBean);
    }


    public static String project2Json() throws Exception{
        // Serialises the current project through the canvas. Failures surface as the declared
        // Exception.
        return CanvasUtils.getInstance().project2Json();
    }

    public static String projectParseJson(String json) throws Exception{
        // Hands the JSON string to the canvas and returns its String result. Parse errors
        // propagate as the declared Exception.
        return CanvasUtils.getInstance().projectParseJson(json);
    }

    public static boolean checkProject(String path){
        return CanvasUtils.getInstance().checkProject(path);
    }

    /**
     * 导入老版本项目
     *
     * @param projectBean
     * @return 是否成功
     */
    public static boolean importProject(ProjectBean projectBean) {
        // Reports the outcome as the canvas's boolean, while importProject2 below returns the
        // canvas's String instead.
        return CanvasUtils.getInstance().importProject(projectBean);
    }

    /**
     * 导入新版本projectbean
     * @param projectBean
     * @return
     */
    public static String importProject2(ProjectBean projectBean){
        return CanvasUtils.getInstance().importProject2(projectBean);
    }


    public static void setRecordQuality(String quality){
        // Record quality, size and bitrate are forwarded to the canvas and read back through the
        // matching getters. Nothing is cached or validated in this class.
        CanvasUtils.getInstance().setRecordQuality(quality);
    }
    public static String getRecordQuality(){
       return CanvasUtils.getInstance().getRecordQuality();
    }

    public static int getRecordSizeWidth(){
       return CanvasUtils.getInstance().getRecordSizeWidth();
    }
    public static void setRecordSizeWidth( int width){
        CanvasUtils.getInstance().setRecordSizeWidth(width);
    }
    public static int getRecordSizeHeight(){
        return CanvasUtils.getInstance().getRecordSizeHeight();
    }
    public static void setRecordSizeHeight( int height){
        CanvasUtils.getInstance().setRecordSizeHeight(height);
    }
    public static int getRecordBitrate(){
        return CanvasUtils.getInstance().getRecordBitrate();
    }
    public static void setRecordBitrate( int bitrate){
        CanvasUtils.getInstance().setRecordBitrate(bitrate);
    }

    /**
     * ---------------MP3---------------
     *
     * @param mp3List
     *         audio
     * @param openPermission
     *         打开权限
     */
    public static void showMP3Player(List<MP3Info> mp3List, boolean openPermission) {
        // openPermission is not the canvas's autoplay flag: the player shows without playing.
        CanvasUtils.getInstance().showUIMP3Player( mp3List, false);
    }
    public static UIMP3Player getUIMP3Player() {
       return  CanvasUtils.getInstance().getUIMP3Player();
    }







    public static SuperMediaPlayer getSuperMP4Player() {
       return CanvasUtils.getInstance().getSuperMP4Player();
    }

    /**
     * The parameters are src, autoPlay and openPermission. The canvas call receives src, then the
     * fixed false, then autoPlay.
     */
    public static int importVideo(String src, boolean autoPlay, boolean openPermission){
       // The returned int comes straight from the canvas import, which gets no surface view and
       // autoPlay; openPermission is not used.
       return CanvasUtils.getInstance().importVideo( src,  false,  autoPlay);
    }
    public static int importVideos(final int curPosition, List<MP4PlayerParams> mp4List, List<MP3PlayerParams> mp3List){
        // curPosition and both lists go to the canvas in one call, and its int result is returned
        // unchanged.
        return CanvasUtils.getInstance().importVideos( curPosition,  mp4List,  mp3List);
    }



    /**---------------VIVITAGS---------------------*/
    public static void setVVTagListener(VVTagListener listener) {
        // The listener is registered on the canvas, and this class keeps no reference to it.
        CanvasUtils.getInstance().setVVTagListener(listener);
    }
    public static void setVVTagsEditable(boolean isEditable) {
        CanvasUtils.getInstance().setVVTagsEditable( isEditable);
    }
    public static void vvTagAnimate(String tagId, boolean isAnimate) {
        // The tag id and animate flag are forwarded unchanged to the canvas.
        CanvasUtils.getInstance().vvTagAnimate(tagId,isAnimate);
    }


    /**
     *
     * vivitags展示
     *
     * @param vvTagParams
     */
    public static int importVVTags(VVTagParams vvTagParams){
      return  CanvasUtils.getInstance().importVVTags(vvTagParams);
    }


    /**
     * 将外部书写事件写入白板
     *
     * @param writingBoardEvent
     *         书写事件
     */
    public static void onWritingBoardTouchEvent(WritingBoardEvent writingBoardEvent
    ) {
        CanvasUtils.getInstance().onWritingBoardTouchEvent(writingBoardEvent);
    }

    /*点击监听*/
    public static void setOnContinuousClickListener(OnContinuousClickListener l) {
        CanvasUtils.getInstance().setOnContinuousClickListener(l);
    }

    /*canvas配置*/
    public static void movable(boolean movable) {
        // This and the three toggles below each forward one flag to the canvas method of the same
        // name.
        CanvasUtils.getInstance().movable(movable);
    }

    public static void rotatable(boolean rotatable) {
        CanvasUtils.getInstance().rotatable(rotatable);
    }

    public static void scalable(boolean scalable) {
        CanvasUtils.getInstance().scalable(scalable);
    }

    public static void onewaymovement(boolean onewaymovement) {
        CanvasUtils.getInstance().onewaymovement(onewaymovement);
    }

    public static float getPageScale(){
       // Asks the canvas for the page scale, whereas getScale below reads the scale stored on the
       // current Page object.
       return CanvasUtils.getInstance().getPageScale();
    }





    /**
     * 设置书写时是否同时支持多点触控
     *
     * @param multiTouchWhenWriting
     */
    public static void setMultiTouchWhenWriting(boolean multiTouchWhenWriting) {
        // The flag is forwarded unchanged, and getMultiTouchWhenWriting reads the canvas's value
        // back.
        CanvasUtils.getInstance().setMultiTouchWhenWriting(
                multiTouchWhenWriting);
    }

    public static boolean getMultiTouchWhenWriting() {
        return CanvasUtils.getInstance().getMultiTouchWhenWriting();
    }

    /**
     * 获取当前页面放大比例
     * @return
     */
    public static float getScale() {
        // pageIndex must be a valid position in pageList, because List.get throws
        // IndexOutOfBoundsException for an out-of-range index or an empty list. For example, with
        // three pages and pageIndex 2, the third Page's scale is returned.
        int curPageIndex = CanvasUtils.getInstance().pageIndex();
        Page curPage = CanvasUtils.getInstance().pageList().get(curPageIndex);
        return curPage.getScale();
    }

    /**
     * Both offsets are forwarded unchanged to moveToBlank on the canvas.
     */
    public static void moveToBlank(float x, float y) {
        CanvasUtils.getInstance().moveToBlank(x, y);
    }

    public static Bitmap getThumb(int width){
        // Only a width is passed to the canvas's getThumb, and the Bitmap it returns is handed
        // back unchanged.
        return CanvasUtils.getInstance().getThumb(width);
    }

}
