/*
 * Mutable preview settings shared by reference between CameraView, the render and CameraUtils;
 * CameraView writes the window's left, top, width and height back into it as the user drags or
 * resizes.
 */
package net.calritix.camerapreview;

public class CameraPreviewParams {
    //显示参数
    //宽高是当前预览时，摄像机的宽度和高度
    public int previewWidth;
    public int previewHeight;
    //宽高是调用前置摄像头时，预览的宽度和高度
    public int frontPreviewWidth;
    public int frontPreviewHeight;
    //展示模式
    public int screenWidth;
    public int screenHeight;
    //小窗口模式
    public int top;
    public int left;
    public int width;
    public int height;
    //全屏模式时的参数，相对于小窗口模式
    public boolean isFullScreen;
    //小窗口模式时，可拉伸的参数
    public int minWidth;
    public int maxWidth;
    //显示需要的参数，可手动修改
    public int wrapperWidth;
    public int wrapperHeight;
    public String flashMode;
    public boolean showFrontCamera;
    public String renderType;

}
