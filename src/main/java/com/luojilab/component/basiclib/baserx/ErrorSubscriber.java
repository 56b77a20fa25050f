/*
 * Logs the raw message of any error from the stream, turns it into a WrapperException through
 * ExceptionEngine, and hands that to the subclass's _onError.
 */
package com.luojilab.component.basiclib.baserx;

import com.socks.library.KLog;

import io.reactivex.observers.DisposableObserver;

/**
 * 错误回调 Subscriber
 * T 是 结果
 */

public abstract class ErrorSubscriber<T> extends DisposableObserver<T> {
    private static final String TAG = ErrorSubscriber.class.getSimpleName();


    @Override
    public void onError(Throwable e) {
        KLog.i(TAG,e.getMessage());
        // 将原始异常转换成带固定错误码的 WrapperException 再交给子类处理
        WrapperException wrapped = ExceptionEngine.handleException(e);
        _onError(wrapped);
    }

    protected abstract void _onError(WrapperException e);

}
