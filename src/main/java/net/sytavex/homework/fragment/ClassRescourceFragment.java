/*
 * Paged, refreshable list of resources for the homework arrangement screen, with folder rows (file
 * type 200) and file rows (201). The arguments supply a level and a createFlag. The flag decides
 * which selection list of the host ArrangeWorkActivity the fragment shares, and together with the
 * level it picks the request URL. Each loaded page marks items already chosen, and a load that is
 * not load-more puts a synthetic folder row first. Ticking a file adds or removes its resid in the
 * shared list and asks the activity to update its count. The folder row either pushes a favourites
 * list one level down or pops back.
 */
package net.sytavex.homework.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bilibili.basicbean.homework.ResourceBean;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSupportRefreshFragment;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleviewViewHolder;
import com.luojilab.component.basiclib.baseUI.adapter.RefreshStateType;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.homework.R;
import net.sytavex.homework.activity.ArrangeWorkActivity;
import net.sytavex.homework.api.HomeWorkApiConstant;
import net.sytavex.homework.manager.ResItemClickHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：班级资源
 * 1.资源，微课 1.自己的资源库 2.外部资源
 */
public class ClassRescourceFragment extends BaseSupportRefreshFragment<ResourceBean> implements IHomeworkFragment {

    private static final Object TAG = "ClassRescourceFragment";
    /**
     * Holds the activity's list object itself, so selections made here are seen by the activity
     * and by any other fragment holding the same list.
     */
    private List<String> list;
    private String createFlag;//特殊处理传参
    /**
     * 0 for the first list. moveRes pushes 1, and only from level 0.
     */
    private int preLevel;
    /**
     * Set again by setReruest before every request.
     */
    private String url;
    private ArrangeWorkActivity activity;

