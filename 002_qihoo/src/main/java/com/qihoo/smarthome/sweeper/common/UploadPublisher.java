/*
 * Fallback stream for a failed upload request: each subscriber gets false and then completion
 * through FileUploader.emitFailureAndComplete, and no error is passed on.
 */
package com.qihoo.smarthome.sweeper.common;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

final class UploadPublisher implements Publisher {
    private final static UploadPublisher instance = new UploadPublisher();

    private UploadPublisher() {
    }

    public static Publisher getInstance() {
        return instance;
    }

    @Override
    public void subscribe(Subscriber subscriber) {
        FileUploader.emitFailureAndComplete(subscriber);
    }
}
