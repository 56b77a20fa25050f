/*
 * A dialog that offers a fixed set of scores as tappable tags. Tapping a tag reports that score to
 * the registered listener and closes the dialog.
 */
package net.sytavex.homework.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;

import net.sytavex.homework.R;

/**
 * Quick grade: a tap on one of the usual scores reports it and closes the dialog.
 */
public class ScoreDialogFragment extends DialogFragment {
    /**
     * The order is the display order, and a tag's position indexes this same array. Reordering the
     * array changes both the display and the reported values together.
     */
    private static final Integer[] SCORES = {100, 95, 90, 85, 80, 75, 70, 60};
    /**
     * A plain field, so it is not restored when the system recreates the dialog.
     */
    private OnClickListener onClickListener;

    public static ScoreDialogFragment newInstance() {
        return new ScoreDialogFragment();
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, com.luojilab.component.basiclib.R.style.dialog_fragment_warp_content);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ho_dialog_score, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TagFlowLayout flow = view.findViewById(R.id.flow);
        // Arrays.asList wraps SCORES without copying it, so the tags and the click lookup read the
        // same elements.
        flow.setAdapter(new TagAdapter<Integer>(Arrays.asList(SCORES)) {
            @Override
            public View getView(FlowLayout parent, int position, Integer score) {
                // Inflating with attachToRoot false leaves adding the view to the layout to the
                // flow layout itself.
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ho_item_score, parent, false);
                tv.setText(String.valueOf(score));
                return tv;
            }
        });
        flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (onClickListener != null) {
                    // Position maps straight into SCORES. For example, tapping the third tag
                    // (position 2) reports 90.
                    onClickListener.setScoreListener(SCORES[position]);
                }
                dismiss();
                // Returning true marks the tap as handled after the dialog closes.
                return true;
            }
        });
    }

    public interface OnClickListener {
        void setScoreListener(int score);
    }
}
