/*
 * Handles the device's reply to a status request for one written file. Depending on the reported
 * state it completes the file, fails it, or schedules a StatusPollTask that asks again through
 * this same callback.
 */
package com.q360.lannonex.api.logic.ota;

import task.ResultCallback;

import com.q360.common.module.socket.DeviceResult;

import lannonex.LannoNexLogger;

class StatusReportCallback implements ResultCallback {
    final FileTransferCallback fileCallback;
    final UpdateFileInfo fileInfo;

    StatusReportCallback(FileTransferCallback fileCallback, UpdateFileInfo fileInfo) {
        this.fileCallback = fileCallback;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onError(int errCode, String msg) {
        // transIndex already points past the written file, so when it equals groupCount the last
        // file was written, and an error on its status request still completes it.
        if (fileCallback.manager.transIndex < fileCallback.groupCount) {
            fileCallback.manager.sendModelMsg(10005, errCode);
        } else {
            fileCallback.manager.onFileTransferred(fileCallback.groupCount, fileCallback.otaInfo, fileInfo, fileCallback.fileList, fileCallback.callback);
        }
    }

    @Override
    public void onResult(DeviceResult result) {
        if (result == null) return;
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step5 返回升级状态code:" + result.errcode);
        // The reply data is unboxed as a Byte status. 2 and 4 complete the file, 0 and 3 fail it,
        // 1 schedules another poll, and any other value does nothing.
        byte status = (byte) result.data;
        switch (status) {
            case 2:
                fileCallback.manager.onFileTransferred(fileCallback.groupCount, fileCallback.otaInfo, fileInfo, fileCallback.fileList, fileCallback.callback);
                return;
            case 4:
                fileCallback.manager.onFileTransferred(fileCallback.groupCount, fileCallback.otaInfo, fileInfo, fileCallback.fileList, fileCallback.callback);
                return;
            case 0:
            case 3:
                fileCallback.manager.onFileFailed(fileInfo);
                return;
            case 1:
                // poll the upgrade status again later
                fileCallback.manager.handler.postDelayed(new StatusPollTask(this, this), 5000);
                return;
        }
    }
}
