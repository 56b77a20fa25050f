package wkb.core2.view;

import android.graphics.Matrix;

import java.util.List;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;

/**
 * The VV tags of the board's pages.
 * Form for the media-on-the-board issue: the members the board calls; no tag is shown yet.
 */
public class SuperVVTageView {
    private CanvasBaseContainer baseView;

    public SuperVVTageView(CanvasBaseContainer baseView) {
        this.baseView = baseView;
    }

    public void updateBaseView(CanvasBaseContainer baseView) {
        this.baseView = baseView;
    }

    public void show(int page, List<VVTagParams> params) {
    }

    public void hideAll(boolean destroy) {
    }

    public void addTag(VVTagParams params) {
    }

    public void freeze() {
    }

    public float[] regulatePostion(int actionType, float x, float y) {
        return new float[]{x, y};
    }

    public int getVVType(int actionType) {
        return actionType;
    }

    public void translate(Matrix matrix) {
    }

    public void setVVTagListener(VVTagListener listener) {
    }

    public void editable(boolean editable) {
    }

    public void vvTagAnimate(String tagId, boolean animate) {
    }
}
