/*
 * Pairs a CommonTabLayout with a ViewPager of fragments supplied by the subclass, plus a TopBar
 * whose left button finishes the activity. initView runs in a fixed order: views are found,
 * fragments fetched, tabs built from getTabNames, the pager set up, and finally the top bar passed
 * to the subclass hook. The default listeners keep pager and tabs in step: selecting a tab sets
 * the pager item, and a page change sets the current tab.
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
import com.luojilab.component.basiclib.baseView.TopBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabLayoutActivity extends BaseActivity {
    private CommonTabLayout tabLayout;
    private ViewPager vp;
    private List<String> tabNames;
    private List<Fragment> fragments;
    private TopBar topBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_fragment_tablayout;
    }

    @Override
    public void initView() {
        findView();
        // Fragments must be loaded before initTab and initVp, since both read the fragments field.
        initFragments();
        initTab();
        initVp();
        setUpTopBar();
    }

    private void setUpTopBar(){
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back action is set first, so initTopBar can still replace it.
        initTopBar(topBar);
    }

    protected abstract void initTopBar(TopBar topBar);

    private void initVp() {
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // A null fragment list gives an empty pager instead of failing.
                return fragments == null ? 0 :fragments.size();
            }
        });
        vp.addOnPageChangeListener(getViewPagerChangeListener());
        // Keeps every page alive offscreen; four fragments give a limit of 4, and ViewPager raises
        // values below 1 to 1.
        vp.setOffscreenPageLimit(fragments == null ? 0 :fragments.size());
    }

    private void initTab() {
        // No tabs are built without fragments or names; tab i selects page i by position, so the
        // names follow the order of the fragments list.
        if (this.fragments == null) return;
        tabNames = getTabNames();
        if (tabNames == null) return;
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabNames.size() ; i++) {
            tabEntities.add(new TabEntity(tabNames.get(i),0,0));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(getTabSelectListener());
    }

    private void initFragments() {
        this.fragments = getFragments();
    }

    protected abstract List<Fragment> getFragments();

    protected abstract List<String> getTabNames();

    private void findView() {
        tabLayout = findViewById(R.id_2.tab);
        vp = findViewById(R.id_2.vp);
        topBar = findViewById(R.id_2.topBar);
    }

    public ViewPager getViewPager(){
        return this.vp;
    }

    public CommonTabLayout getTabLayout(){
        return this.tabLayout;
    }

    protected  ViewPager.OnPageChangeListener getViewPagerChangeListener(){
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change made by swiping moves the tab indicator to the same index.
                tabLayout.setCurrentTab(position);
            }
        };
    }

    protected OnTabSelectListener getTabSelectListener(){
        return new OnTabSelectListener(){

            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabSelect(int position) {
                // Selecting a tab moves the pager to the page at the same position.
                vp.setCurrentItem(position);
            }
        };
    }

}
