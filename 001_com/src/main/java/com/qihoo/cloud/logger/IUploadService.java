package com.qihoo.cloud.logger;

import android.content.Context;

import com.qihoo.cloud.logger.bean.FileRequest;

/**
 * Uploads a log file or log bytes to the cloud log service.
 */
public interface IUploadService {
    void upload(Context context, Config2 config, FileRequest request, IUploadListener listener);
}