    public static IHomeworkFragment newInstance(int preLevel, String createFlag) {
        ClassRescourceFragment fragment = new ClassRescourceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_level", preLevel);
        bundle.putString("tag_string", createFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View inflateRootView) {
        // Arguments are read before the base setup runs, so activity, preLevel, createFlag and
        // list are already set.
        getArgumentData();
        super.initView(inflateRootView);
    }

    private void getArgumentData() {
        // The cast requires an ArrangeWorkActivity host; any other host throws ClassCastException.
        activity = (ArrangeWorkActivity) getActivity();
        Bundle bundle = getArguments();
        // Uses the field as the default, so a missing key leaves preLevel at 0 on a new instance.
        this.preLevel = bundle.getInt("tag_level", preLevel);
        createFlag = bundle.getString("tag_string");
        // "10" 表示微课
        if ("10".equals(createFlag)) {
            list = activity.wkList;
        }else {
            list = activity.reList;
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // View types are bean file types, as returned by ItemViewType: 200 gives a folder row, 201
        // a file row, and anything else the default layout.
        switch (viewType) {
            case 200:
                return new RecycleviewViewHolder(inflateContentView(R.layout.ho_item_rescource_folder));
            case 201:
                return new RecycleviewViewHolder(inflateContentView(R.layout.ho_item_rescource));
            default://最后若出现多种类型需要调整此处
                return new RecycleviewViewHolder(inflateContentView(R.layout.ho_item_default));
        }
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int positon, int type, Object object) {
        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) holder;
        ResourceBean bean = (ResourceBean) object;
        // Beans of any other type get the default layout and are left unbound.
        switch (bean.getFileType()) {
            case 200:
                showFolderDetail(viewHolder, bean);
                break;
            case 201:
                showResDetail(viewHolder, bean);
                break;
        }
    }

    @Override
    public void loadListData() {
        JSONObject object = new JSONObject();
        // Fills object with the start offset and sets url, which the request below reads.
        setReruest(object);
        DefaultSubscriber<BaseResponse<List<ResourceBean>>> defaultSubscriber = new DefaultSubscriber<BaseResponse<List<ResourceBean>>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<List<ResourceBean>> response) {
                List<ResourceBean> data = response.getData();
                // An answer without a list is taken as an empty one.
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (data != null && data.size() > 0) {
                    // kPage grows by the number of items received; after a first page of 20 it is
                    // 20 higher, and setReruest sends it as start on the next request.
                    kPage += data.size();
                    selectData(data);//已选中标识

                }
                // The folder row is added after selectData because it has no resid for the
                // chosen-list comparison. Only refreshes and first loads get it; load-more pages
                // do not.
                if (_RefreshState != RefreshStateType.LS_LoadMore) {//头部初始化
                    addStartData(data);

                }
                // The cast needs data to be an ArrayList at runtime.
                setListData((ArrayList<ResourceBean>) data);
            }

            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
                handleError();
            }

        };
        addDisposableObserver(defaultSubscriber);

        // Posts the JSON body to the url chosen above, parses the reply into a list response and
        // passes it through the io_main transformer to the subscriber.
        Rx2AndroidNetworking.post(url)
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ResourceBean>>>() {
                })
                .compose(RxSchedulers.<BaseResponse<List<ResourceBean>>>io_main())
                .subscribe(defaultSubscriber);
    }

    private void setReruest(JSONObject object) {
        try {
            // start is the running kPage offset.
            object.put("start", kPage);
            // Level 1 lists favourites and sends createFlag as type. At any other level, "10" uses
            // the micro-lesson list and every other flag uses the resource list.
            if (preLevel == 1) {//跳转到下一级的时候加此判断
                url = HomeWorkApiConstant.API_FAVOURITE_LIST;
                object.put("type", createFlag);
            } else {
                if ("10".equals(createFlag)) {
                    url = HomeWorkApiConstant.API_WEIKE_LIST;
                } else {
                    url = HomeWorkApiConstant.API_HOMEWORK_RESOURCELIST;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void moveRes() {
        // The new fragment keeps the same createFlag, so it shares the same activity list and
        // selections carry across levels.
        ClassRescourceFragment fragment = (ClassRescourceFragment) ClassRescourceFragment.newInstance(preLevel+1,createFlag);
        loadRootFragment(R.id_2.ll_root, fragment);
    }

    /**
     * 添加初始对象，通过type区别显示方法
     */
    private void addStartData(List<ResourceBean> dataList) {
        // The bean carries only fileType 200, with no title or resid; showFolderDetail takes its
        // label and icon from preLevel.
        ResourceBean bean = new ResourceBean();
        bean.setFileType(200);
        dataList.add(0, bean);
    }

    /**
     * 设置已被选中状态
     */
    private void selectData(List<ResourceBean> dataList) {
        // Each bean's resid must be non-null. A bean ends up chosen if its resid is in list and
        // unchosen otherwise; with an empty list the inner loop never runs, so beans keep the
        // choose value they arrived with.
        for (int i = 0; i < dataList.size(); i++) {
            ResourceBean bean = dataList.get(i);
            String resid = bean.getResid();
            for (int a = 0; a < list.size(); a++) {
                if (resid.equals(list.get(a))) {
                    bean.setChoose(true);
                    break;
                } else {
                    bean.setChoose(false);
                }
            }
        }
    }

    @Override
    public int ItemViewType(int position) {
        // The view type is the bean's file type, which getViewHolder maps to a layout.
        return _dataSource.get(position).getFileType();
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 2, 30, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }

    /**
     * 显示文件夹样式
     */
    private void showFolderDetail(RecycleviewViewHolder holder, ResourceBean folderBean) {
        // At the top level the row is the favourites entry; at deeper levels it is the way back
        // up.
        if (preLevel == 0) {
            holder.setText(R.id_2.tv_folder_name, getString(R.string.my_keep));
            holder.setImageResource(R.id_2.iv_logo, R.mipmap.keep_icon);
        } else {
            holder.setText(R.id_2.tv_folder_name, getString(R.string.superior));
            holder.setImageResource(R.id_2.iv_logo, R.mipmap.res_back);
        }
        holder.findViewById(R.id_2.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preLevel == 0) {//收藏
                    moveRes();
                } else {//回退一级
                    pop();
                }
            }
        });
    }

    /**
     * 显示文件的样式
     */
    private void showResDetail(RecycleviewViewHolder holder, ResourceBean resource) {
        holder.setText(R.id_2.tv_name, resource.getTitle());
        // Shows only the date part of createtime, in the dateFormatYMD pattern.
        holder.setText(R.id_2.tv_time, TimeUtil.getStringByFormat(TimeUtil.toDate(resource.getCreatetime()).getTime(), TimeUtil.dateFormatYMD));
        ImageView logo = (ImageView) holder.findViewById(R.id_2.iv_logo);

        // The icon is chosen by extension prefix, so "docx" and "pptx" match too; every other
        // extension gets the PDF icon. getExtension must be non-null.
        if (resource.getExtension().startsWith("doc")) {
            logo.setImageResource(R.mipmap.classfile_word);
        } else if (resource.getExtension().startsWith("ppt")) {
            logo.setImageResource(R.mipmap.classfile_ppt);
        } else if (resource.getExtension().startsWith("mp4")) {
            logo.setImageResource(R.mipmap.classfile_mp4);
        } else {
            logo.setImageResource(R.mipmap.classfile_pdf);
        }
        //判断是否选中
        CheckBox cb_select = (CheckBox) holder.findViewById(R.id_2.cb_select);
        // The listener is cleared before setChecked so that a recycled row's old listener does not
        // fire during binding and change another resource's entry in list.
        cb_select.setOnCheckedChangeListener(null);
        cb_select.setChecked(resource.isChoose());
        cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    list.add(resource.getResid());
                    resource.setChoose(true);
                } else {
                    // remove(Object) drops the first entry equal to this resid.
                    list.remove(resource.getResid());
                    resource.setChoose(false);
                }
                activity.updateChosenCount();//获取已选数据集合大小
            }
        });

        //查看详情
        holder.findViewById(R.id_2.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resource == null) {
                    return;
                }

                // Micro-lesson rows open a video preview and all other rows a resource preview,
                // both keyed by resid and title.
                if("10".equals(createFlag)){
                    ResItemClickHelper.getPreviewVideoUrl(getActivity(), resource.getResid(), resource.getTitle());
                }else{
                    ResItemClickHelper.getPreviewResourceUrl(getActivity(), resource.getResid(), resource.getTitle());
                }
            }
        });
    }

    @Override
    public List<String> getChooseClsid() {
        // Selections are held in the activity's list through list rather than returned by these
        // getters, which all return null.
        return null;
    }

    @Override
    public String getHomeworkName() {
        return null;
    }

    @Override
    public String getPublishTime() {
        return null;
    }

    @Override
    public String getEndTime() {
        return null;
    }

    @Override
    public String getHomeworkDesc() {
        return null;
    }

    @Override
    public List<String> getImages() {
        return null;
    }
}
