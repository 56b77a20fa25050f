package wkb.core2.canvas.action;

import android.graphics.DashPathEffect;
import android.graphics.RectF;

import wkb.core2.WkbCore;
import wkb.core2.export.Constants;

/**
 * A dashed freehand stroke: Line with a dash, and its own tool's settings.
 */
public class DottedLine extends Line {

    public DottedLine() {
        super();
        actionType = 100003;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        setPaint();
        Integer timeout = Constants.tempActionTimeout.get(config.getTempActionTimeout(actionType));
        hideTimeout = timeout == null ? 0 : timeout;
    }

    @Override
    public BaseAction copy() {
        DottedLine line = new DottedLine();
        line.setSuperPath(superPath.copy());
        line.setDirtyRect(new RectF(rectF));
        return line;
    }

    /**
     * The solid line's paint with dashes and gaps sized by the stroke width.
     */
    @Override
    protected void setPaint() {
        super.setPaint();
        float width = WkbCore.INSTANCE.applyDimension(params.getPenWidth());
        paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 3}, 0));
    }
}
