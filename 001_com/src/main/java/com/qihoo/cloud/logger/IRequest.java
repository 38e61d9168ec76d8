package com.qihoo.cloud.logger;

import java.io.File;

/**
 * The payload of one upload: a file or bytes, the listener that hears of it, and the writing of
 * it into a request body.
 */
public interface IRequest extends IForwardingSink {
    File getFile();

    byte[] getFileData();

    IUploadListener getUploadListener();
}
