/*
 * Implements IBusinessStorage by handing guide page info to a new GuidePageInfoStore and socket
 * settings to the shared HotspotSocketConfigCache.
 */
package com.q360.lannonex.api.logic;

import com.q360.lannonex.api.bean.GuidePageInfo;
import com.q360.lannonex.api.bean.SocketParams;
import com.q360.lannonex.api.interfaces.IBusinessStorage;
import com.q360.lannonex.api.logic.guide.GuidePageInfoStore;

public class BusinessStorageImpl implements IBusinessStorage {
    @Override
    public void saveGuidePageInfo(String pk, GuidePageInfo guidePageInfo) {
        // A null pk or null info is dropped without any log or error.
        if (pk != null && guidePageInfo != null) {
            GuidePageInfoStore guidePageInfoStore = new GuidePageInfoStore();
            guidePageInfoStore.saveGuidePageInfo(pk, guidePageInfo);
        }
    }

    @Override
    public void saveOnceHotspotSocketConfig(SocketParams socketParams) {
        // Invalid params are discarded inside savePendingParams, and a valid value replaces any
        // value still pending.
        HotspotSocketConfigCache.getInstance().savePendingParams(socketParams);
    }
}
