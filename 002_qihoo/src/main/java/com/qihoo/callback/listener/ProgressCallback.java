package com.qihoo.callback.listener;

/**
 * Progress of a long job, on the main thread: onStart, then onProgress, then onSuccess and
 * onFinish, or onFailure.
 */
public interface ProgressCallback {
    void onStart();

    void onProgress(Object message);

    void onSuccess(Object message);

    void onFailure(Object message);

    void onFinish();
}
