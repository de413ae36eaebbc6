package com.zalnodex.baseinterface;

import com.zalnodex.utils.LogUtil;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a database write whose end nobody waits for; failures are logged.
 */
public class DataBaseHandleObserver implements CompletableObserver {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
        LogUtil.DEBUG("DataBaseHandleObserver", "onComplete");
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.ERROR("DataBaseHandleObserver", e, "onError");
    }
}
