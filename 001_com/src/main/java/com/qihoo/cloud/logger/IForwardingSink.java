package com.qihoo.cloud.logger;

import androidx.annotation.Keep;

import java.io.IOException;

import okio.Sink;

@Keep
public interface IForwardingSink {
    /**
     * Streams the upload payload into the given okio sink; UploadRequestBody.writeTo calls this,
     * and a failure to read or write fails the request.
     */
    void writeTo(Sink sink) throws IOException;
}
