/*
 * Stores data that later pairing flows read: guide page info keyed by pk, and socket settings for
 * a single hotspot pairing.
 */
package com.q360.lannonex.api.interfaces;

import com.q360.lannonex.api.bean.GuidePageInfo;
import com.q360.lannonex.api.bean.SocketParams;

public interface IBusinessStorage {
    /**
     * 保存引导页信息
     */
    void saveGuidePageInfo(String pk, GuidePageInfo guidePageInfo);

    /**
     * 保存一次热点配网Socket设备通信配置
     */
    void saveOnceHotspotSocketConfig(SocketParams socketParams);
}
