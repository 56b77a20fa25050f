/*
 * Acts as the update library's HttpManager. asyncPost sends the params as a JSON body and unwraps
 * BaseResponse<AppUpdate>. It re-serializes the data with Gson as the string Updater.parseJson
 * reads. download runs through OkDownload under a name built from the URL's MD5, and posts
 * progress to the main thread through mainHandler.
 */
package net.sytavex.media.update;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.ErrorSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.Md5Security;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import net.sytavex.media.bean.AppUpdate;

public class UpdaterDownloadUtil implements HttpManager {
	private boolean showLoading;

	/**
	 * Bound to the main looper so that progress updates reach the callback, and its progress
	 * dialog, on the main thread.
	 */
	private Handler mainHandler;

	public UpdaterDownloadUtil(boolean showLoading) {
		this.showLoading = showLoading;
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack) {

	}

	@Override
	public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
		Rx2AndroidNetworking.post(url)
				.addApplicationJsonBody(params)
				.build()
				.getParseObservable(new TypeToken<BaseResponse<AppUpdate>>() {
				})
				.compose(RxSchedulers.io_main())
				.subscribe(new ErrorSubscriber<BaseResponse<AppUpdate>>() {
					@Override
					public void onNext(BaseResponse<AppUpdate> appUpdateBaseResponse) {
						// Only the data object is passed on; the response wrapper fields are
						// dropped.
						callBack.onResponse(new Gson().toJson(appUpdateBaseResponse.getData()));
					}

					@Override
					public void onComplete() {

					}

					@Override
					protected void _onError(WrapperException e) {
						// With showLoading false, a failed check is silent; with it true, the
						// error message goes to the callback.
						if (showLoading) {
							callBack.onError(e.getMessage());
						}
					}
				});
	}

	@Override
	public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final FileCallback callback) {
		// The download folder is path and fileName joined as plain strings, and the saved file
		// inside it is named with the MD5 plus fileName.
		String folder = path + fileName;
		//url的md5值为文件名有以下三个好处
		//1.确保文件名的唯一性
		//2.获取文件名比较方便
		//3.没有特殊字符
		String md5Video = Md5Security.getMD5(url);
		OkDownload downloader = OkDownload.getInstance();
		downloader.setFolder(folder);
		// The URL's MD5 is also the task tag, so the same URL always maps to the same OkDownload
		// task.
		OkDownload.request(md5Video, OkGo.get(url))
				.fileName(md5Video + fileName)
				.save()
				.register(new DownloadListener("updater") {
					@Override
					public void onStart(Progress progress) {
						callback.onBefore();
					}

					@Override
					public void onProgress(final Progress progress) {
						// Only progress is re-posted through mainHandler; start, error and finish
						// go to the callback on whatever thread OkDownload uses.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onProgress(progress.fraction, progress.totalSize);
							}
						});
					}

					@Override
					public void onError(Progress progress) {
						callback.onError(progress.exception.getMessage());
					}

					@Override
					public void onFinish(File file, Progress progress) {
						callback.onResponse(file);
					}

					@Override
					public void onRemove(Progress progress) {

					}
				}).start();
	}
}
