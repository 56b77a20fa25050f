/*
 * Asks the user for a folder name and creates that folder on the server. BaseInputActivity
 * supplies the input screen and calls confirm with the text. confirm posts parentid and clsid from
 * the launching intent, plus the name, as a JSON body to the create-folder endpoint. On a response
 * it returns the name to the caller and finishes.
 */
package net.sytavex.clouddisk.activity;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseInputActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.HashMap;
import java.util.Map;

import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;

/**
 * New folder: the typed name is created under parentid in class clsid; the result carries the
 * name as "result".
 */
public class CreateCloudDiskFolderActivity extends BaseInputActivity {

    @Override
    protected void confirm(final String inputStr) {
        Map<String, Object> params = new HashMap<>();
        // Missing extras fall back to 0 for both ids.
        params.put("parentid", getIntent().getIntExtra("parentid", 0));
        params.put("clsid", getIntent().getIntExtra("clsid", 0));
        params.put("name", inputStr);
        // Only onSafeNext sets a result and finishes, so if it is never reached the screen stays
        // open and the caller gets no result.
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse response) {
                setResult(RESULT_OK, new Intent().putExtra("result", inputStr));
                finish();
            }
        };
        // The subscriber is registered with the activity's disposables before the request starts.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(CloudDiskApiConstant.CREATE_FOLDER)
                .addApplicationJsonBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    protected String getHint() {
        return getSafeString(R.string.cl_please_input_folder_name);
    }
}
