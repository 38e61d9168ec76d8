/*
 * RxJava completion action for the startUpload chain: once every file has been handled, it logs
 * completion through FileUploader.onStartUploadComplete.
 */
package com.qihoo.smarthome.sweeper.common;

import io.reactivex.functions.Action;

final class UploadCompleteAction implements Action {
    private final static UploadCompleteAction instance = new UploadCompleteAction();

    private UploadCompleteAction() {
    }

    public static Action getInstance() {
        return instance;
    }

    @Override
    public void run() {
        FileUploader.onStartUploadComplete();
    }
}
