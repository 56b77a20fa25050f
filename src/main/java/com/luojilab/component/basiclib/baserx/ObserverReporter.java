package com.luojilab.component.basiclib.baserx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Collects a screen's observers so that they are all disposed with it.
 */
public class ObserverReporter {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void addDisposableObserver(DisposableObserver observer) {
        compositeDisposable.add(observer);
    }

    public void dispose() {
        compositeDisposable.dispose();
    }
}
