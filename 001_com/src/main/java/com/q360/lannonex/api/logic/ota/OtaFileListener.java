/*
 * Reports one file's write: progress as byte counts, then either success or an error code.
 */
package com.q360.lannonex.api.logic.ota;

public interface OtaFileListener {
    void onProgress(UpdateFileInfo fileInfo, long totalSize, long writeSize);

    void onSuccess(UpdateFileInfo fileInfo);

    void onFailure(UpdateFileInfo fileInfo, int code);
}
