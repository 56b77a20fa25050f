/*
 * Holds one whiteboard's settings, in plain fields and in per-tool maps keyed by action type. Each
 * per-tool getter returns a default when its map has no entry. Pen colour works in two layers:
 * each type has its own three-colour palette and a selected index, and selecting an index also
 * writes the resolved colour into penColor, which getPenColor reads first. The layout fields
 * record the screen, base container, canvas container and canvas sizes. The camera preview params
 * are created on first read and refreshed from the current sizes on every read.
 */
package wkb.core2.export;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import net.calritix.camerapreview.CameraPreviewParams;

/**
 * Settings of one whiteboard instance. Tool settings are kept per action type; pen widths are in
 * dp. The defaults draw: black 3 dp strokes, a 15 dp marker and a 10 dp eraser.
 */
public class Config {
    /**
     * The palette every tool starts from. getPenColor3 hands out clones, so changing one tool's
     * palette leaves the other tools and this array unchanged.
     */
    private static final int[] DEFAULT_COLORS = {Color.BLACK, Color.RED, Color.BLUE};

    /**
     * A tool's current colour. Once an entry exists it takes precedence over palette[index] in
     * getPenColor.
     */
    private final Map<Integer, Integer> penColor = new HashMap<>();
    /**
     * Each tool's own three-entry palette, created on the first getPenColor3 for that type.
     */
    private final Map<Integer, int[]> penColor3 = new HashMap<>();
    /**
     * The selected palette slot per tool, 0 to 2. An absent entry means slot 0.
     */
    private final Map<Integer, Integer> penColorIndex = new HashMap<>();
    /**
     * Widths in dp. Types without an entry draw at 3.
     */
    private final Map<Integer, Float> penWidth = new HashMap<>();
    private final Map<Integer, Boolean> shapeFill = new HashMap<>();
    /**
     * Holds string keys of Constants.tempActionTimeout, not milliseconds.
     */
    private final Map<Integer, String> tempActionTimeout = new HashMap<>();
    private final Map<Integer, Boolean> objectEditable = new HashMap<>();
    private final Map<Integer, Integer> objectSeek = new HashMap<>();

    /**
     * Every size defaults to 1280x720 until the host sets the real values.
     */
    private int screenWidth = 1280;
    private int screenHeight = 720;
    private int baseContainerWidth = 1280;
    private int baseContainerHeight = 720;
    private int canvasContainerWidth = 1280;
    private int canvasContainerHeight = 720;
    private int canvasWidth = 1280;
    private int canvasHeight = 720;
    /** 1 fills the base container; 43 and 169 fit 4:3 and 16:9 into it. */
    private int canvasAspectRatio = 1;
    private int currentCanvasAspectRatio;
    private boolean pageScalable = true;
    private boolean pageRotatable;
    private boolean pageMovable = true;
    private boolean multiTouchWhenWriting;
    private int cursorType;
    private boolean cursorMoveup;
    /**
     * The "720P" label matches the default 1280x720 record size. Changing one does not update the
     * other.
     */
    private String recordQuality = "720P";
    private int recordSizeWidth = 1280;
    private int recordSizeHeight = 720;
    private int recordBitrate = 2500000;
    private CameraPreviewParams cameraPreviewParams;

    public Config() {
        // Only the marker (100005) and the eraser (900001) have preset widths; every other type
        // falls back to 3 in getPenWidth.
        penWidth.put(100005, 15f);
        penWidth.put(900001, 10f);
    }

    public int getPenColor(int type) {
        Integer color = penColor.get(type);
        // With nothing set, the lookup goes to palette slot 0 of a fresh copy of DEFAULT_COLORS,
        // which is black.
        return color == null ? getPenColor3(type)[getPenColorIndex(type)] : color;
    }

    public void setPenColor(int type, int color) {
        penColor.put(type, color);
    }

    /** Puts rgb into the tool's palette at colorIndex and draws with it. */
    public void setPenColor(int type, int colorIndex, int rgb) {
        // This writes into the tool's palette array in place. A colorIndex outside 0..2 throws
        // ArrayIndexOutOfBoundsException before anything is stored.
        getPenColor3(type)[colorIndex] = rgb;
        // Selecting the slot also copies rgb into penColor, so getPenColor returns it right away.
        setPenColorIndex(type, colorIndex);
    }

    public int[] getPenColor3(int type) {
        int[] colors = penColor3.get(type);
        if (colors == null) {
            // Without the clone, every tool would share DEFAULT_COLORS, and editing one palette
            // would change them all.
            colors = DEFAULT_COLORS.clone();
            penColor3.put(type, colors);
        }
        return colors;
    }

    public void setPenColorIndex(int type, int colorIndex) {
        penColorIndex.put(type, colorIndex);
        // This overwrites any colour stored earlier by setPenColor(type, color), so the most
        // recent of the two calls decides the colour.
        penColor.put(type, getPenColor3(type)[colorIndex]);
    }

    public int getPenColorIndex(int type) {
        Integer index = penColorIndex.get(type);
        return index == null ? 0 : index;
    }

    public float getPenWidth(int type) {
        Float width = penWidth.get(type);
        // The default is 3, unlike the preset marker and eraser widths.
        return width == null ? 3f : width;
    }

