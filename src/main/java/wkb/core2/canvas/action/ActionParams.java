/*
 * Holds the state shared by one drawing action: the view size, the capability flags, whether the
 * action has been rendered or selected, an accumulated transform matrix, and pen colour, width and
 * style. Almost every member is a plain getter or setter. Every capability flag and visible start
 * as true, while temp, topend, rendered and selected start as false.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 绘图的参数
 */
public class ActionParams {
    /**
     * Both stay 0 until they are set.
     */
    private float width, height;                        //view宽高
    private boolean movable = true;
    private boolean scalable = true;
    private boolean rotatable = true;                   //可旋转
    private boolean visible = true;                    //显示的
    private boolean hiddable = true;
    /**
     * Unlike the other flags this one is protected, so subclasses can read and write it directly.
     */
    protected boolean selectable = true;                   //可编辑
    private boolean erasable = true;
    private boolean deletable = true;
    private boolean temp = false;
    private boolean topend = false;
    private boolean rendered = false;                   //已渲染
    private boolean selected = false;                   //未选择
    /**
     * Created once and never replaced; setMatrix only composes into it.
     */
    private Matrix matrix = new Matrix();

    /**
     * penColor and penWidth start at 0 and penStyle at null; shape constructors such as Angle's
     * fill them from config.
     */
    private int penColor;
    private float penWidth;
    private Paint.Style penStyle;

    /**
     * Returns the live matrix, so changing it changes this action's transform.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        // This composes instead of replacing: each call post-concatenates, so translating by (10,
        // 0) and then by (5, 0) leaves a total shift of (15, 0). References obtained from
        // getMatrix stay valid afterwards.
        this.matrix.postConcat(matrix);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean isScalable() {
        return scalable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHiddable() {
        return hiddable;
    }

    public void setHiddable(boolean hiddable) {
        this.hiddable = hiddable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isErasable() {
        return erasable;
    }

    public void setErasable(boolean erasable) {
        this.erasable = erasable;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public boolean isTopend() {
        return topend;
    }

    public void setTopend(boolean topend) {
        this.topend = topend;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    /**
     * Null until setPenStyle has been called.
     */
    public Paint.Style getPenStyle() {
        return penStyle;
    }

    public void setPenStyle(Paint.Style penStyle) {
        this.penStyle = penStyle;
    }
}
