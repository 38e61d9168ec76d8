/*
 * Receives upgrade events for a page: a download progress value, the list of files to update, and
 * a failure state with a message.
 */
package com.q360.lannonex.api.interfaces;

import com.q360.lannonex.api.logic.ota.UpdateFileInfo;

import java.util.List;

public interface IDeviceUpgradePageProxy {

    void onFileDownloadingProgress(int downloadProgress);

    void onFileUpdate(List<UpdateFileInfo> updateFileInfoList);

    void onUpdateFailure(int updateState, String errorMessage);
}
