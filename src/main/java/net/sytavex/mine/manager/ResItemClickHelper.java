/*
 * Opens a file preview in two steps. It first asks the server for the file's preview URL. On a
 * successful response it opens a route through UIRouter with the title and the returned URL in a
 * Bundle. Both public methods delegate to preview and differ only in the endpoint they call and
 * the route they open.
 */
package net.sytavex.mine.manager;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import net.sytavex.mine.api.MineApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the preview of a file: asks the server for its preview URL, then plays a lesson full
 * screen or shows a resource as a PDF.
 */
public class ResItemClickHelper {

    /**
     * Lessons are previewed through the full-screen video route.
     */
    public static void getPreviewVideoUrl(Activity activity, String resid, String title) {
        preview(activity, MineApiConstant.GET_VIDEO_PREVIEW_URL, "vvtea://media/screen/video", resid, title);
    }

    /**
     * Resources are previewed through the PDF viewer route.
     */
    public static void getPreviewResourceUrl(Activity activity, String resid, String title) {
        preview(activity, MineApiConstant.GET_RES_PREVIEW_URL, "vvtea://media/scanpdf", resid, title);
    }

    /**
     * The activity serves both as the subscriber's context and as the starting point for the
     * route. resid is sent in the body as the string the caller passed.
     */
    private static void preview(final Activity activity, String api, final String route, String resid, final String title) {
        JSONObject body = new JSONObject();
        try {
            body.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(api)
                .addJSONObjectBody(body)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<String>>() {
                })
                .compose(RxSchedulers.<BaseResponse<String>>io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<String>>(activity, true) {
                    @Override
                    protected void onSafeNext(BaseResponse<String> response) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        // The data field is the preview URL string and is put into the bundle as
                        // received.
                        bundle.putString("url", response.getData());
                        UIRouter.getInstance().openUri(activity, route, bundle);
                    }
                });
    }
}
