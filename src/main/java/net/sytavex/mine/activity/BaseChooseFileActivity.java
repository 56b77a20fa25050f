/*
 * Hosts a two-tab file picker in which a tab strip and a ViewPager show the same child list
 * fragments and keep each other in sync. Child fragments report picks through the
 * IChooseFileParent callbacks. These add or remove ids in two shared lists, one for lessons and
 * one for other resources, and onFileChoose refreshes the count on the confirm button. On confirm,
 * lesson ids and then resource ids are merged into one list and passed to the subclass's confirm;
 * an empty selection shows a toast instead. Subclasses may do their own setup before calling
 * initView, whose steps must run in the order shown.
 */
package net.sytavex.mine.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.mine.R;
import net.sytavex.mine.fragment.FileListContainerFragment;

public abstract class BaseChooseFileActivity extends BaseSupportActivity implements IChooseFileParent {


    private CommonTabLayout tabLayout;
    private ViewPager vp;
    private TopBar topBar;

    private List<String> tabNames;
    /**
     * The same objects serve as pager pages and as IChooseFileChild children: getItem casts them
     * to Fragment and onBackPressed casts them to ISupportFragment.
     */
    private List<IChooseFileChild> fragments;

    private AppCompatTextView tv_confirm;

    /**
     * Selected ids, filled and emptied by the child fragments through addRes/removeRes and
     * addLesson/removeLesson. The getters return these live lists themselves, not copies.
     */
    private List<Integer> chooseResIdList = new ArrayList<>();
    private List<Integer> chooseLessonIdList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_choose_file;
    }

    @Override
    public void initView() {
        // findView must run first because every later step uses the views it looks up. Fragments
        // must exist before initTab, which returns early without them, and before initVp builds
        // the adapter over them.
        findView();

        initFragments();

        initTab();

        initVp();

        initTopBar();

    }

    private void initTopBar() {
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.setCenterText(getSafeString(R.string.choose_file));
    }

    private void initVp() {

        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()){

            @Override
            public Fragment getItem(int position) {
                return (Fragment) fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });

        vp.addOnPageChangeListener(getViewPagerChangeListener());

        // The limit equals the page count instead of covering only neighbours, so with the two
        // fragments built here both pages stay instantiated while the user switches tabs.
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());

    }

    private void initTab() {

        if(fragments == null) return;

        tabNames = getTabNames();

        if(tabNames == null) return;

        ArrayList<CustomTabEntity> tabList = new ArrayList<>();
        for(int i = 0;i < tabNames.size();i++){
            String tabName = tabNames.get(i);
            tabList.add(new TabEntity(tabName,0,0));
        }

        tabLayout.setTabData(tabList);

        tabLayout.setOnTabSelectListener(getTabSelectListener());
    }

    private void initFragments() {
        fragments = getFragments();
    }

    private void findView() {

        tabLayout = (CommonTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);

        topBar = (TopBar) findViewById(R.id.topBar);

        tv_confirm = (AppCompatTextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // no file chosen
                List<Integer> confirmList = new ArrayList<Integer>();
                // Lesson ids come first in the merged list, then resource ids; for example,
                // lessons [3] and resources [7, 9] give [3, 7, 9].
                if(chooseLessonIdList != null){
                    confirmList.addAll(chooseLessonIdList);
                }
                if(chooseResIdList != null){
                    confirmList.addAll(chooseResIdList);
                }
                if(confirmList.size()==0){
                    ToastUtils.showShort(getString(R.string.no_file_choosed));
                    return;
                }

                confirm(confirmList);
            }
        });

    }

    protected ViewPager.OnPageChangeListener getViewPagerChangeListener(){
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Together with the tab listener's setCurrentItem, this mirrors selection both
                // ways, so swiping and tapping keep tab and page aligned.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    protected OnTabSelectListener getTabSelectListener(){

        return new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        };

    }

    private List<String> getTabNames() {
        List<String> tabNames = new ArrayList<>();
        tabNames.add(getSafeString(R.string.lesson));
        tabNames.add(getSafeString(R.string.res));
        return tabNames;
    }

    private List<IChooseFileChild> getFragments() {
        List<IChooseFileChild> fragmentList = new ArrayList<>();
        fragmentList.add(FileListContainerFragment.newInstance("10"));
        fragmentList.add(FileListContainerFragment.newInstance("20"));
        return fragmentList;
    }


    /**
     * Called only with a non-empty merged id list; what happens to the selection is left to the
     * subclass.
     */
    protected abstract void confirm(List<Integer> chooseFileIdList);


    /**
     * Builds the confirm label from the ensure text plus an optional count suffix. For example, 2
     * lessons and 1 resource give ensure + " (2" + lesson + " 1" + res + ")", 2 lessons alone give
     * ensure + " (2" + lesson + " )", and with nothing chosen the label is just the ensure text.
     */
    public void updateChooseCount() {

        if(fragments == null) return;

        int lessonCount = chooseLessonIdList.size();
        int resCount = chooseResIdList.size();
        if(tv_confirm == null)
            return;
        StringBuilder sb = new StringBuilder();
        if(lessonCount>0||resCount>0){
            sb.append(" (");
            if(lessonCount>0){
                sb.append(lessonCount+getSafeString(R.string.lesson)+" ");
            }
            if(resCount>0){
                sb.append(resCount+getSafeString(R.string.res));
            }
            sb.append(")");
        }
        tv_confirm.setText(getSafeString(R.string.ensure)+sb.toString());
    }

    @Override
    public void onFileChoose() {
        updateChooseCount();
    }

    @Override
    public void onBackPressed() {

        // Back is handed to the fragment on the current page whenever one exists, and that
        // fragment then handles navigation itself. The default behaviour runs only when the pager
        // or fragment list is missing or the page fragment is null.
        if(vp!=null&&fragments!=null){
            ISupportFragment supportFragment = (ISupportFragment) fragments.get(vp.getCurrentItem());
            if(supportFragment!=null){
                supportFragment.onBackPressedSupport();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void addRes(int resId) {
        if(chooseResIdList==null)return;
        // Adding does not check for duplicates, so the same id can appear twice and is then
        // counted twice.
        chooseResIdList.add(resId);
    }

    @Override
    public void removeRes(int resId) {
        if(chooseResIdList==null)return;
        // Boxing the id makes this a removal by value rather than by index, and only the first
        // matching entry is removed.
        chooseResIdList.remove(Integer.valueOf(resId));
    }

    @Override
    public List<Integer> getChooseResIdList() {
        return chooseResIdList;
    }

    @Override
    public void addLesson(int lessonId) {
        if(chooseLessonIdList==null)return;
        chooseLessonIdList.add(lessonId);
    }

    @Override
    public void removeLesson(int lessonId) {
        if(chooseLessonIdList==null)return;
        chooseLessonIdList.remove(Integer.valueOf(lessonId));
    }

    @Override
    public List<Integer> getChooseLessonList() {
        return chooseLessonIdList;
    }

}
