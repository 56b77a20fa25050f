/*
 * Main screen with a bottom tab bar over a ViewPager of pages: the home page always, then the Mine
 * service's fragment when that service is registered and returns one. Selecting a tab moves the
 * pager, and swiping the pager moves the tab, so the two stay in step. initView runs the setup
 * steps in a fixed order, after which the page list does not change. It also runs an update check
 * through the media service when that service is present. Back must be pressed twice within two
 * seconds to leave.
 */
package net.sytavex.homepage.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.componentservice.media.MediaService;
import com.luojilab.componentservice.mine.MineService;
import com.luojilab.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.homepage.R;
import net.sytavex.homepage.fragment.HomePageFragment;

@RouteNode(path = "/main", desc = "homepage主页")
public class HomePageActivity extends BaseActivity {
    /**
     * The three arrays run in parallel: index i gives the name, the selected icon and the
     * unselected icon of tab i.
     */
    private static final int[] TAB_NAME = new int[]{R.string.class_service, R.string.mine};
    private static final int[] TAB_UNSELECTED_ICON = new int[]{R.mipmap.unselected_class_service, R.mipmap.unselected_me};
    private static final int[] TAB_SELECT_ICON = new int[]{R.mipmap.selected_class_service, R.mipmap.selected_me};
    private static final String TAG = "home_page_MainActivity";
    private CommonTabLayout tab_bottom;
    private ViewPager vp;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0.
     */
    private long exitMillis;
    private List<Fragment> fragments;

    @Override
    protected int getLayoutResId() {
        return R.layout.hp_activity_homepage;
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }


    @Override
    protected void initView() {
        // Order matters: the views must be found before the tab and pager are set up, and the
        // fragments must exist before the pager adapter counts them.
        findView();
        initFragments();
        initTab();
        initVp();
        checkUpdate();
    }

    private void checkUpdate() {
        Router router = Router.getInstance();
        // The update check is skipped when no MediaService is registered.
        if(router.getService(MediaService.class.getSimpleName())!=null){
            MediaService mediaService = (MediaService) router.getService(MediaService.class.getSimpleName());
            mediaService.checkUpdate(this,false);
        }
    }

    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
         // The home page is always added first, at index 0, and getHomepageCurrentItem relies on
         // that.
         fragments.add(HomePageFragment.newInstance());
        Router router = Router.getInstance();
        // The Mine page is added only when its service is registered and gives a non-null
        // fragment, so the list holds one or two pages.
        if(router.getService(MineService.class.getSimpleName())!=null) {
            MineService mineService = (MineService) router.getService(MineService.class.getSimpleName());
            Fragment mineF = mineService.getMineFragment();
            if (mineF != null)
                fragments.add(mineF);
        }
    }

    private void initVp() {

        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to a page selects the tab at the same index.
                tab_bottom.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps every page alive off screen, so switching tabs does not rebuild them; with two
        // pages the limit is 2.
        vp.setOffscreenPageLimit(fragments.size());
    }

    private void initTab() {
        ArrayList<CustomTabEntity> customTabEntities = new ArrayList<>();
        for (int i = 0; i < TAB_NAME.length; i++) {
            // One tab is built for each entry of the fixed arrays.
            customTabEntities.add(new TabEntity(getString(TAB_NAME[i]), TAB_SELECT_ICON[i], TAB_UNSELECTED_ICON[i]));
        }
        tab_bottom.setTabData(customTabEntities);
        tab_bottom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab shows the page at the same index.
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public int getHomepageCurrentItem() {

        // Index 0 holds the page added first in initFragments. If it is a HomePageFragment, that
        // page's own current index is returned, otherwise -1. Call this only after initView, since
        // fragments is null before then.
        Fragment fragment = fragments.get(0);
        if(fragment instanceof HomePageFragment){
            HomePageFragment homePageFragment = (HomePageFragment) fragment;
            return homePageFragment.getCurrentItem();
        }
        return -1;
    }

    private void findView() {
        tab_bottom = (CommonTabLayout) findViewById(R.id.tab_bottom);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    public void onBackPressed() {

        long timeMillis = System.currentTimeMillis();
        // Example: with exitMillis at 0 the first press always shows the toast. A second press
        // 1500 ms later exits, while one 2500 ms later shows the toast again and restarts the
        // window.
        if (timeMillis - exitMillis > 2000) {
            ToastUtils.showShort(getSafeString(R.string.click_again_to_exit));
            exitMillis = timeMillis;
        } else {
            super.onBackPressed();
        }
    }



}
