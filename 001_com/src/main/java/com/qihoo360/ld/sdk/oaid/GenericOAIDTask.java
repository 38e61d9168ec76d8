/*
 * Background task that asks the shared OAIDManager provider hub for an OAID. It reports the result
 * through one-element arrays and a latch that it shares with getHonorOAID.
 */
package com.qihoo360.ld.sdk.oaid;

import com.qihoo360.ld.sdk.oaid.support.OAIDLog;
import com.qihoo360.ld.sdk.oaid.support.SafeTask;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

    final class GenericOAIDTask extends SafeTask {
        /**
         * These one-element arrays are shared with the waiting thread, so results written on the
         * worker can be read after the latch.
         */
        final boolean[] gotOaid;
        final CountDownLatch latch;
        final String[] oaidValue;

        @Override
        public void doWork() throws IOException {
            if (!OAIDManager.provider.isSupported()) {
                OAIDLog.info(OAIDManager.logTag, "getOAID isSupported is false");
                gotOaid[0] = false;
                // The count goes down on the unsupported path too, so the latch is not left
                // holding this task's count.
                latch.countDown();
                return;
            }
            // GenericTaskCallback fills the arrays and counts down when the provider answers.
            OAIDManager.provider.getOAID(new GenericTaskCallback(this));
        }

        GenericOAIDTask(boolean[] gotOaid, CountDownLatch latch, String[] oaidValue) {
            this.gotOaid = gotOaid;
            this.latch = latch;
            this.oaidValue = oaidValue;
        }
    }
