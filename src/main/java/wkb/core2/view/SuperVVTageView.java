package wkb.core2.view;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.calritix.vvview.VVTag;
import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;

/**
 * The VV tags of the board's pages: right/wrong marks and audio/video tags over the canvas. Tags
 * are edited (moved, closed) while the edit mode is on; a touch on the canvas freezes them.
 */
public class SuperVVTageView {
    private CanvasBaseContainer baseView;
    private final List<VVTag> tags = new ArrayList<>();
    // the tag list of the shown page: placed tags join it, closed ones leave it
    private List<VVTagParams> pageParams = new ArrayList<>();
    private VVTagListener listener;
    private boolean editModel;

    public SuperVVTageView(CanvasBaseContainer baseView) {
        this.baseView = baseView;
    }

    public void updateBaseView(CanvasBaseContainer baseView) {
        if (this.baseView != baseView)
            tags.clear();
        this.baseView = baseView;
    }

    public void show(int page, List<VVTagParams> params) {
        hideAll(false);
        pageParams = params;
        for (VVTagParams tagParams : params)
            showTag(tagParams);
    }

    /**
     * The tag views go; their params stay with the page.
     */
    public void hideAll(boolean destroy) {
        for (VVTag tag : tags) {
            tag.animate(false);
            baseView.removeView(tag);
        }
        tags.clear();
    }

    public void addTag(VVTagParams params) {
        if (params.tagid == null)
            params.tagid = UUID.randomUUID().toString();
        params.editable = true;
        pageParams.add(params);
        showTag(params);
    }

    /**
     * Ends the editing of the shown tags; the edit mode holds for tags placed later.
     */
    public void freeze() {
        for (VVTag tag : tags) {
            if (((VVTagParams) tag.getTag()).editmodel)
                tag.editmodel(false);
        }
    }

    /**
     * Puts a mark's picture, under its close button and line, on the touched point.
     */
    public float[] regulatePostion(int actionType, float x, float y) {
        return new float[]{Math.max(0, x - VVTag.BASESIZE), Math.max(0, y - VVTag.BASESIZE * 2.5f)};
    }

    /**
     * The tag type a tool places: the right and wrong tools carry the codes of their marks.
     */
    public int getVVType(int actionType) {
        return actionType == VVTagParams.VV_WRONG ? VVTagParams.VV_WRONG : VVTagParams.VV_RIGHT;
    }

    public void translate(Matrix matrix) {
        for (VVTag tag : tags)
            tag.translate(matrix);
    }

    public void setVVTagListener(VVTagListener listener) {
        this.listener = listener;
    }

    public void editable(boolean editable) {
        editModel = editable;
        for (VVTag tag : tags)
            tag.editmodel(editable);
    }

    public void vvTagAnimate(String tagId, boolean animate) {
        for (VVTag tag : tags) {
            if (tagId.equals(((VVTagParams) tag.getTag()).tagid))
                tag.animate(animate);
        }
    }

    private void showTag(final VVTagParams params) {
        final VVTag tag = new VVTag(baseView.getContext());
        tag.setTag(params);
        params.editmodel = editModel;
        baseView.addView(tag, 1);
        tag.initialize(params);
        tag.setOnTouchListener(new VVTag.OnTouchListener() {
            @Override
            public void onTouch(String vvtagId) {
                if (listener != null)
                    listener.onTouch(vvtagId);
            }
        });
        tag.setOnCloseClickListener(new VVTag.OnCloseClickListener() {
            @Override
            public void onCloseClick(String vvtagId) {
                tag.animate(false);
                baseView.removeView(tag);
                tags.remove(tag);
                pageParams.remove(params);
                if (listener != null)
                    listener.onClose(vvtagId);
            }
        });
        tag.setOnTagClickListener(new VVTag.OnTagClickListener() {
            @Override
            public void onTagClick(String vvtagId, boolean play) {
                if (listener != null)
                    listener.onTagClick(vvtagId, play);
            }
        });
        tags.add(tag);
    }
}
