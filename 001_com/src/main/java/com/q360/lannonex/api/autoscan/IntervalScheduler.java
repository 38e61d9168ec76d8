/*
 * Implements ScanHandler by running a posted task on an RxJava interval, observed on the
 * main-thread scheduler, until quit disposes the subscription.
 */
package com.q360.lannonex.api.autoscan;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import lannonex.LannoNexLogger;

/**
 * 固定轮询间隔
 */
public class IntervalScheduler implements ScanHandler {
    private long intervalMillis;
    /**
     * Holds only the most recent subscription, set in onSubscribe. post does not dispose an
     * earlier subscription, so callers such as AutoScanManager.startScheduler call quit first.
     */
    private Disposable disposable;

    public IntervalScheduler(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void post(final Runnable task) {
        // Emits first at zero delay and then every intervalMillis, delivering on the scheduler
        // from AndroidSchedulers.mainThread().
        Observable.interval(0L, intervalMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LannoNexLogger.debugWithTag("ScanDeviceTag", "onSubscribe");
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        // With intervalMillis 3000, the task runs about 0, 3000 and 6000 ms after
                        // post. With a null task, ticks pass without doing anything.
                        if (task != null) {
                            task.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void quit() {
        // Does nothing before the first post, or when the subscription is already disposed.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
