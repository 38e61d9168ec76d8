/*
 * Runs the push keep-alive worker whenever the Android job scheduler fires a job. The push SDK is
 * initialized with the application context when the service is created, and each job does its work
 * synchronously inside onStartJob.
 */
package com.qihoo.pushsdk.cx.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.qihoo.pushsdk.cx.PushKeepAliveWorker;
import com.qihoo.pushsdk.util.PushLogger;
import com.qihoo.pushsdk.util.PushSdkInitializer;

@TargetApi(21)
public class PushJobSerivce extends JobService {
    private static final String TAG = "PushJobSerivce";

    private void doWork(JobParameters jobParams) {
        PushLogger.info(TAG, "workJob");
        PushKeepAliveWorker.start(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PushSdkInitializer.init(getApplicationContext());
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        PushLogger.info(TAG, "onStartJob" + " jobId:" + params.getJobId() + " discri:" + params.describeContents());

        doWork(params);
        // False tells the scheduler the job is already finished, since the worker was started
        // during this call.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        PushLogger.info(TAG, "onStopJob");

        // Return true to request that we reschedule this job. Return false to drop the job.
        return false;
    }
}
