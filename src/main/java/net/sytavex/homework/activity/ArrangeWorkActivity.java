/*
 * Runs a two-step homework assignment screen. A tabbed pager shows a description page and two
 * resource-picking pages. The first press of the bottom button checks that a homework name was
 * entered and loads the class-and-time page; the next press gathers everything into a
 * PublishHomeworkRequestBean. That request gets the ids in reList and wkList, the chosen times and
 * classes, and the title and description, and any description images are uploaded before it is
 * posted. curStep decides what the button does and onBackPressed resets it; a successful post
 * sends an event-bus event and closes the screen.
 */
package net.sytavex.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bilibili.basicbean.upload.UploadedImage;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MultiUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.router.facade.annotation.RouteNode;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.socks.library.KLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.homework.R;
import net.sytavex.homework.api.HomeWorkApiConstant;
import net.sytavex.homework.bean.PublishHomeworkRequestBean;
import net.sytavex.homework.fragment.ClassRescourceFragment;
import net.sytavex.homework.fragment.FillDescriptionFragment;
import net.sytavex.homework.fragment.PublishToClassFragment;
import net.sytavex.homework.utils.EventBusUtils;

/**
 * Description: 布置作业
 */
@RouteNode(path = "/arrange", desc = "布置作业")
public class ArrangeWorkActivity extends BaseSupportActivity {

    /**
     * Bottom action button; its click drives both steps and updateChosenCount rewrites its label.
     */
    protected TextView tv_bt;
    private View view_line;

    private List<String> tabNames;
    /**
     * Pages of the pager in order: index 0 supplies the homework name, description and images, and
     * indexes 1 and 2 are the resource pickers.
     */
    private List<IHomeworkFragment> fragments;

    private TopBar topbar;
    private CommonTabLayout tabLayout;
    private ViewPager vp;

    /**
     * Level from the launch intent, handed to both resource pickers; 0 when the extra is absent.
     */
    private int preLevel;
    private String createFlag;
    /**
     * Index of the tab and page shown first, applied to both the tab bar and the pager.
     */
    private int tabTag;

    /**
     * Chosen ids held as numeric strings. Entries here are sent with file type "20" and entries in
     * wkList with "10", the same codes given to the two resource pickers in getFragments.
     */
    public List<String> reList = new ArrayList<>();
    public List<String> wkList = new ArrayList<>();

    private static final int STEP_CHOOSE_FILE   = 0;
    private static final int STEP_PUBLISH       = 1;
    private static final String TAG = "ArrangeWorkActivity";
    /**
     * 当前步骤
     */
    private int curStep = STEP_CHOOSE_FILE;

    /**
     * Builds the intent read back by getIntentData. For example, level 2 and tag 1 open the screen
     * on the second page, with both pickers created at level 2.
     */
    public static Intent getLaunchIntent(Context context, int level, int tag) {
        Intent intent = new Intent(context, ArrangeWorkActivity.class);
        intent.putExtra("tag_level", level);
        intent.putExtra("tag_tab", tag);
        return intent;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.ho_fragment_tablayout;
    }


