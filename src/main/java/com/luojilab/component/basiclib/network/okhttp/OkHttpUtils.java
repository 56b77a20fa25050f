/*
 * Builds OkHttp clients for the network layer. getOkHttpClient runs caller-supplied interceptors
 * ahead of one that adds Content-Type, app-os and, above API 13, Connection headers to every
 * request. It then applies 60-second read and connect timeouts and turns off retry on connection
 * failure. getPureOkHttpClient skips the header step and logs request and response headers through
 * KLog, with the same timeouts and retry setting. Each call returns a new client, and nothing is
 * cached between calls.
 */
package com.luojilab.component.basiclib.network.okhttp;

import android.os.Build;

import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.luojilab.component.basiclib.constant.Constant;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    public static final int READ_TIME_OUT = 60000;  //网络读取超时，单位毫秒
    public static final int CONNECT_TIME_OUT = 60000;  //网络连接超时，单位毫秒
    public static final int WRITE_TIME_OUT = 60000;  //网络写入超时，单位毫秒

    /**
     * 创建添加了公共请求头的OkHttpClient
     *
     * @param interceptorList 额外添加的Interceptor，可为null
     */
    public static OkHttpClient getOkHttpClient(List<Interceptor> interceptorList) {
        // The builder starts from a fresh default client, so each call produces a client with its
        // own connection pool and dispatcher.
        OkHttpClient.Builder builder = (new OkHttpClient()).newBuilder();
        /**
         * *** 非常简单地打印Log***
         */
        final HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                KLog.i("OkHttp", message);
            }
        });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


        /**
         * 统一添加Content-Type、app-os以及Connection请求头
         */
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // addHeader appends rather than replaces, so a request that already carries
                // Content-Type ends up with two values for it.
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.addHeader("Content-Type", "application/json");
                requestBuilder.addHeader("app-os", Constant.CLIENT_TYPE);
                // HONEYCOMB_MR2 is API 13, so devices on API 14 and later send Connection: close,
                // which asks the server to drop the connection after each response.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                    requestBuilder.addHeader("Connection", "close");
                }
                return chain.proceed(requestBuilder.build());
            }
        };

        /**
         * App自定义的Interceptor可以在这里方便地添加进去
         */
        if (interceptorList != null && interceptorList.size() > 0) {
            // Application interceptors run in the order they are added, so these caller
            // interceptors see each request before the common headers are added.
            for (int i = 0; i < interceptorList.size(); i++) {
                Interceptor interceptor = interceptorList.get(i);
                builder.addInterceptor(interceptor);
            }
        }


        /**
         * 以下是必需添加的Interceptor
         */
        builder.addInterceptor(headerInterceptor);


        /**
         * 连接超时时间，读写超时时间
         */
        return builder.readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false) //OkHttp在失败时不进行重连
                .build();
    }


    /**
     * 无添加任何header、cookie的OkHttpClient
     *
     * @return
     */
    public static OkHttpClient getPureOkHttpClient() {
        /**
         * *** 非常简单地打印Log***
         */
        final HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                KLog.i("OkHttp", message);
            }
        });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Same timeouts and no-retry setting as getOkHttpClient but without the common headers;
        // the logger prints request and response headers, not bodies.
        return (new OkHttpClient()).newBuilder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false) //OkHttp在失败时不进行重连
                .addInterceptor(logInterceptor)
                .build();
    }

}
