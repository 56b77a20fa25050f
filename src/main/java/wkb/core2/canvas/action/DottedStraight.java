/*
 * Draws a dashed straight segment. It is Straight with a dash effect on the paint and this tool's
 * own colour and width settings.
 */
package wkb.core2.canvas.action;

import android.graphics.DashPathEffect;
import android.graphics.RectF;

import wkb.core2.WkbCore;

/**
 * A dashed straight segment from the press point to the current point: Straight with a dash.
 */
public class DottedStraight extends Straight {

    public DottedStraight() {
        super();
        this.actionType = 200002;
        this.superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        setPaint();
    }

    @Override
    public BaseAction copy() {
        // The copy takes its colour and width from the tool's current settings; only the path and
        // the dirty rect are copied over.
        DottedStraight copy = new DottedStraight();
        copy.setSuperPath(superPath.copy());
        copy.setDirtyRect(new RectF(rectF));
        return copy;
    }

    /**
     * The dash is 2w on and 3w off, where w is the pen width in pixels after applyDimension. For
     * example, w = 4 gives 8 px dashes with 12 px gaps, so the dashes grow with the stroke.
     */
    @Override
    protected void setPaint() {
        super.setPaint();
        float width = WkbCore.INSTANCE.applyDimension(params.getPenWidth());
        paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 3}, 0));
    }
}
