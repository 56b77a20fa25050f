/*
 * Shows the summary screen for one homework. The launch intent carries hwid and title; initView
 * shows the title, keeps the submission and average-score views, and adds
 * HomeWorkGeneralizeFragment for that hwid, which later fills those views through
 * setScoreOrCommit.
 */
package net.sytavex.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import net.sytavex.homework.R;
import net.sytavex.homework.fragment.HomeWorkGeneralizeFragment;

/**
 * 作业概况: the counts of one homework above its students (HomeWorkGeneralizeFragment).
 */
public class HomeWorkGeneralizeActivity extends BaseActivity {
    private TextView tv_commit_num;
    private TextView tv_avg_score;

    public static Intent getLaunchIntent(Context context, String hwid, String title) {
        Intent intent = new Intent(context, HomeWorkGeneralizeActivity.class);
        intent.putExtra("tag_hwid", hwid);
        intent.putExtra("tag_title", title);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_activity_generalize;
    }

    @Override
    protected void initView() {
        TopBar topbar = (TopBar) findViewById(R.id.topbar);
        topbar.setCenterText(getIntent().getStringExtra("tag_title"));
        // The views are looked up before the fragment is added, so they are set when
        // setScoreOrCommit runs.
        tv_commit_num = (TextView) findViewById(R.id.tv_commit_num);
        tv_avg_score = (TextView) findViewById(R.id.tv_avg_score);
        addFragment(R.id.fl_content, HomeWorkGeneralizeFragment.newInstance(getIntent().getStringExtra("tag_hwid")));
    }

    /**
     * Called by the fragment with every loaded summary.
     */
    public void setScoreOrCommit(int appointnum, String avgscore, int commitnum) {
        // The format arguments go commitnum first, then appointnum: with 12 submitted out of 30
        // assigned, the string is filled with 12 and then 30.
        tv_commit_num.setText(getString(R.string.ho_commit_count, commitnum, appointnum));
        tv_avg_score.setText(getString(R.string.ho_avg_score, avgscore));
    }
}
