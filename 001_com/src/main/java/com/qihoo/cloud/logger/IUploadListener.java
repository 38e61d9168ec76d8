package com.qihoo.cloud.logger;

import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.cloud.logger.net.ErrorBundle;

/**
 * Hears how a log upload goes: bytes written so far, then success or failure.
 */
public interface IUploadListener {
    void onProgress(long bytesWritten);

    void onSuccess(CLogResponse response);

    void onFailure(ErrorBundle errorBundle);
}
