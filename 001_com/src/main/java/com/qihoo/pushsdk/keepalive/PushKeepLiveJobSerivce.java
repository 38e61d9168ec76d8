/*
 * JobService that, each time a scheduled job runs, re-initializes the push agent with the init
 * parameters held by the KeepaliveManager singleton. The work is done synchronously inside
 * onStartJob, so the job reports itself finished at once.
 */
package com.qihoo.pushsdk.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.qihoo.pushsdk.local.PushTermAgent;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePerferenceUtils;

/**
 * 利用 JobService 进行推送服务拉起
 */
@TargetApi(21)
public class PushKeepLiveJobSerivce extends JobService {

    private final static String TAG = "PushKeepLiveJobSerivce";

    public final static int PERIODIC_JOB_ID = 1;
    /**
     * 120000 ms, that is two minutes.
     */
    public final static long PERIODIC_TIME = 1 * 60 * 1000 * 2;

    public final static int CHARGING_JOB_ID = 2;
    public final static long DELAY_TIME = 1 * 60 * 1000 * 2;

    public final static int IDLE_JOB_ID = 3;
    public final static int UNMETERED_NETWORK_JOB_ID = 4;

    private SharePerferenceUtils mSpUtils;

    /**
     * Static, so the manager is fetched once per process and reused by later service instances.
     */
    private static KeepaliveManager keepaliveManager;

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtils.d(TAG, "onStartJob");
        if (keepaliveManager == null) {
            keepaliveManager = KeepaliveManager.getInstance(getApplicationContext());
        }
        workJob(params);
        // false tells the scheduler that no work continues on another thread, so the job ends
        // here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtils.d(TAG, "onStopJob");
        // false asks the scheduler not to reschedule the stopped job.
        return false;
    }

    private void workJob(JobParameters params) {
        LogUtils.d(TAG, "workJob");
        // Without stored init parameters the agent is not started and only a log line is written.
        if (keepaliveManager.getPushInitParam() != null) {
            PushTermAgent.init(getApplicationContext(), keepaliveManager.getPushInitParam());
        } else {
            LogUtils.d(TAG, "workJob keepaliveManager.getPushInitParam() is null");
        }

    }

}