    public void setPenWidth(int type, float width) {
        penWidth.put(type, width);
    }

    public boolean getShapeFill(int type) {
        Boolean fill = shapeFill.get(type);
        // A missing entry means no fill, so shapes are stroked.
        return fill != null && fill;
    }

    public void setShapeFill(int type, boolean fill) {
        shapeFill.put(type, fill);
    }

    /** A key of Constants.tempActionTimeout; an unknown key keeps the stroke. */
    public String getTempActionTimeout(int type) {
        return tempActionTimeout.get(type);
    }

    public void setTempActionTimeout(int type, String timeout) {
        tempActionTimeout.put(type, timeout);
    }

    public boolean getObjectEditable(int type) {
        Boolean editable = objectEditable.get(type);
        // A missing entry counts as editable; only an explicit false turns editing off.
        return editable == null || editable;
    }

    public void setObjectEditable(int type, boolean editable) {
        objectEditable.put(type, editable);
    }

    public int getObjectSeek(int type) {
        Integer seek = objectSeek.get(type);
        // A missing entry reads as 0.
        return seek == null ? 0 : seek;
    }

    public void setObjectSeek(int type, int seek) {
        objectSeek.put(type, seek);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** The area the board is shown in: the canvas container. */
    public int getDisplayWidth() {
        // The display size is the canvas container's size, not the screen's or the canvas's.
        return canvasContainerWidth;
    }

    public int getDisplayHeight() {
        return canvasContainerHeight;
    }

    public int getBaseContainerWidth() {
        return baseContainerWidth;
    }

    public void setBaseContainerWidth(int baseContainerWidth) {
        this.baseContainerWidth = baseContainerWidth;
    }

    public int getBaseContainerHeight() {
        return baseContainerHeight;
    }

    public void setBaseContainerHeight(int baseContainerHeight) {
        this.baseContainerHeight = baseContainerHeight;
    }

    public int getCanvasContainerWidth() {
        return canvasContainerWidth;
    }

    public void setCanvasContainerWidth(int canvasContainerWidth) {
        this.canvasContainerWidth = canvasContainerWidth;
    }

    public int getCanvasContainerHeight() {
        return canvasContainerHeight;
    }

    public void setCanvasContainerHeight(int canvasContainerHeight) {
        this.canvasContainerHeight = canvasContainerHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public int getCanvasAspectRatio() {
        return canvasAspectRatio;
    }

    public void setCanvasAspectRatio(int canvasAspectRatio) {
        this.canvasAspectRatio = canvasAspectRatio;
    }

    public int getCurrentCanvasAspectRatio() {
        return currentCanvasAspectRatio;
    }

    public void setCurrentCanvasAspectRatio(int currentCanvasAspectRatio) {
        this.currentCanvasAspectRatio = currentCanvasAspectRatio;
    }

    public boolean getPageScalable() {
        return pageScalable;
    }

    public boolean getPageRotatable() {
        return pageRotatable;
    }

    public boolean getPageMovable() {
        return pageMovable;
    }

    public boolean getMultiTouchWhenWriting() {
        return multiTouchWhenWriting;
    }

    public void setMultiTouchWhenWriting(boolean multiTouchWhenWriting) {
        this.multiTouchWhenWriting = multiTouchWhenWriting;
    }

    public int getCursorType() {
        return cursorType;
    }

    public void setCursorType(int cursorType) {
        this.cursorType = cursorType;
    }

    public boolean getCursorMoveup() {
        return cursorMoveup;
    }

    public void setCursorMoveup(boolean cursorMoveup) {
        this.cursorMoveup = cursorMoveup;
    }

    public String getRecordQuality() {
        return recordQuality;
    }

    public void setRecordQuality(String recordQuality) {
        this.recordQuality = recordQuality;
    }

    public int getRecordSizeWidth() {
        return recordSizeWidth;
    }

    public void setRecordSizeWidth(int recordSizeWidth) {
        this.recordSizeWidth = recordSizeWidth;
    }

    public int getRecordSizeHeight() {
        return recordSizeHeight;
    }

    public void setRecordSizeHeight(int recordSizeHeight) {
        this.recordSizeHeight = recordSizeHeight;
    }

    public int getRecordBitrate() {
        return recordBitrate;
    }

    public void setRecordBitrate(int recordBitrate) {
        this.recordBitrate = recordBitrate;
    }

    public CameraPreviewParams getCameraPreviewParams() {
        // The params object is made on first use. An object passed to setCameraPreviewParams is
        // reused, and its size fields are overwritten below.
        if (cameraPreviewParams == null) {
            cameraPreviewParams = new CameraPreviewParams();
        }
        // the camera window lives in the canvas container; the screen width bounds the preview size
        cameraPreviewParams.screenWidth = getScreenWidth();
        // The wrapper size is read again on each call, so container size changes made after
        // creation still reach the preview.
        cameraPreviewParams.wrapperWidth = getCanvasContainerWidth();
        cameraPreviewParams.wrapperHeight = getCanvasContainerHeight();
        return cameraPreviewParams;
    }

    public void setCameraPreviewParams(CameraPreviewParams cameraPreviewParams) {
        this.cameraPreviewParams = cameraPreviewParams;
    }
}
