/*
 * The member tab: a paged pull-to-refresh list of the teacher's class members, each row showing a
 * name over its class name. Refresh and load-more both post the current start offset and pass the
 * result to updateList.
 */
package net.sytavex.member.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.sytavex.member.api.MemberApiConstant;
import net.sytavex.member.bean.Member;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member tab: the members of the teacher's classes, each with its class.
 */
public class MemberFragment extends BaseRecyclerViewFragment<Member> {

    @Override
    protected BaseQuickAdapter getAdapter(List<Member> list) {
        // The platform's two-line item layout: text1 holds the user name and text2 the class name.
        return new BaseQuickAdapter<Member, BaseViewHolder>(android.R.layout.simple_list_item_2, list) {
            @Override
            protected void convert(BaseViewHolder helper, Member item) {
                helper.setText(android.R.id.text1, item.getUsername())
                        .setText(android.R.id.text2, item.getClassname());
            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        // Refresh and load-more send one request. The page depends only on getStart() at call
        // time.
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {
        getData();
    }

    private void getData() {
        JSONObject body = new JSONObject();
        try {
            // With a literal key and an int value, put does not throw in practice.
            body.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<Member>>> subscriber = new DefaultSubscriber<BaseResponse<List<Member>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<Member>> response) {
                // The page and total go to updateList exactly as the server returned them.
                updateList(response.getData(), response.getTotal());
            }
        };
        // Handed to the fragment's disposable tracking before the request subscribes.
        addDisposableObserver(subscriber);
        // The io_main transformer sets where the request runs and where onSafeNext is called.
        Rx2AndroidNetworking.post(MemberApiConstant.MEMBER_LIST)
                .addJSONObjectBody(body)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<Member>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }
}
