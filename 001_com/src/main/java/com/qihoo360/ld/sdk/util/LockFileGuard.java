/*
 * Runs an action while holding the shared "LD_SP_LOCK_FILE" lock, shared or exclusive as
 * requested.
 */
package com.qihoo360.ld.sdk.util;

import android.content.Context;

public final class LockFileGuard {
    public interface LockAction { void execute(); }

    public static void runLocked(Context ctx, boolean exclusive, LockAction action) {
        LockFileHandle handle = null;
        try {
            handle = LockFileHandle.open(ctx, "LD_SP_LOCK_FILE", exclusive);
            handle.lock();
            action.execute();
        } catch (Exception ex) {
            Logger.error("enqueueTransaction", ex);
        } finally {
            // Unlock and close run only if open succeeded, and any error from them is ignored.
            if (handle != null) {
                try {
                    handle.unlock();
                    handle.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
