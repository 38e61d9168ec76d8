// Stand-in for the OAID SDK's SafeTask (com.qihoo360.ld.sdk.oaid.support): a Runnable whose failure goes to onError.
package com.qihoo360.ld.sdk.oaid.support;

import java.io.IOException;

public abstract class SafeTask implements Runnable {
    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable e) {
            onError(e);
        }
    }

    public abstract void doWork() throws IOException;

    public void onError(Throwable e) {
    }
}
