package com.q360.lannonex.api.autoscan;

import O00000Oo.O000000o.O00000Oo.b_2;

import b.e_2;

import d.a_2;

import java.util.concurrent.TimeUnit;

import lannonex.LannoNexLogger;

/**
 * 固定轮询间隔
 */
public class IntervalScheduler implements ScanHandler {
    private long intervalMillis;
    private b_2 disposable;

    public IntervalScheduler(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void post(final Runnable task) {
        // Emits first at zero delay and then every intervalMillis, delivering on the scheduler
        // from a_2.a().
        b.b_2.f(0L, intervalMillis, TimeUnit.MILLISECONDS)
                .l(a_2.a())
                .a(new e_2() {
                    @Override
                    public void O000000o(b_2 d) {
                        LannoNexLogger.debugWithTag("ScanDeviceTag", "onSubscribe");
                        // Kept so that quit can stop the emissions.
                        disposable = d;
                    }

                    @Override
                    public void O0000o0O(Object value) {
                        if (task != null) {
                            task.run();
                        }
                    }

                    // Errors are ignored, so an error ends the polling without any log.
                    @Override
                    public void O00000o(Throwable e) {

                    }

                    @Override
                    public void O0o0O0O() {

                    }
                });
    }

    @Override
    public void quit() {
        if (disposable != null) {
            // Disposes only when not already disposed. Calling quit before subscription does
            // nothing.
            if (!disposable.Oo00O0O()) {
                disposable.Oo0o0Oo();
            }
        }
    }
}
