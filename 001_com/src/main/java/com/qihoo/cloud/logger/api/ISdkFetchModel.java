package com.qihoo.cloud.logger.api;

import com.qihoo.cloud.logger.bean.FileRequest;

import java.util.Map;

/**
 * Requests of the cloud log service.
 */
public interface ISdkFetchModel {
    /** Asks the dispatch service where to put a log; answers an UploadResponse. */
    void sdkUpLoadLog(Map<String, String> header, FileRequest request, SdkFetchModel.TaskCallback callback);
}
