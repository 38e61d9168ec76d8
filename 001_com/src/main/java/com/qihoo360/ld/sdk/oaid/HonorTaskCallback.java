/*
 * Provider callback for HonorOAIDTask. It stores the Honor SDK OAID in the task's shared arrays
 * and counts the latch down on both success and error.
 */
package com.qihoo360.ld.sdk.oaid;

import com.qihoo360.ld.sdk.oaid.core.ProviderCallback;
import com.qihoo360.ld.sdk.oaid.support.OAIDLog;

    final class HonorTaskCallback implements ProviderCallback {
        final HonorOAIDTask task;

        @Override
        public void onSuccess(String result) {
            // The flag is written before the latch opens, so the waiter sees it set.
            task.gotHonor[0] = true;
            task.honorValue[0] = result;
            task.latch.countDown();
        }

        @Override
        public void onError(int errorCode, Exception e) {
            // gotHonor stays false, so getHonorOAID reports no Honor value.
            OAIDLog.warn(OAIDManager.logTag, "getOAIDFromHonorSDK error errorCode: " + errorCode + " e: " + e);
            task.latch.countDown();
        }

        HonorTaskCallback(HonorOAIDTask task) {
            this.task = task;
        }
    }
