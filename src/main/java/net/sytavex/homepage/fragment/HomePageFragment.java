package net.sytavex.homepage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.baseUI.BaseNoTopBarTabLayoutFragment;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.clouddisk.CloudDiskService;
import com.luojilab.componentservice.homework.HomeworkService;
import com.luojilab.componentservice.member.MemberService;
import com.luojilab.componentservice.qa.QAService;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.homepage.R;

/**
 * The home tab hosts feature pages, each supplied by an optional service. It also shows a floating
 * button only while the homework page is current.
 */
public class HomePageFragment extends BaseNoTopBarTabLayoutFragment {
    public static Fragment newInstance() {
        return new HomePageFragment();
    }

    private AppCompatTextView tv_fab;
    /** For each page shown, its place in the fixed order: 0 qa, 1 homework, 2 clouddisk, 3 member. */
    private List<Integer> pages = new ArrayList<>();

    @Override
    protected void initView(View view) {
        super.initView(view);
        tv_fab = view.findViewById(R.id.tv_fab);
        tv_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UserDaoHelper.isLogin()){
                    // A user who is not logged in is sent to the token-expire route with request
                    // code 101 instead of any page action.
                    UIRouter.getInstance().openUri(getActivity(),"vvtea://account/tokenexpire",null,101);
                }else{
                    // Only the homework page (fixed place 1) has an action. The others do nothing.
                    switch (pages.get(getViewPager().getCurrentItem())){

                        case 0:
                            break;
                        case 1:
                            UIRouter.getInstance().openUri(getActivity(),"vvtea://homework/arrange",null);
                            break;
                        case 2:
                            break;
                        case 3:
                            break;
                    }
                }

            }
        });
        // Sets the button's visibility for the page shown at start.
        showTab();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hp_fragment_home_page;
    }



    @Override
    protected List<Fragment> getFragments() {
        // Pages are added in a fixed order: qa, homework, clouddisk, member. A missing service or
        // a null fragment is skipped, and pages keeps the fixed place of each page added.
        List<Fragment> fragments = new ArrayList<>();
        pages.clear();
        Router router = Router.getInstance();
        if(router.getService(QAService.class.getSimpleName())!=null) {
            QAService qaService = (QAService) router.getService(QAService.class.getSimpleName());
            Fragment qaF = qaService.getQAFragment();
            if (qaF != null) {
                fragments.add(qaF);
                pages.add(0);
            }
        }
        if(router.getService(HomeworkService.class.getSimpleName())!=null) {
            HomeworkService homeworkService = (HomeworkService) router.getService(HomeworkService.class.getSimpleName());
            Fragment hwF = homeworkService.getHomeworkFragment();
            if (hwF != null) {
                fragments.add(hwF);
                pages.add(1);
            }
        }
        if(router.getService(CloudDiskService.class.getSimpleName())!=null) {
            CloudDiskService cloudDiskService = (CloudDiskService) router.getService(CloudDiskService.class.getSimpleName());
            Fragment cdF = cloudDiskService.getCloudDiskFragment();
            if (cdF != null) {
                fragments.add(cdF);
                pages.add(2);
            }
        }
        if(router.getService(MemberService.class.getSimpleName())!=null) {
            MemberService memberService = (MemberService) router.getService(MemberService.class.getSimpleName());
            Fragment memberF = memberService.getMemberFragment();
            if (memberF != null) {
                fragments.add(memberF);
                pages.add(3);
            }
        }
        return fragments;
    }

    @Override
    protected List<String> getTabNames() {
        // Four fixed names, in the fixed order of the pages; only those of the pages getFragments
        // added are returned, in its order.
        List<String> tabNames = new ArrayList<>();
        tabNames.add(getSafeString(R.string.qa));
        tabNames.add(getSafeString(R.string.homework));
        tabNames.add(getSafeString(R.string.clouddisk));
        tabNames.add(getSafeString(R.string.member));

        List<String> shown = new ArrayList<>();
        for (int page : pages) {
            shown.add(tabNames.get(page));
        }
        return shown;
    }

    @Override
    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CommonTabLayout tabLayout = getTabLayout();
                // Returns early when there is no tab layout, which also skips the button update
                // below.
                if (tabLayout == null) {
                    return;
                }
                tabLayout.setCurrentTab(position);
                // Updates the floating button's visibility on every page change.
                showTab();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    @Override
    protected OnTabSelectListener getTabSelectListener() {
        return new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                ViewPager viewPager = getViewPager();
                if(viewPager==null){
                    return;
                }
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        };
    }

    public int getCurrentItem() {

        ViewPager viewPager = getViewPager();
        if(viewPager==null){
            // Returns -1 when there is no view pager. HomePageActivity passes this value through
            // unchanged.
            return -1;
        }
        return viewPager.getCurrentItem();
    }

    public void showTab(){
        // tv_fab stays null until initView runs. Returning early keeps calls made before that from
        // failing.
        if(tv_fab==null){
            return;
        }
        // The homework page (fixed place 1) matches case 1 in the click handler, so the button is
        // visible only where it has an action.
        if(getViewPager().getCurrentItem()==pages.indexOf(1)){
            tv_fab.setVisibility(View.VISIBLE);
        }else{
            tv_fab.setVisibility(View.GONE);
        }
    }
}
