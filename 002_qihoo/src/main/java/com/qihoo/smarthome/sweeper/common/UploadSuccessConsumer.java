/*
 * RxJava value consumer for the startUpload chain: gets one Boolean per handled file, true meaning
 * accepted and deleted, and logs it through FileUploader.onStartUploadResult.
 */
package com.qihoo.smarthome.sweeper.common;

import io.reactivex.functions.Consumer;

final class UploadSuccessConsumer implements Consumer {
    private final static UploadSuccessConsumer instance = new UploadSuccessConsumer();

    private UploadSuccessConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object result) {
        FileUploader.onStartUploadResult((Boolean) result);
    }
}
