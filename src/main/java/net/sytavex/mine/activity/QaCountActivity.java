/*
 * Shows each of the teacher's classes with its question counts. It first fetches the class list,
 * then sends one statistics request per class. Each response writes into its own class object and
 * redraws the list. The adapter and the ClassBean objects in it are the state that both requests
 * share.
 */
package net.sytavex.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.mine.R;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.ClassBean;
import net.sytavex.mine.bean.QuestionStatistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teacher's classes, each with its question counts (asked, answered, waiting).
 */
public class QaCountActivity extends BaseActivity {
    /**
     * Shared by the list request and each statistics request, which mutate the items it holds.
     */
    private BaseQuickAdapter<ClassBean, BaseViewHolder> adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_qa_count_act;
    }

    @Override
    protected void initView() {
        ((TopBar) findViewById(R.id.topBar)).setCenterText(getSafeString(R.string.mi_qa_statistics));
        // Starts empty; rows appear only when the class list arrives.
        adapter = new BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.mi_item_qa_count, new ArrayList<ClassBean>()) {
            @Override
            protected void convert(BaseViewHolder holder, ClassBean item) {
                holder.setText(R.id.tv_class_name, item.getClassname());
                QuestionStatistics s = item.getStatistics();
                // Statistics stay null until that class's own request returns. The three count
                // texts are set only once the statistics exist.
                if (s != null) {
                    holder.setText(R.id.tv_total, getString(R.string.mi_qa_total, s.getTotal()));
                    holder.setText(R.id.tv_answered, getString(R.string.mi_qa_answered, s.getAnswered()));
                    holder.setText(R.id.tv_unanswered, getString(R.string.mi_qa_unanswered, s.getUnanswered()));
                }
            }
        };
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // Called once from initView; there is no refresh path here.
        getClassList();
    }

    private void getClassList() {
        DefaultSubscriber<BaseResponse<List<ClassBean>>> observer = new DefaultSubscriber<BaseResponse<List<ClassBean>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<ClassBean>> response) {
                // A null list leaves the screen empty and sends no statistics requests.
                if (response.getData() == null) return;
                // The adapter now holds these same objects, so the writes made by getStatistics
                // show up in its rows.
                adapter.setNewData(response.getData());
                for (ClassBean bean : response.getData()) {
                    // One request per class: with 3 classes, 4 requests in total. Replies can come
                    // back in any order, and each one only updates its own class.
                    getStatistics(bean);
                }
            }
        };
        addDisposableObserver(observer);
        Rx2AndroidNetworking.post(MineApiConstant.GET_CLASS_LIST_URL)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ClassBean>>>() {
                })
                .compose(RxSchedulers.<BaseResponse<List<ClassBean>>>io_main())
                .subscribe(observer);
    }

    private void getStatistics(final ClassBean bean) {
        JSONObject body = new JSONObject();
        try {
            // The class id selects which class's counts the server returns.
            body.put("clsid", bean.getClsid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<QuestionStatistics>> observer = new DefaultSubscriber<BaseResponse<QuestionStatistics>>(this, false) {
            @Override
            protected void onSafeNext(BaseResponse<QuestionStatistics> response) {
                // Writes into the object held by the adapter. A null data field sets the
                // statistics back to null.
                bean.setStatistics(response.getData());
                // A full redraw, since the changed row's position is not tracked here.
                adapter.notifyDataSetChanged();
            }
        };
        // Each per-class request is tracked like the list request.
        addDisposableObserver(observer);
        Rx2AndroidNetworking.post(MineApiConstant.QUESTION_STATISTICS_URL)
                .addJSONObjectBody(body)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<QuestionStatistics>>() {
                })
                .compose(RxSchedulers.<BaseResponse<QuestionStatistics>>io_main())
                .subscribe(observer);
    }
}
