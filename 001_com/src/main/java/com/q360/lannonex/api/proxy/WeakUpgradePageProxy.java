/*
 * Forwards upgrade download progress, file update and failure events to a page proxy held only by
 * a weak reference. Holding it weakly keeps the upgrade flow from extending the lifetime of the
 * page behind it, and once that proxy is collected every event is dropped.
 */
package com.q360.lannonex.api.proxy;

import com.q360.lannonex.api.interfaces.IDeviceUpgradePageProxy;
import com.q360.lannonex.api.logic.ota.UpdateFileInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 弱引用的设备升级页面代理
 * 用于在升级过程中转发回调，同时避免内存泄漏
 */
public class WeakUpgradePageProxy implements IDeviceUpgradePageProxy {
    // 设备升级页面代理的弱引用，避免Activity内存泄漏
    private WeakReference<IDeviceUpgradePageProxy> proxyRef;
    
    /**
     * 构造函数
     * 
     * @param proxy 设备升级页面代理
     */
    public WeakUpgradePageProxy(IDeviceUpgradePageProxy proxy) {
        // Passing a null proxy produces a wrapper that forwards nothing.
        proxyRef = new WeakReference<>(proxy);
    }

    /**
     * 文件下载进度回调
     * 
     * @param progress 下载进度
     */
    @Override
    public void onFileDownloadingProgress(int progress) {
        // 检查弱引用是否有效
        if (proxyRef.get() != null) {
            // The progress value is forwarded exactly as received, with no clamping.
            proxyRef.get().onFileDownloadingProgress(progress);
        }
    }

    /**
     * 文件升级回调
     * 
     * @param filePath 升级文件信息列表
     */
    @Override
    public void onFileUpdate(List<UpdateFileInfo> filePath) {
        // 检查弱引用是否有效
        if (proxyRef.get() != null) {
            // The list is handed over as the same reference, without a copy.
            proxyRef.get().onFileUpdate(filePath);
        }
    }

    /**
     * 升级失败回调
     * 
     * @param errorCode 错误代码
     * @param errorMsg 错误信息
     */
    @Override
    public void onUpdateFailure(int errorCode, String errorMsg) {
        // 检查弱引用是否有效
        if (proxyRef.get() != null) {
            proxyRef.get().onUpdateFailure(errorCode, errorMsg);
        }
    }
}
