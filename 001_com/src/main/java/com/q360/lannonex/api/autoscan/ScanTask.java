/*
 * Runnable scan job with start and stop hooks and a finished query.
 */
package com.q360.lannonex.api.autoscan;

public interface ScanTask extends Runnable {

    /**
     * 开始扫描
     */
    void onStart();

    /**
     * 结束扫描
     */
    void onStop();

    /**
     * 是否已关闭
     */
    boolean isFinished();
}
