// Stand-in for the OAID SDK's OAIDCallbackWrapper (com.qihoo360.ld.sdk.oaid.core): hands the first result
// on to the caller's callback and drops any later one.
package com.qihoo360.ld.sdk.oaid.core;

import com.qihoo360.ld.sdk.oaid.OAIDInfoCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class OAIDCallbackWrapper implements OAIDInfoCallback {
    private final OAIDInfoCallback callback;
    private final AtomicBoolean done = new AtomicBoolean(false);

    public OAIDCallbackWrapper(OAIDInfoCallback callback, ExecutorService executor) {
        this.callback = callback;
    }

    @Override
    public void onOAIDGetComplete(boolean success, String oaid) {
        if (callback != null && done.compareAndSet(false, true)) {
            callback.onOAIDGetComplete(success, oaid);
        }
    }

    @Override
    public void onOAIDGetError(boolean success, int errorCode, Exception e) {
        if (callback != null && done.compareAndSet(false, true)) {
            callback.onOAIDGetError(success, errorCode, e);
        }
    }
}
