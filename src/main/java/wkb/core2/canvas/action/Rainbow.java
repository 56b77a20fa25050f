/*
 * Draws seven nested arcs from a drag. moveTo records the anchor, each lineTo stores the dragged
 * box as two corners in superPath, and drawPath turns those corners into one stroked half-ellipse
 * per entry of COLORS. The arcs go into multiPath, not into the single path. Nothing is drawn
 * before the first lineTo, because drawPath needs both corners.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wkb.core2.canvas.action.tools.MultiPath;

/**
 * Seven arcs in the rainbow's colours, fitted to the dragged box. Only the visibility flag decides
 * availability.
 */
public class Rainbow extends BaseShape {
    private static final int[] COLORS = {0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFF8B00FF};
    private float startTouchX;
    private float startTouchY;

    public Rainbow() {
        actionType = 200018;
        superPath.setActionType(actionType);
        multiPath = new ArrayList<>();
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible();
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        return null;
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {

    }

    @Override
    public BaseAction copy() {
        return null;
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        superPath.clear();
        // Taking min and max keeps point 0 at the top-left for any drag direction. For example,
        // dragging from (100,50) to (20,80) stores (20,50) and (100,80).
        superPath.add(new PointF(Math.min(x, startTouchX), Math.min(y, startTouchY)));
        superPath.add(new PointF(Math.max(x, startTouchX), Math.max(y, startTouchY)));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix m) {
        // Rebuilds the arcs from the two stored corners; the matrix itself is not read here.
        drawPath();
    }

    /**
     * The outer arc spans the box from its bottom corners to the top edge; each inner one is a
     * band narrower.
     */
    private void drawPath() {
        // Guards the calls made before any lineTo, when superPath holds fewer than two corners.
        if (superPath.size() < 2) return;
        PointF lt = superPath.get(0);
        PointF rb = superPath.get(1);
        // Half the shorter side is shared among the bands, so a 140 by 70 box gives 70 / 14 = 5
        // per band.
        float band = Math.min(rb.x - lt.x, rb.y - lt.y) / (2 * COLORS.length);
        List<MultiPath> arcs = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            // A half-band offset centres each stroke in its band. With band 5, the outer arc sits
            // 2.5 in, so its 5-wide stroke reaches the box edge; the seventh sits 32.5 in.
            float inset = band * i + band / 2;
            // Copying the shared paint lets each arc take its own colour and width while the base
            // paint stays unchanged.
            Paint arcPaint = new Paint(paint);
            arcPaint.setColor(COLORS[i]);
            arcPaint.setStrokeWidth(band);
            Path arc = new Path();
            // The oval's bottom mirrors its top about rb.y, which keeps its centre on the box's
            // bottom edge. The upper half (start 180, sweep 180) therefore runs from the
            // bottom-left, over the top, to the bottom-right.
            arc.addArc(new RectF(lt.x + inset, lt.y + inset, rb.x - inset, 2 * rb.y - lt.y - inset), 180, 180);
            arcs.add(new MultiPath(arc, arcPaint));
        }
        multiPath = arcs;
        setDirtyRect(lt.x, lt.y, rb.x, rb.y);
    }

    @Override
    public void restitute(Matrix m) {

    }

}
