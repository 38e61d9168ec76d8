package com.qihoo.smarthome.sweeper.net.clean;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.Observer;

/**
 * Same dispatch as HeadObserver, but for any ErrorInfo subtype. Subclasses override onSuccess and
 * onFailed.
 */
public class ErrorInfoObserver<T extends ErrorInfo> implements Observer {

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Logger.debug("onSubscribe(d=" + d + ")");
    }

    @Override
    public void onNext(Object result) {
        // Unchecked cast. A wrong type fails with ClassCastException when onResult touches the
        // item, not at the cast.
        onResult((T) result);
    }

    public void onResult(T t) {
        Logger.debug("onNext(t=" + t + ")");
        // Success means an error number of exactly 0, using errorCode first and then errno.
        if (t.getErrno() == 0 ){//error_code 当前接口与Head的error_code一致
            onSuccess(t);
        }else{
            onFailed(t);
        }
    }

    public void onSuccess(T data) {
        Logger.warn("onSuccess(data=" + data + ")");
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
