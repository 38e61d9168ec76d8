/*
 * RxJava error consumer for the startUpload chain: casts the terminating error to Throwable and
 * logs it through FileUploader.onStartUploadError; no retry follows.
 */
package com.qihoo.smarthome.sweeper.common;

import io.reactivex.functions.Consumer;

final class UploadErrorConsumer implements Consumer {
    private final static UploadErrorConsumer instance = new UploadErrorConsumer();

    private UploadErrorConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object throwable) {
        FileUploader.onStartUploadError((Throwable) throwable);
    }
}
