/*
 * Holds the activity and the filter shared by scan-result controllers, which receive results
 * through ScanResultListener.onResults.
 */
package com.q360.lannonex.api.autoscan;

import androidx.fragment.app.FragmentActivity;

import com.q360.lannonex.api.filter.ScanFilter;

public abstract class ScanControllerBase implements ScanResultListener {
    protected FragmentActivity activity;
    protected ScanFilter filter;

    public ScanControllerBase(FragmentActivity appCompatActivity,
                              ScanFilter scanFilter) {
        this.activity = appCompatActivity;
        this.filter = scanFilter;
    }

}
