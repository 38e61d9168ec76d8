/*
 * Background task for getHonorOAID that queries the Honor SDK provider. If the hub's active
 * provider is a HonorSdkProvider it uses that one; otherwise it uses the hub's lazily created
 * honorProvider, which is reused across calls. It first checks support, then requests the OAID
 * through a HonorTaskCallback that fills the shared arrays and counts down the latch.
 */
package com.qihoo360.ld.sdk.oaid;

import com.qihoo360.ld.sdk.oaid.support.OAIDLog;
import com.qihoo360.ld.sdk.oaid.support.SafeTask;
import com.qihoo360.ld.sdk.oaid.provider.OAIDProviderHub;
import com.qihoo360.ld.sdk.oaid.provider.impl.BaseProvider;
import com.qihoo360.ld.sdk.oaid.provider.impl.HonorSdkProvider;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

    final class HonorOAIDTask extends SafeTask {
        final boolean[] gotHonor;
        final CountDownLatch latch;
        final String[] honorValue;

        @Override
        public void doWork() throws IOException {
            // Use the active provider when it is the Honor SDK one, otherwise a cached Honor SDK provider.
            OAIDProviderHub hub = OAIDManager.provider;
            BaseProvider current = hub.provider;
            boolean supported;
            // The support check and the OAID request below pick their provider the same way, so
            // both go to the same instance.
            if (current != null && current instanceof HonorSdkProvider) {
                supported = current.isSupported(hub.context);
            } else {
                // The provider is created once and stored on the hub, so later calls and the
                // request below reuse it.
                if (hub.honorProvider == null) {
                    hub.honorProvider = new HonorSdkProvider();
                }
                supported = hub.honorProvider.isSupported(hub.context);
            }
            if (!supported) {
                OAIDLog.info(OAIDManager.logTag, "getOAID isHonorSDKSupported is false");
                // The count goes down here as well, so an unsupported device does not hold the
                // waiter for its full timeout.
                gotHonor[0] = false;
                latch.countDown();
                return;
            }
            // The hub is read again rather than reusing hub, so it reflects the static field at
            // this point.
            OAIDProviderHub hub1 = OAIDManager.provider;
            HonorTaskCallback callback = new HonorTaskCallback(this);
            // Without a context the task returns before requesting an OAID.
            if (hub1.context == null) {
                OAIDLog.warn(hub1.tag, " context or getter is null");
                return;
            }
            BaseProvider current1 = hub1.provider;
            if (current1 != null && current1 instanceof HonorSdkProvider) {
                current1.getOAID(callback);
                return;
            }
            if (hub1.honorProvider == null) {
                hub1.honorProvider = new HonorSdkProvider();
            }
            hub1.honorProvider.getOAID(callback);
        }

        HonorOAIDTask(boolean[] gotHonor, CountDownLatch latch, String[] honorValue) {
            this.gotHonor = gotHonor;
            this.latch = latch;
            this.honorValue = honorValue;
        }
    }
