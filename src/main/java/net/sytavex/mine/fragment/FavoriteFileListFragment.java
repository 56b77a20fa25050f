/*
 * Loads the user's favourite files of one type into the inherited file list. Refresh and load-more
 * both run getFavorites. It builds a body from the base class's start offset and the "type"
 * argument, then picks the element class: lessons for "10", resources otherwise. request posts
 * that body to FAVORITE_LIST and hands the parsed page, with the server's total, to updateList. No
 * header view is shown above the list.
 */
package net.sytavex.mine.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.mine.activity.IChooseFileChild;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.LessonFile;
import net.sytavex.mine.bean.MyFile;
import net.sytavex.mine.bean.ResFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's favourites of one type ("10" lessons, "20" resources), ticked into the same
 * selection as the full list.
 */
public class FavoriteFileListFragment extends FileListFragment {

    /**
     * The "type" argument must be set here, because getFavorites reads it again on every request.
     */
    public static IChooseFileChild newInstance(String type) {
        FavoriteFileListFragment fragment = new FavoriteFileListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void refresh(BaseQuickAdapter mAdapter, RefreshLayout mSwipeRefreshLayout) {
        // Refresh and load-more send the same request; the page fetched depends only on what
        // getStart() returns at that moment.
        getFavorites();
    }

    @Override
    protected void loadMore(BaseQuickAdapter mAdapter, RefreshLayout mSwipeRefreshLayout, int pageIndex) {
        // pageIndex is not used; paging comes from getStart().
        getFavorites();
    }

    private void getFavorites() {
        String type = getArguments().getString("type");
        JSONObject body = new JSONObject();
        try {
            body.put("start", getStart());
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any other value, including null, is parsed as ResFile, so those rows report item type 0.
        if ("10".equals(type)) {
            request(body, new TypeToken<BaseResponse<List<LessonFile>>>() {
            });
        } else {
            request(body, new TypeToken<BaseResponse<List<ResFile>>>() {
            });
        }
    }

    /**
     * Generic over the element class so one subscriber serves both lists. The typed List<F> is
     * copied into a List<MyFile> so either kind can be passed to updateList.
     */
    private <F extends MyFile> void request(JSONObject body, TypeToken<BaseResponse<List<F>>> token) {
        DefaultSubscriber<BaseResponse<List<F>>> subscriber = new DefaultSubscriber<BaseResponse<List<F>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<F>> response) {
                List<MyFile> list = new ArrayList<>();
                // Null data becomes an empty list rather than skipping the update, so updateList
                // still receives the total.
                if (response.getData() != null) {
                    list.addAll(response.getData());
                }
                updateList(list, response.getTotal(), false);
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MineApiConstant.FAVORITE_LIST)
                .addJSONObjectBody(body)
                .build()
                .getParseObservable(token)
                .compose(RxSchedulers.<BaseResponse<List<F>>>io_main())
                .subscribe(subscriber);
    }
}
