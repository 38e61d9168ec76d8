/*
 * Adapts an IRequest to an OkHttp request body. The file and byte array are read once at
 * construction to report the length, and writing is delegated to the request's own writeTo.
 */
package com.qihoo.cloud.logger;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class UploadRequestBody extends RequestBody {

    protected File file;
    private byte[] fileData;
    private IForwardingSink sink;
    protected String contentType;

    public UploadRequestBody(IRequest forwardingSink, String contentType) {
        this.file = forwardingSink.getFile();
        this.fileData = forwardingSink.getFileData();
        this.contentType = contentType;
        this.sink = forwardingSink;
    }

    private UploadRequestBody() {

    }

    @Override
    public final MediaType contentType() {
        return MediaType.parse(contentType);
    }

    /**
     * A file takes priority over the byte array; a 5000-byte file reports 5000. With neither
     * present, the length is 0.
     */
    @Override
    public final long contentLength() {
        if (file != null) {
            return file.length();
        }
        if (fileData != null) {
            return fileData.length;
        }
        return 0;
    }

    @Override
    public final void writeTo(BufferedSink bufferedSink) throws IOException {
        // With no sink, as after the private constructor, nothing is written.
        if (sink != null) {
            sink.writeTo(bufferedSink);
        }
    }
}
