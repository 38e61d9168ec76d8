package com.qihoo.cloud.logger;

import androidx.annotation.Keep;

import okio.Sink;

@Keep
public interface IForwardingSink {
    /**
     * Streams the upload payload into the given okio sink; UploadRequestBody.writeTo calls this.
     */
    void writeTo(Sink sink);
}
