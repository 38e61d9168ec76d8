/*
 * Adds one to a named long counter stored for an app key, starting from 0 when the counter is
 * absent. ABTestHelper.countDailyEvent queues it on that class's single-thread executor, so
 * increments do not lose counts. ABTestHelper.recordInitTime reports and resets the dc_* counters
 * it raises.
 */
package com.qihoo.adsdk.report.abtest;

import android.content.Context;

import app.task.UploadTask;

import unnamed.AbTestSpUtil;

public final class DailyEventCountTask extends UploadTask {
    private final Context context;
    private final String appKey;
    private final String eventName;
    private final long initialValue;

    public DailyEventCountTask(Context context, String appKey, String eventName) {
        super(true);
        this.context = context;
        this.appKey = appKey;
        this.eventName = eventName;
        this.initialValue = 0;
    }

    @Override
    public void runTask() {
        try {
            long dcValue = AbTestSpUtil.getLong(context,appKey,eventName,initialValue);
            dcValue++;
            AbTestSpUtil.put(context,appKey,eventName,dcValue);
        } catch (Throwable t) {
            ABTestLog.errorWithThrowable("dailyEventBuriedCount",t);
        }
    }
}
