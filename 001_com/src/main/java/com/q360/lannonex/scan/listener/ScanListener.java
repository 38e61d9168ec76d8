package com.q360.lannonex.scan.listener;

import java.util.List;

public interface ScanListener<T> {

    /**
     * 返回扫描设备
     * 
     * @param list 扫描到的设备数据集合
     */
    void onScanResults(List<T> list);

    /**
     * 扫描操作结束
     */
    void onScanFinished();
}
