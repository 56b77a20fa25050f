/*
 * Shows the questions the teacher has answered. The top bar is titled with qa_history, and a new
 * QAHistoryFragment is added into the container each time initView runs.
 */
package net.sytavex.qa.activity;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import net.sytavex.qa.R;
import net.sytavex.qa.fragment.QAHistoryFragment;

/**
 * The questions this teacher has answered.
 */
public class QAHistoryActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.qa_act_history;
    }

    @Override
    protected void initView() {
        TopBar topBar = findViewById(R.id.topbar);
        topBar.setCenterText(getSafeString(R.string.qa_history));
        addFragment(R.id.container, new QAHistoryFragment());
    }
}
