/*
 * Builds the QA tab as two pages, unanswered questions and classic questions, each with its own
 * tab label. The fragment list and the name list are read position by position, so their order
 * must match. Tab selection moves the pager and page swipes move the tab, which keeps both in step
 * in either direction.
 */
package net.sytavex.qa.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.baseUI.BaseNoTopBarTabLayoutFragment;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.qa.R;

/**
 * The QA tab: unanswered questions and classic questions.
 */
public class QATabFragment extends BaseNoTopBarTabLayoutFragment {

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // Position 0 is the unanswered list and position 1 the classic list, matching the tab
        // names below.
        fragments.add(QAFragment.newInstance());
        fragments.add(QAClassicFragment.newInstance());
        return fragments;
    }

    @Override
    protected List<String> getTabNames() {
        List<String> names = new ArrayList<>();
        names.add(getSafeString(R.string.qa_unanswered));
        names.add(getSafeString(R.string.qa_classic));
        return names;
    }

    @Override
    protected OnTabSelectListener getTabSelectListener() {
        return new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager; the pager listener below moves the tab in turn,
                // so both stay on the same index.
                getViewPager().setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        };
    }

    @Override
    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe updates the highlighted tab.
                getTabLayout().setCurrentTab(position);
            }
        };
    }
}
