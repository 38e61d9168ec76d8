package com.qihoo.cloud.logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * Holds either a file or a byte array; each constructor sets only one of them.
 */
public final class UploadRequest implements IRequest {

    private File file;
    private byte[] fileData;
    private IUploadListener listener;

    public UploadRequest(File file, IUploadListener listener) {
        this.file = file;
        this.listener = listener;
    }

    public UploadRequest(byte[] fileData, IUploadListener listener) {
        this.fileData = fileData;
        this.listener = listener;
    }

    @Override
    public final File getFile() {
        return file;
    }

    @Override
    public final byte[] getFileData() {
        return fileData;
    }

    @Override
    public final IUploadListener getUploadListener() {
        return listener;
    }

    /**
     * Same precedence as UploadRequestBody.contentLength: file first, then bytes, otherwise 0.
     */
    private long contentLength() {
        if (file != null) {
            return file.length();
        }
        if (fileData != null) {
            return fileData.length;
        }
        return 0;
    }

    /**
     * Copies the payload into sink in reads of at most 2048 bytes and reports the running total
     * after each read. E.g. 5000 bytes report 2048, 4096, then 5000. A file that is missing or
     * fails to read, or a sink that fails to write, throws, so the upload fails instead of sending
     * a short body.
     */
    @Override
    public final void writeTo(Sink sink) throws IOException {
        long totalByteSize = 0;
        if (fileData != null) {
            Source source = Okio.source(new ByteArrayInputStream(fileData));

            long read;
            Buffer buf = new Buffer();
            contentLength();

            // read returns -1 once the source is exhausted.
            while ((read = source.read(buf, 2048L)) != -1) {
                sink.write(buf, read);
                totalByteSize += read;
                if (listener != null) {
                    listener.onProgress(totalByteSize);
                }
            }
        } else if (file != null) {
            Source source = Okio.source(file);
            try {
                long read;
                Buffer buf = new Buffer();
                contentLength();

                while ((read = source.read(buf, 2048L)) != -1) {
                    sink.write(buf, read);
                    totalByteSize += read;
                    if (listener != null) {
                        listener.onProgress(totalByteSize);
                    }
                }
            } finally {
                source.close();
            }
        }
    }
}
