/*
 * Maps any Throwable to a WrapperException that carries one error code and a display message. An
 * ANError is first replaced by its cause when it has one, so the checks below see the underlying
 * failure. The checks then run in order: HTTP, server, parse, connection. Anything else becomes
 * UNKNOWN and keeps its own message.
 */
package com.luojilab.component.basiclib.baserx;

import android.net.ParseException;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.load.HttpException;
import com.google.gson.JsonParseException;
import com.socks.library.KLog;

import java.net.ConnectException;

import org.json.JSONException;

public class ExceptionEngine {
    // 对应 HTTP 的状态码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    //错误码
    public class ERROR {
        // 服务器错误
        public static final int SERVER_ERROR = 9;
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 登录凭证失效
         */
        public static final int TOKEN_DISMISS = 101;


    }




    private static final String TAG = ExceptionEngine.class.getSimpleName();

    public static WrapperException handleException(Throwable e) {
        KLog.i(TAG,e.getMessage());

        WrapperException wrapped;
        if(e instanceof ANError){
            if(e.getCause()!=null){
                e=e.getCause();
            }
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            wrapped = new WrapperException(e, ERROR.HTTP_ERROR);
            // Every listed status and the default share one branch, so each HTTP status gets
            // HTTP_ERROR and keeps the exception's own message.
            switch (httpException.getStatusCode()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    wrapped.message = e.getMessage();
                    break;
            }
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // The server's own code passes through unchanged; for example, a ServerException with
            // code 101 becomes TOKEN_DISMISS and triggers a re-login in DefaultSubscriber.
            wrapped = new WrapperException(resultException, resultException.code);
            wrapped.message = resultException.message;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            wrapped = new WrapperException(e, ERROR.PARSE_ERROR);
            wrapped.message = "解析错误";//均视为解析错误
        } else if (e instanceof ConnectException) {
            wrapped = new WrapperException(e, ERROR.NETWORK_ERROR);
            wrapped.message = "网络失败";//均视为网络错误
        } else {
            wrapped = new WrapperException(e, ERROR.UNKNOWN);
            wrapped.message = e.getMessage();//未知错误
        }
        return wrapped;
    }
}
