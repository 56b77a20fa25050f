/*
 * Registers the media component with the component router when it is loaded and unregisters it
 * when it stops. onCreate registers the "media" UI host, adds MediaServiceImpl as the
 * MediaService, installs a Glide-based loader into Boxing and sets up OkGo. onStop undoes only the
 * router steps; Boxing and OkGo keep their setup.
 */
package net.sytavex.media.applike;

import com.bilibili.boxing.BoxingMediaLoader;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.network.okhttp.OkHttpUtils;
import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.luojilab.componentservice.media.MediaService;
import com.lzy.okgo.OkGo;

import net.sytavex.media.loader.BoxingGlideLoader;
import net.sytavex.media.service.MediaServiceImpl;

public class MediaApplike implements IApplicationLike {

	UIRouter uiRouter = UIRouter.getInstance();
	Router router = Router.getInstance();

	@Override
	public void onCreate() {
		uiRouter.registerUI("media");

		// The service key is the simple class name, and onStop removes it by the same key, so both
		// calls must stay in step.
		router.addService(MediaService.class.getSimpleName(), new MediaServiceImpl());

		// 初始化boxing
		BoxingGlideLoader loader = new BoxingGlideLoader();
		BoxingMediaLoader.getInstance().init(loader);

		// 初始化okGo
		initOkGo();
	}

	private void initOkGo() {
		// OkGo is bound to the application context and reuses the shared client from OkHttpUtils.
		OkGo.getInstance().init(BaseApplication.getAppContext())
				.setOkHttpClient(OkHttpUtils.getPureOkHttpClient());

	}

	@Override
	public void onStop() {
		uiRouter.unregisterUI("media");

		router.removeService(MediaService.class.getSimpleName());
	}
}
