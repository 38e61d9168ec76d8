/*
 * Handles the write events for one firmware file and drives the steps that follow. Progress
 * percentages go out as file messages. On success it advances the manager's shared transIndex and
 * asks the device for its upgrade status through a StatusReportCallback, which keeps this object
 * so it can reach the group count, the OTA info, the file list and the head callback.
 */
package com.q360.lannonex.api.logic.ota;

import task.ResultCallback;

import com.q360.common.module.bind.step.StepState;
import com.q360.lannonex.api.bean.FCResOTAInfo;

import lannonex.LannoNexLogger;

import java.util.List;

class FileTransferCallback implements OtaFileListener {
    final OtaUpgradeManager manager;
    final int groupCount;
    final FCResOTAInfo otaInfo;
    final List fileList;
    final ResultCallback callback;

    FileTransferCallback(OtaUpgradeManager manager, int groupCount, FCResOTAInfo otaInfo, List fileList, ResultCallback callback) {
        this.manager = manager;
        this.groupCount = groupCount;
        this.otaInfo = otaInfo;
        this.fileList = fileList;
        this.callback = callback;
    }

    @Override
    public void onProgress(UpdateFileInfo fileInfo, long totalSize, long writeSize) {
        // Float division gives a 0 to 100 percentage: 512 of 2048 bytes written gives 0.25 × 100 =
        // 25.
        int per = (int) ((float) writeSize / totalSize * 100.0F);
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step4 onProgress filePath:" + fileInfo.getFilePath() + " percent :" + per);
        manager.sendFileMessage(10000, per, fileInfo);
    }

    @Override
    public void onSuccess(final UpdateFileInfo fileInfo) {
        // Incremented before the status request, so the status classes compare groupCount with the
        // index of the next group, not the one just written.
        manager.transIndex++;
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step4 onSuccess filePath:" + fileInfo.getFilePath() + " current index:" + manager.transIndex + " groupCount" + groupCount);
        manager.sendFileMessage(10001, 100, fileInfo);
        manager.sendFileMessage(10006, StepState.ING, fileInfo);
        manager.requestUpgradeStatus(new StatusReportCallback(this, fileInfo));
    }

    @Override
    public void onFailure(UpdateFileInfo fileInfo, int code) {
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step4 onFailure errno:" + code);
        // Only a message is posted; transIndex and polling are left untouched.
        manager.sendFileMessage(10002, 0, fileInfo);
    }
}
