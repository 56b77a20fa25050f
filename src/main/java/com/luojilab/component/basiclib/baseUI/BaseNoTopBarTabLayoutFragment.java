/*
 * Fragment base that pairs a CommonTabLayout with a ViewPager and has no top bar. Subclasses
 * supply the page fragments, the tab names and both listeners. initView looks up the views, then
 * fetches the fragments, builds the tabs and sets the pager adapter, in that order. Tab selection
 * and pager selection are linked only through the supplied listeners, which can reach the views
 * through the two getters.
 */
package com.luojilab.component.basiclib.baseUI;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;

import java.util.ArrayList;
import java.util.List;

//没有toolbar的tablayout
public abstract class BaseNoTopBarTabLayoutFragment extends BaseFragment {

    private CommonTabLayout tabLayout;
    private ViewPager vp;
    private List<Fragment> fragments;
    private List<String> tabNames;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_fragment_no_topbar_tablayout;
    }

    @Override
    protected void initView(View view) {
        findView(view);
        initFragments();
        initTab();
        initVp();
    }

    private void initVp() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // A null list gives zero pages.
                return fragments == null ? 0 : fragments.size();
            }
        });
        vp.addOnPageChangeListener(getViewPagerChangeListener());
        // The limit equals the page count, so every page stays alive once created; for example, 3
        // fragments give a limit of 3.
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());
    }

    private void initTab() {
        // Tabs are built only when both the fragment list and the name list are non-null.
        // Otherwise the tab layout gets no data.
        if (fragments == null) {
            return;
        }
        tabNames = getTabNames();
        if (tabNames == null) {
            return;
        }
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabNames.size(); i++) {
            String name = tabNames.get(i);
            // Each name becomes one tab entry, and the two numeric arguments are always 0.
            CustomTabEntity tabEntity = new TabEntity(name, 0, 0) ;
            tabEntities.add(tabEntity);
        }

        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(getTabSelectListener());
    }

    private void initFragments() {
        fragments = getFragments();
    }

    private void findView(View view) {
        tabLayout = view.findViewById(R.id.tab);
        vp = view.findViewById(R.id.vp);
    }

    protected abstract OnTabSelectListener getTabSelectListener();

    protected abstract ViewPager.OnPageChangeListener getViewPagerChangeListener();

    protected abstract List<Fragment> getFragments();

    protected abstract List<String> getTabNames();

    public ViewPager getViewPager() {
        return vp;
    }

    public CommonTabLayout getTabLayout() {
        return tabLayout;
    }
}