    /**
     * Order matters here. The extras must be read before the fragments are built, since
     * getFragments uses preLevel. Views must be found before the tabs and pager are set up, and
     * the fragments must exist before initTab, which returns early when they are null. When no
     * user is logged in, the login route is opened on top of this screen.
     */
    @Override
    protected void initView() {
        getIntentData();
        findView();
        initFragments();
        initTab();
        initVp();
        initClickListener();
        if (UserDaoHelper.queryCurLoginUser() == null) {
            UIRouter.getInstance().openUri(this, "vvtea://account/login", null);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras default to 0, so the screen then opens on the first page with level 0.
        preLevel  = intent.getIntExtra("tag_level",0);
        createFlag = intent.getStringExtra("tag_string");
        tabTag    = intent.getIntExtra("tag_tab",0);
    }

    private void initClickListener() {
        tv_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 第一步: 选择文件
                if (curStep == STEP_CHOOSE_FILE) {
                    // The name is always read from the first page, whichever tab is showing.
                    IHomeworkFragment fragment = fragments.get(0);
                    if (TextUtils.isEmpty(fragment.getHomeworkName())) {
                        ToastUtils.showShort(getString(R.string.please_input_homework_name));
                        return;
                    }
                    // The publish page is loaded only once, and the step changes only together
                    // with that load.
                    if (findFragment(PublishToClassFragment.class) == null) {
                        loadRootFragment(R.id.fragment, PublishToClassFragment.newInstance());
                        if (topbar != null) {
                            topbar.setCenterText(getString(R.string.publsh_homework));
                        }
                        // 进入第二步
                        curStep = STEP_PUBLISH;
                        return;
                    }
                }
                // 第二步: 发布作业
                else {
                    // A fresh request is built on each press, so nothing from an earlier attempt
                    // that stopped at a check carries over.
                    PublishHomeworkRequestBean requestBean = new PublishHomeworkRequestBean();
                    getChooseMicroLessonAndRes(requestBean);
                }
            }
        });
    }

    /**
     * 填写描述并上传图片
     */
    private void FillDescAndUploadImage(final PublishHomeworkRequestBean requestBean) {

        // The image list is created empty before any upload, so each upload callback can append to
        // it.
        final PublishHomeworkRequestBean.Description description =
                new PublishHomeworkRequestBean.Description();
        description.setImages(new ArrayList<PublishHomeworkRequestBean.Image>());
        requestBean.setDescription(description);

        IHomeworkFragment fillDescAndUploadImageFragment = fragments.get(0);
        final List<String> imgList = fillDescAndUploadImageFragment.getImages(); // 待上传的图片地址
        final String strDescription = fillDescAndUploadImageFragment.getHomeworkDesc();// 描述作业
        String title = fillDescAndUploadImageFragment.getHomeworkName();

        // A missing description is sent as an empty string rather than null.
        description.setText(TextUtils.isEmpty(strDescription) ? "" : strDescription);
        requestBean.setTitle(title);
        // 如果包含图片,则先上传图片
        if (imgList.size() > 0) {
            // Each path is uploaded as a JPG through the signature endpoint. The request is posted
            // only from onUploadFinish, so it carries the images appended by the single-file
            // callbacks before that point.
            new MultiUploaderBuilder()
                    .setFilePathList(imgList)
                    .setAllFileType(FileType.JPG)
                    .setSignatureUrl(HomeWorkApiConstant.HOMEWORK_IMAGES_SIGNATURE)
                    .setOnUploadListener(new DefaultUploadProgressListener(this) {
                        @Override
                        public void onUploadSingleFinish(int position, FileType fileType, String response) {
                            super.onUploadSingleFinish(position, fileType, response);
                            KLog.d(TAG, response);
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResponse<UploadedImage>>() {
                            }.getType();
                            BaseResponse<UploadedImage> responseData =
                                    gson.fromJson(response, type);
                            UploadedImage uploadedImage = responseData.getData();
                            PublishHomeworkRequestBean.Image image =
                                    new PublishHomeworkRequestBean.Image(
                                            uploadedImage.getFileid(),
                                            uploadedImage.getPath(),
                                            uploadedImage.getHeight(),
                                            uploadedImage.getWidth());
                            // The response is a JSON BaseResponse carrying the uploaded image's
                            // id, path and size. Images are appended in callback order and
                            // position is ignored.
                            description.getImages().add(image);
                        }

                        @Override
                        public void onUploadFinish() {
                            super.onUploadFinish();
                            // 上传完成后统一发布
                            publishHomework(requestBean);
                        }
                    })
                    .build()
                    .upload();
        } else {
            // 不包含图片直接发布
            publishHomework(requestBean);
        }
    }

    private void publishHomework(PublishHomeworkRequestBean requestBean) {
        // On success this posts the publish event and then finishes the activity. The subscriber
        // is handed to addDisposableObserver before it is subscribed.
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            public void onSafeNext(BaseResponse baseResponse) {
                KLog.d(TAG, baseResponse.getMsg());
                EventBusUtils.postHomeworkPublish();
                finish();
            }
        };
        addDisposableObserver(subscriber);

        // The bean is sent as a JSON body, and the reply is parsed as a plain BaseResponse.
        Rx2AndroidNetworking.post(HomeWorkApiConstant.API_CREATE_HOMEWORK)
                .addApplicationJsonBody(requestBean)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(subscriber);
    }

    /**
     * Builds the request in order: resource ids first, then checks on the publish page, then times
     * and classes, then hands over to FillDescAndUploadImage. Example: reList ["5"] and wkList
     * ["7","8"] give data ("20",5), ("10",7), ("10",8).
     */
    private void getChooseMicroLessonAndRes(PublishHomeworkRequestBean requestBean) {

        requestBean.setData(new ArrayList<PublishHomeworkRequestBean.HomeworkFile>());
        if (reList != null && reList.size() > 0) {
            List<PublishHomeworkRequestBean.HomeworkFile> data = requestBean.getData();
            for (int i = 0; i < reList.size(); i++) {
                // Integer.valueOf throws NumberFormatException on a non-numeric id, which ends the
                // press before any check or upload.
                data.add(new PublishHomeworkRequestBean.HomeworkFile("20", Integer.valueOf(reList.get(i)).intValue()));
            }
        }

        if (wkList != null && wkList.size() > 0) {
            List<PublishHomeworkRequestBean.HomeworkFile> data = requestBean.getData();
            for (int i = 0; i < wkList.size(); i++) {
                data.add(new PublishHomeworkRequestBean.HomeworkFile("10", Integer.valueOf(wkList.get(i)).intValue()));
            }
        }


        // findFragment looks up the page loaded in step one; step two is only reached after that
        // load.
        PublishToClassFragment choosePublishClassFragment = (PublishToClassFragment) findFragment(PublishToClassFragment.class);
        String publishTime = choosePublishClassFragment.getPublishTime();
        String closeTime = choosePublishClassFragment.getEndTime();
        List<String> chooseClsidList = choosePublishClassFragment.getChooseClsid();

        // The checks stop at the first missing value with a toast, and then nothing is uploaded or
        // posted.
        if(TextUtils.isEmpty(publishTime)){
            ToastUtils.showShort(getString(R.string.please_choose_publish_time));
            return;
        }
        if(TextUtils.isEmpty(closeTime)){
            ToastUtils.showShort(getString(R.string.please_choose_close_time));
            return ;
        }
        if(chooseClsidList == null || chooseClsidList.size()==0){
            ToastUtils.showShort(getString(R.string.please_choose_publish_class));
            return ;
        }

        // Times are passed on as the strings the publish page returns, with no parsing here.
        requestBean.setStarttime(publishTime);
        requestBean.setEndtime(closeTime);

        // Class ids arrive as strings and are converted to integers for the request; for example
        // ["3","9"] becomes [3, 9].
        List<Integer> clsids = new ArrayList<>();
        for(int i= 0 ;i<chooseClsidList.size();i++){
            clsids.add(Integer.valueOf(chooseClsidList.get(i)));
        }
        requestBean.setClsid(clsids);

        FillDescAndUploadImage(requestBean);
    }
    /**
     * Builds the button label from the two list sizes. Example: 2 entries in wkList and 3 in
     * reList give the issue text followed by "(2", work_weike, " 3", work_weike_resource and ")".
     * With both lists empty, only the issue text shows.
     */
    public void updateChosenCount() {

        if (reList.size() == 0 && wkList.size() != 0) {
            setBottonText(true, getResources().getString(R.string.ho_issue_work) + "(" + wkList.size()
                    + getResources().getString(R.string.work_weike) + ")");
        } else if (wkList.size() == 0 && reList.size()!=0) {
            setBottonText(true, getResources().getString(R.string.ho_issue_work) + "(" + reList.size()
                    + getResources().getString(R.string.work_weike_resource) + ")" );
        } else if (reList.size() == 0 && wkList.size() == 0) {
            setBottonText(true, getResources().getString(R.string.ho_issue_work));
        } else  {
            setBottonText(true, getResources().getString(R.string.ho_issue_work) + "(" + wkList.size()
                    + getResources().getString(R.string.work_weike) + " " + reList.size()
                    + getResources().getString(R.string.work_weike_resource) + ")");
        }
    }

    private void initVp() {
        // Pages come straight from the fragments list, so tab indexes, pager positions and list
        // indexes line up.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        // Keeping as many offscreen pages as there are fragments keeps every page alive. This lets
        // the first page still be read for the name and images while another tab is showing.
        if (fragments != null)
            vp.setOffscreenPageLimit(fragments.size());
        vp.setCurrentItem(tabTag);
    }

    private void initTab() {
        if (fragments == null)
            return;
        tabNames = getTabNames();
        if (tabNames == null)
            return;
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabNames.size(); i++) {
            // Each tab gets text only; both icon ids are 0.
            tabEntities.add(new TabEntity(tabNames.get(i), 0, 0));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(getTabSelectListener());
        tabLayout.setCurrentTab(tabTag);
    }

    private void initFragments() {
        fragments = getFragments();
    }

    private void findView() {
        tabLayout = (CommonTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
        topbar = (TopBar) findViewById(R.id.topbar);
        view_line = findViewById(R.id.view_line);
        tv_bt = (TextView) findViewById(R.id.tv_bt);
        // initTopView uses view_line and tv_bt, so it runs after they are found.
        initTopView(topbar);
    }

    protected void setLineVis(boolean isShow) {
        if (isShow) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
    }

    public void setBottonText(boolean isShow, String str) {
        if (isShow) {
            tv_bt.setVisibility(View.VISIBLE);
            tv_bt.setText(str);
        } else {
            tv_bt.setVisibility(View.GONE);
        }

    }

    protected List<IHomeworkFragment> getFragments() {
        List<IHomeworkFragment> list = new ArrayList<>();
        list.add(FillDescriptionFragment.newInstance());
        list.add(ClassRescourceFragment.newInstance(preLevel, "10"));
        list.add(ClassRescourceFragment.newInstance(preLevel, "20"));
        return list;
    }

    protected List<String> getTabNames() {
        List<String> list = new ArrayList<>();
        String[] tabNames = getResources().getStringArray(R.array.home_work_tab);
        for (int i = 0; i < tabNames.length; i++) {
            list.add(tabNames[i]);
        }
        return list;
    }

    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the user swipes pages; getTabSelectListener does
                // the reverse.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    protected OnTabSelectListener getTabSelectListener() {
        return new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp.setCurrentItem(position);
                // Hides any open soft keyboard when a tab is chosen.
                KeyboardUtils.hideSoftInput(ArrangeWorkActivity.this);
            }

            @Override
            public void onTabReselect(int position) {
            }
        };
    }


    protected void initTopView(TopBar topBar) {
        // Sets the starting title and button label; publishing changes the title, and
        // onBackPressed restores it.
        topBar.setCenterText(getString(R.string.ho_arrange_work));
        setLineVis(true);
        setBottonText(true, getString(R.string.ho_issue_work));
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the step goes back to choosing files and the title back
        // to the arrange text. The next button press then runs the step-one checks again.
        super.onBackPressed();
        curStep = STEP_CHOOSE_FILE;
        KLog.d(TAG , "onBackPressedSupport" + curStep);
        if (topbar != null) {
            topbar.setCenterText(getString(R.string.ho_arrange_work));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
