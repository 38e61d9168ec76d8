package com.q360.lannonex.api.interfaces;

import androidx.annotation.Keep;

@Keep
public interface IDeviceUpgradeStrategy {
    /**
     * 页面创建完成
     */
    void onPageFinished();

    /**
     * 仅下载
     *
     * @param pk 设备pk
     * @param iDeviceUpgradePageProxy 代理
     */
    void onDownloadOnly(String pk, IDeviceUpgradePageProxy iDeviceUpgradePageProxy);
}
