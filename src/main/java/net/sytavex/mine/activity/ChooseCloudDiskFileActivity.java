/*
 * Picks lesson and resource files and adds them to a cloud disk folder. Folder and class ids are
 * read from the launch extras before the base activity builds its views. On confirm, the chosen
 * ids are posted as one JSON body, and a successful response returns RESULT_OK with the folder id
 * and closes the screen.
 */
package net.sytavex.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.router.facade.annotation.RouteNode;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.AddFileRequestBean;

@RouteNode(path = "/chooseclouddiskfile", desc = "选择个人中心的文件")
public class ChooseCloudDiskFileActivity extends BaseChooseFileActivity{

    private int folderid;
    private int clsid;

    @Override
    public void initView() {
        getIntentData();
        super.initView();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if(extras==null){
            return;
        }
        // Missing keys fall back to -1 for the folder and 0 for the class; without any extras
        // bundle, both ids keep the int default 0.
        this.folderid = extras.getInt("folderid", -1);
        this.clsid = extras.getInt("clsid", 0);
    }

    @Override
    protected void confirm(List<Integer> chooseFileIdList) {

        AddFileRequestBean bean = new AddFileRequestBean();
        bean.setResid(new ArrayList<Integer>());
        bean.setFolderid(folderid);
        bean.setClsid(clsid);
        // The list holds lesson ids first, then resource ids, as merged by the base activity.
        bean.getResid().addAll(chooseFileIdList);

        DefaultSubscriber<BaseResponse> observer = new DefaultSubscriber<BaseResponse>(this,true) {
            @Override
            protected void onSafeNext(BaseResponse baseResponse) {
                // Only the folder id is put into the result intent.
                Intent intent = new Intent();
                intent.putExtra("folderid",folderid);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        };
        addDisposableObserver(observer);

        Rx2AndroidNetworking.post(MineApiConstant.ADD_FILE_TO_CLOUD_DISK)
                .addApplicationJsonBody(bean)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>(){})
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(observer);

    }


}
