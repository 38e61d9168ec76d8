package com.q360.lannonex.api.interfaces;

import androidx.fragment.app.FragmentActivity;

/**
 * Starts a LAN connection to the device identified by pk and sn.
 */
public interface ILANControlApi {

    /**
     * 连接设备
     * @param savedState 拉起联网流程的页面
     * @param pk 设备的pk
     * @param sn 设备的sn
     */
    void connect(FragmentActivity savedState, String pk, String sn);
}
