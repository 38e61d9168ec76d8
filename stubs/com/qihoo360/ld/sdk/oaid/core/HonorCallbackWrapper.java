// Stand-in for the OAID SDK's HonorCallbackWrapper (com.qihoo360.ld.sdk.oaid.core): hands the first result
// on to the caller's callback and drops any later one.
package com.qihoo360.ld.sdk.oaid.core;

import com.qihoo360.ld.sdk.oaid.HonorOAIDInfoCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class HonorCallbackWrapper implements HonorOAIDInfoCallback {
    private final HonorOAIDInfoCallback callback;
    private final AtomicBoolean done = new AtomicBoolean(false);

    public HonorCallbackWrapper(HonorOAIDInfoCallback callback, ExecutorService executor) {
        this.callback = callback;
    }

    @Override
    public void onOAIDGetComplete(boolean gotOaid, String oaid, boolean gotHonorOaid, String honorOaid) {
        if (callback != null && done.compareAndSet(false, true)) {
            callback.onOAIDGetComplete(gotOaid, oaid, gotHonorOaid, honorOaid);
        }
    }

    @Override
    public void onOAIDGetError(boolean success, int errorCode, Exception e) {
        if (callback != null && done.compareAndSet(false, true)) {
            callback.onOAIDGetError(success, errorCode, e);
        }
    }
}
