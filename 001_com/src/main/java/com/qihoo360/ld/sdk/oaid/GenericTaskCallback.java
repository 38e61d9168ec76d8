/*
 * Provider callback for GenericOAIDTask. It writes the OAID into the task's shared arrays and
 * releases the latch either way.
 */
package com.qihoo360.ld.sdk.oaid;

import com.qihoo360.ld.sdk.oaid.core.ProviderCallback;
import com.qihoo360.ld.sdk.oaid.support.OAIDLog;

    final class GenericTaskCallback implements ProviderCallback {
        final GenericOAIDTask task;

        @Override
        public void onSuccess(String result) {
            // The flag is set before the latch opens, so the waiter reads a consistent pair.
            task.gotOaid[0] = true;
            task.oaidValue[0] = result;
            task.latch.countDown();
        }

        @Override
        public void onError(int errorCode, Exception e) {
            // gotOaid is left as it was, false as the caller set it up, so an error is reported as
            // no OAID.
            OAIDLog.warn(OAIDManager.logTag, "getOAID error errorCode: " + errorCode + " e: " + e);
            task.latch.countDown();
        }

        GenericTaskCallback(GenericOAIDTask task) {
            this.task = task;
        }
    }
