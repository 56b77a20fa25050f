/*
 * Reports cloud-disk video sessions to the server. On start it posts the class and resource ids
 * and keeps the PlayRecode that comes back. On completion it posts that record's serial id with
 * the timings in whole seconds. The end report depends on the start response having arrived.
 * Errors from either request are ignored.
 */
package net.sytavex.media.helper;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.ErrorSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import net.sytavex.media.api.MediaApiConstant;

public class CloudDiskVideoPlayRecordHepler extends BaseVideoPlayRecordHepler {

	private static final String TAG = "CloudDiskVideoPlayRecordHepler";
	private int clsid;
	private int resid;
	/**
	 * Filled in asynchronously by the start response; supplies the serialid for the end report and
	 * is null before that response and after resetAll.
	 */
	private PlayRecode playRecode;

	public CloudDiskVideoPlayRecordHepler(int clsid, int resid) {
		this.clsid = clsid;
		this.resid = resid;
	}

	@Override
	protected void recordStart() {
		Map<String, Object> params = new HashMap<>();
		params.put("clsid", clsid);
		params.put("resid", resid);
		Rx2AndroidNetworking.post(MediaApiConstant.CLOUD_DISK_PLAY_START)
				.addApplicationJsonBody(params)
				.build()
				.getParseObservable(new TypeToken<BaseResponse<PlayRecode>>() {
				})
				.compose(RxSchedulers.io_main())
				.subscribe(new ErrorSubscriber<BaseResponse<PlayRecode>>() {
					@Override
					public void onNext(BaseResponse<PlayRecode> playRecodeBaseResponse) {
						playRecode = playRecodeBaseResponse.getData();
						KLog.d(TAG, "playStart" + playRecode);
					}

					@Override
					public void onComplete() {

					}

					@Override
					protected void _onError(WrapperException e) {

					}
				});
	}

	@Override
	protected void recordComplete(long watchTime, long learnTime, long currentTime, boolean notNormal) {
		// If the session ends before the start response arrives, or the start request failed, no
		// end report is sent.
		if (playRecode == null) {
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("serialid", playRecode.getSerialid());
		params.put("clsid", clsid);
		// Integer division truncates to whole seconds, so 2500 ms is sent as 2.
		params.put("watchlength", watchTime / 1000);
		params.put("learnlength", learnTime / 1000);
		params.put("currenttime", currentTime / 1000);
		// The flag goes to the server as the string "1" or "0", not as a boolean.
		params.put("notnormal", notNormal ? "1" : "0");
		Rx2AndroidNetworking.post(MediaApiConstant.CLOUD_DISK_HOMEWORK_PLAY_END)
				.addApplicationJsonBody(params)
				.build()
				.getParseObservable(new TypeToken<BaseResponse>() {
				})
				.compose(RxSchedulers.io_main())
				.subscribe(new ErrorSubscriber<BaseResponse>() {
					@Override
					public void onNext(BaseResponse baseResponse) {
						KLog.d(TAG, "playNormalCompletion" + baseResponse.getMsg());
					}

					@Override
					public void onComplete() {

					}

					@Override
					protected void _onError(WrapperException e) {

					}
				});
	}

	@Override
	protected void resetAll() {
		super.resetAll();
		// The base start() reports the previous session before resetAll and calls recordStart
		// after it, so the old serial id is used for the old end report and never for the new
		// session.
		playRecode = null;
	}
}
