/*
 * Runs the in-app update check. startUpdate posts the product type and the current version code
 * through UpdaterDownloadUtil. It turns the returned JSON into an UpdateAppBean and shows a
 * non-cancelable dialog for the new version. On confirmation it asks for storage write permission,
 * then downloads while a horizontal progress dialog is shown.
 */
package net.sytavex.media.update;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.utils.util.AppUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.sytavex.media.R;
import net.sytavex.media.bean.AppUpdate;

public class Updater {

	private static final String UPDATE_URL = "http://api.update.example/service/product/androiddowload";

	public Updater() {

	}

	public void startUpdate(final FragmentActivity activity, final boolean showLoading) {
		final Map<String, String> params = new HashMap<>();
		params.put("ptype", "31");
		// The version code is sent as a decimal string, since the params map holds only strings.
		params.put("vesionnum", AppUtils.getAppVersionCode() + "");
		// The HTTP manager decides how the post is sent and what JSON reaches parseJson below.
		final UpdateAppManager updateAppManager = new UpdateAppManager.Builder()
				.setActivity(activity)
				.setHttpManager(new UpdaterDownloadUtil(showLoading))
				.setUpdateUrl(UPDATE_URL)
				.setPost(true)
				.setParams(params)
				.setThemeColor(Color.parseColor("#37CCFF"))
				.build();
		updateAppManager.checkNewApp(new UpdateCallback() {
			@Override
			protected UpdateAppBean parseJson(String json) {
				// The json is the response's data object as re-serialized by
				// UpdaterDownloadUtil.asyncPost, so it maps directly onto AppUpdate.
				UpdateAppBean updateAppBean = new UpdateAppBean();
				Gson gson = new Gson();
				AppUpdate appUpdate = gson.fromJson(json, AppUpdate.class);
				// The update flag is set to "Yes" for every parsed response, so the version, URL,
				// description and size come straight from the server.
				updateAppBean
						//（必须）是否更新Yes,No
						.setUpdate("Yes")
						//（必须）新版本号，
						.setNewVersion(appUpdate.getVersion())
						//（必须）下载地址
						.setApkFileUrl(appUpdate.getUrl())
						//（必须）更新内容
						.setUpdateLog(appUpdate.getDesc())
						//大小，不设置不显示大小，可以不设置
						.setTargetSize(appUpdate.getSize())
						//是否强制更新，可以不设置
						.setConstraint(false)
						//设置md5，可以不设置
						.setNewMd5("");
				return updateAppBean;
			}

			@Override
			protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
				showDiyDialog(activity, updateApp, updateAppManager);
			}

			@Override
			public void onBefore() {

			}

			@Override
			public void onAfter() {

			}

			@Override
			public void noNewApp(String error) {
				// The error text from the manager is shown as a short toast.
				ToastUtils.showShort(error);
			}
		});
	}

	/**
	 * 自定义对话框实现
	 *
	 * @param activity
	 * @param updateApp
	 * @param updateAppManager
	 */
	private void showDiyDialog(final FragmentActivity activity, UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {

		// The size string is treated as a byte count; a non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		String targetSize = updateApp.getTargetSize();
		String updateLog = updateApp.getUpdateLog();
		String newSize = "";
		if (!TextUtils.isEmpty(targetSize)) {
			// Integer division rounds down to whole megabytes, so "5767168" shows 5M, and anything
			// under 1 MB shows 0M.
			newSize = "新版本大小：" + Long.valueOf(targetSize) / 1024 / 1024 + "M\n\n";
		}

		String msg = "";
		// The size line comes first when present; an empty log leaves only the size line, or an
		// empty message when neither is set.
		if (!TextUtils.isEmpty(updateLog)) {
			msg = newSize + updateLog;
		} else {
			msg = newSize;
		}

		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setTitle(String.format("是否升级到%s版本？", updateApp.getNewVersion()))
				.setMessage(msg)
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// The download starts only after storage write permission is granted; a
						// refusal shows a toast instead.
						RxPermissions rxPermission = new RxPermissions(activity);
						rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
							@Override
							public void accept(Boolean granted) throws Exception {
								if (granted) {
									updateAppManager.download(new DownloadService.DownloadCallback() {
										@Override
										public void onStart() {
											HProgressDialogUtils.showHorizontalProgressDialog(activity,
													"下载进度", false);
										}

										@Override
										public void onProgress(float progress, long totalSize) {
											// The fraction is scaled to a percentage, so 0.456
											// becomes 46.
											HProgressDialogUtils.setProgress(Math.round(progress * 100));
										}

										@Override
										public void setMax(long totalSize) {

										}

										@Override
										public boolean onFinish(File file) {
											HProgressDialogUtils.cancel();
											return true;
										}

										@Override
										public void onError(String msg) {
											Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
											HProgressDialogUtils.cancel();
										}

										@Override
										public boolean onInstallAppAndAppOnForeground(File file) {
											return false;
										}
									});
								} else {
									ToastUtils.showShort("权限被禁止");
								}
								// The dialog is dismissed after the permission result, whether or
								// not permission was granted.
								dialog.dismiss();
							}
						});
					}
				})
				.setNegativeButton(BaseApplication.getAppContext().getString(R.string.not_updatpe_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(false)
				.create();
		alertDialog.show();
		// AlertDialog buttons exist only after show(), so these colors must be set after that
		// call.
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_hint_color));
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.app_main_color));
	}
}
