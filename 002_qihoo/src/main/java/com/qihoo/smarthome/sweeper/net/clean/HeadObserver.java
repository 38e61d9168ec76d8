package com.qihoo.smarthome.sweeper.net.clean;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.Observer;

/**
 * Splits each Head response into success or failure by its merged error number. Subclasses
 * override onSuccess and onFailed.
 */
public class HeadObserver<T>  implements Observer {

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Logger.debug("onSubscribe(d=" + d + ")");
    }

    @Override
    public void onNext(Object head) {
        // Unchecked cast. A non-Head item throws ClassCastException here.
        onNext((Head<T>) head);
    }

    public void onNext(Head<T> head) {
        // Only an error number of 0 counts as success. Any other value, positive or negative, goes
        // to onFailed with the payload ignored.
        if (head.getErrno() == 0 ){//error_code 当前接口与Head的error_code一致
            onSuccess(head);
        }else{
            onFailed(head);
        }
    }

    public void onSuccess(Head<T> head) {
        Logger.warn("onSuccess(tHead=" + head + ")");
    }

    public void onFailed(ErrorInfo errorInfo){
        Logger.warn("onFailed(errorInfo=" + errorInfo + ")");
    }

    @Override
    public void onError(Throwable e) {
        Logger.warn("onError(e=" + e + ")");
    }

    @Override
    public void onComplete() {
        Logger.debug("onCompleted()");
    }
}
