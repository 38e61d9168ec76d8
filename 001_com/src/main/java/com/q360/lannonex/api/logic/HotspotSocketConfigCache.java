/*
 * Holds at most one pending SocketParams in a singleton created lazily through a holder class.
 * savePendingParams keeps only params with a non-empty ip and a positive port. takePendingParams
 * returns a clone and clears the slot, so each saved value is handed out once.
 */
package com.q360.lannonex.api.logic;

import android.text.TextUtils;

import com.q360.lannonex.api.bean.SocketParams;

/**
 * 一次热点配网暂存的Socket设备通信参数，取出一次后即清空。
 */
public class HotspotSocketConfigCache {
    private SocketParams pendingParams;

    private HotspotSocketConfigCache() {
    }

    public static HotspotSocketConfigCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void savePendingParams(SocketParams params) {
        // Rejected params leave any earlier pending value in place.
        if (params == null || TextUtils.isEmpty(params.ip) || params.port <= 0) {
            return;
        }
        pendingParams = params;
    }

    public SocketParams takePendingParams() {
        if (pendingParams == null) {
            return null;
        }
        SocketParams copy = (SocketParams) pendingParams.clone();
        // Clearing after the clone means a second take returns null until a new value is saved.
        pendingParams = null;
        return copy;
    }

    private static class InstanceHolder {
        private static final HotspotSocketConfigCache INSTANCE = new HotspotSocketConfigCache();
    }
}
