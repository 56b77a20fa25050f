/*
 * Supplies a transformer that subscribes the upstream on the io scheduler, turns any BaseResponse
 * whose code is not SUCCESS into a ServerException, and delivers results on the Android main
 * thread. Values that are not a BaseResponse pass through unchecked.
 */
package com.luojilab.component.basiclib.baserx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    /**
     * The code of a successful reply; any other code becomes a ServerException.
     */
    public static final int SUCCESS = 200;

    /**
     * Requests on the io thread, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The check runs before observeOn, on the io thread, and the exception it throws
                // reaches the subscriber's onError on the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .map(new Function<T, T>() {
                            @Override
                            public T apply(T t) {
                                // The type parameter is erased, so the reply shape is tested at
                                // run time; a code of 500 ends the stream with
                                // ServerException(500, msg).
                                if (t instanceof BaseResponse && ((BaseResponse) t).getCode() != SUCCESS) {
                                    BaseResponse response = (BaseResponse) t;
                                    throw new ServerException(response.getCode(), response.getMsg());
                                }
                                return t;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
