/*
 * Application class that keeps itself in a static field and, at startup, opens the greenDAO
 * database, sets up AndroidNetworking over an OkHttp client and installs the Fragmentation stack
 * helper. The static instance backs getAppContext, which the base screens use for resources, and
 * the DAO master and session are exposed for database access. The interceptor list for the client
 * always holds a token interceptor that adds an x-access-token header when a token is found, plus
 * Pandora's interceptor when Pandora is available.
 */
package com.luojilab.component.basiclib.baseUI;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.bilibili.basicbean.account.DaoMaster;
import com.bilibili.basicbean.account.DaoSession;
import com.bilibili.basicbean.account.User;
import com.luojilab.component.basiclib.baseUI.db.DbUpgradeHelper;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.db.UserDaoHelper;
import com.luojilab.component.basiclib.network.okhttp.OkHttpUtils;
import com.luojilab.component.basiclib.utils.util.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tech.linjiang.pandora.Pandora;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can load.
        MultiDex.install(this);//分包
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls so that getAppContext is non-null for the steps below and for
        // every component created later.
        instance = this;
        initGreenDao();
        initAndroidNetworking();
        initFragmentation();
    }


    //初始化fragment堆栈容器
    private void initFragmentation() {
        Fragmentation.builder()
                // 显示悬浮球
                .stackViewMode(2)
                .debug(false)
                .install();
    }


    private void initAndroidNetworking() {
        List<Interceptor> interceptors = new ArrayList<>();

        //全局添加token
        Interceptor tokenInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Token lookup order: the value in shared preferences first, then the token of the
                // current login user from the database. If neither is found, the request goes out
                // unchanged.
                String token = SPUtils.getInstance(Constant.SP_NAME).getString(Constant.TAG_TOKEN);
                if(!TextUtils.isEmpty(token))
                {
                    Request.Builder builder=chain.request().newBuilder();
                    builder.addHeader("x-access-token",token);
                    return chain.proceed(builder.build());
                }
                User user = UserDaoHelper.queryCurLoginUser();
                if(user!=null)
                {
                    Request.Builder builder=chain.request().newBuilder();
                    builder.addHeader("x-access-token",user.getToken());
                    return chain.proceed(builder.build());
                }
                return chain.proceed(chain.request());
            }
        };
        interceptors.add(tokenInterceptor);

        Interceptor pandoraInterceptor = getPandoraInterceptor();
        if (pandoraInterceptor != null) {
            interceptors.add(pandoraInterceptor);
        }
        AndroidNetworking.initialize(this, OkHttpUtils.getOkHttpClient(interceptors));
    }


    private void initGreenDao() {
        //步骤1：获取数据库操作对象daoMaster
        DbUpgradeHelper dbUpgradeHelper = new DbUpgradeHelper(this, Constant.DB_NAME, null);
        // Opens or creates the database synchronously while onCreate runs.
        SQLiteDatabase writableDatabase = dbUpgradeHelper.getWritableDatabase();
        daoMaster = new DaoMaster(writableDatabase);

        //步骤2：获取数据库处理对象daoSession
        daoSession = daoMaster.newSession();
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Nullable
    public static Application getAppContext() {
        return instance;
    }

    private Interceptor getPandoraInterceptor() {
        Pandora pandora = Pandora.get();
        // Without Pandora no interceptor is returned, and only the token interceptor is installed.
        if (pandora == null) {
            return null;
        }

        // disable shake switch
        Pandora.get().disableShakeSwitch();
        return pandora.getInterceptor();
    }
}
