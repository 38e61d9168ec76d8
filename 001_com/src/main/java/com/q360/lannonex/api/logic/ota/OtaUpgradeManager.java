/*
 * Runs a firmware upgrade over a device's access-point connection as a chain of callbacks. A
 * public-key exchange derives the shared aesKey, and an OTA command carrying the file list returns
 * encrypted status. Each group the device names is then sent as a head packet, written as file
 * data, and confirmed by polling the upgrade status. transIndex, retryCount, handler and the
 * package-private methods are shared with FileTransferCallback, StatusReportCallback and
 * StatusPollTask, which call back in to continue the chain. Results reach observers as ModelMsg
 * posts on apModel's live data, while scan and hotspot calls are forwarded to LannoNexApi and
 * apModel.
 */
package com.q360.lannonex.api.logic.ota;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import task.ResultCallback;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.bind.step.StepState;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResOTAEncrypt;
import com.q360.common.module.sender.bean.FCResPublicKeyInfo;
import com.q360.common.module.socket.DeviceResult;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.bean.FCResOTAInfo;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.interfaces.FcScanDeviceCallBack;
import com.q360.lannonex.api.logic.accesspoint.ApCommandBuilder;
import com.q360.lannonex.api.logic.accesspoint.ApConnectModelImpl;
import com.qihoo.local.utils.AESUtils;

import lannonex.LannoNexLogger;

import crypto.EcdhUtil;

import packet.Packet;

import util2.CollectionUtils2;

import parser.ApEvent;
import parser.HeadPacketParser;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaUpgradeManager implements OtaUpgradeApi {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so that
     * thread must have one. Status polls run on it, and destroy, onFileFailed and
     * onFileTransferred clear them.
     */
    Handler handler = new Handler();
    private ApConnectModelImpl apModel;
    private FirmwareWriter fileTransferer;
    private LannoNexApi deviceScanner;
    private ScanDeviceInfo scanDeviceInfo;
    private ApCommandBuilder keyExchanger;
    private String aesKey;
    /**
     * transIndex indexes the device's group list and is advanced by FileTransferCallback after
     * each file; retryCount counts StatusPollTask runs. Only sendUpgradeCommand resets them.
     */
    int retryCount, transIndex;

    public OtaUpgradeManager(ApConnectModelImpl apModel) {
        this.apModel = apModel;
        this.fileTransferer = new FirmwareWriter(apModel);
        this.keyExchanger = new ApCommandBuilder();
        this.deviceScanner = LannoNexApi.getInstance();
    }

    @Override
    public void startUpgrade(List<UpdateFileInfo> fileInfoList) {

        // Returns without posting any message, so observers see nothing for a null model or an
        // empty list.
        if (apModel == null || CollectionUtils2.isEmpty(fileInfoList)) {
            return;
        }
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step1 startUpgrade fileInfoListJson:" + GsonHelper.getInstance().toJson(fileInfoList));
        // 交换密钥
        String publicKey = GsonHelper.getInstance().toJson(keyExchanger.buildPublicKeyRequest());
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step1 交换密钥 SEND:" + publicKey);
        byte[] bytes = publicKey.getBytes(Charset.defaultCharset());
        Packet packet = new Packet();
        packet.type = 0;
        packet.flags = 0;
        packet.length = 0;
        packet.data = bytes;
        apModel.connect("QSVA", null, packet, new ResultCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                sendModelMsg(10005, errCode);
            }

            @Override
            public void onResult(DeviceResult result) {
                // A null result is dropped without a message, and so is an OK reply whose JSON
                // parses to null below.
                if (result == null) return;
                LannoNexLogger.errorWithTag("DeviceUpgrade", "step1 交换密钥 RESULT:" + result.toString());
                if (DeviceResult.isOK(result)) {
                    Type type = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
                    }.getType();
                    FCResData<FCResPublicKeyInfo> resData = GsonHelper.getInstance().fromJson((String) result.data, type);
                    if (resData != null) {
                        // The peer's public key arrives in data.code; deriveSharedKey combines it
                        // with keyExchanger's key pair, and the result is stored as aesKey for the
                        // command and decryption steps that follow.
                        String clientPubKey = resData.data.code;
                        // 派生共享密钥
                        aesKey = EcdhUtil.deriveSharedKey(keyExchanger.getKeyPair(), clientPubKey);
                        sendUpgradeCommand(fileInfoList);
                    }
                } else {
                    LannoNexLogger.errorWithTag("DeviceUpgrade", "固件升级 交换密钥失败");
                    sendModelMsg(10005, -1);
                }
            }
        });
    }

    @Override
    public void stopApConnect() {
        if (apModel != null) {
            apModel.cancel();
        }
    }

    @Override
    public void connectScannedDevice() {
        // scanDeviceInfo is only set by onDeviceFound, so this does nothing until a device has
        // been reported.
        if (apModel != null && scanDeviceInfo != null) {
            apModel.releaseHotspot(scanDeviceInfo.getProductScanName(), "", "");
        }
    }

    @Override
    public void destroy() {
        // Releases the writer, then the AP model, then drops any queued status poll so no poll
        // runs against the destroyed model.
        if (fileTransferer != null) {
            fileTransferer.release();
        }
        if (apModel != null) {
            apModel.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void stopScanTask() {
        if (deviceScanner != null) {
            deviceScanner.stopScanTask();
        }
    }

    /**
     * Posts a bare ModelMsg to the same live data that observeMessages attaches observers to;
     * unlike sendFileMessage it carries no trans_file entry.
     */
    final void sendModelMsg(int msgId, Object value) {
        ModelMsg msg = ModelMsg.obtain();
        msg.id = msgId;
        msg.data = value;
        apModel.getLiveData()
                .postThrottled(msg);
    }

    @Override
    public void onActivityReady(Activity mActivity) {
        if (apModel != null) {
            apModel.onActivityReady(mActivity);
        }
    }

    @Override
    public void onDeviceFound(ScanDeviceInfo deviceInfo) {
        this.scanDeviceInfo = deviceInfo;
        if (apModel != null) {
            apModel.onDeviceFound(deviceInfo);
        }
    }

    /**
     * Returns the first file whose group equals the given one, with TextUtils.equals treating two
     * nulls as equal, or null when none matches; callers then send nothing for that group.
     */
    private UpdateFileInfo findFileByGroup(String group, List<UpdateFileInfo> fileInfoList) {
        for (int i = 0; i < fileInfoList.size(); i++) {
            UpdateFileInfo updateFileInfo = fileInfoList.get(i);
            if (TextUtils.equals(group, updateFileInfo.getGroup())) {
                return updateFileInfo;
            }
        }
        return null;
    }

    @Override
    public void onStatus(ApEvent status) {
        // The incoming event is not passed on; apModel receives a new HeadPacketParser instead.
        if (apModel != null) apModel.onStatus(new HeadPacketParser());
    }

    @Override
    public void observeMessages(LifecycleOwner fragment, Observer observer) {
        if (apModel != null) apModel.getLiveData().observe(fragment, observer);
    }

    @Override
    public void removeMessageObserver(LifecycleOwner fragment) {
        if (apModel != null && apModel.getLiveData() != null) {
            apModel.getLiveData().removeObservers(fragment);
        }
    }

    @Override
    public void scanByPk(FragmentActivity fragment, String productKey, String productName, FcScanDeviceCallBack scanCallBack) {
        if (deviceScanner != null) {
            // Scans in AP mode; the interface's pid and pk arrive here by position as productKey
            // and productName, and the false flag is passed through unchanged.
            deviceScanner.scanDeviceByPk(fragment, productKey, productName, SupportMode.AP, false, scanCallBack);
        }
    }

    @Override
    public void scanByCustomName(FragmentActivity fragment, String pid, FcScanDeviceCallBack scanCallBack) {
        if (deviceScanner != null) {
            deviceScanner.scanDeviceOfCustomScanName(fragment, pid, SupportMode.AP, scanCallBack);
        }
    }

    private FCResOTAInfo decryptOtaInfo(FCResOTAEncrypt encryptOtaInfo) {
        // Decodes and decrypts with the shared aesKey; a null result makes handleOtaStatus stop
        // without a message. new String uses the platform default charset.
        byte[] decryptBytes = AESUtils.base64DecryptByteArray(encryptOtaInfo.getEncrypt(), aesKey);
        if (decryptBytes == null) return null;
        String otaInfoJson = new String(decryptBytes);
        FCResOTAInfo otaInfo = new FCResOTAInfo();
        try {
            JSONObject jsonObj = new JSONObject(otaInfoJson);
            // optInt gives 0 for a missing status or package_length, and 0 is the status that
            // starts a file upgrade.
            int status = jsonObj.optInt("status");
            int packageLength = jsonObj.optInt("package_length");
            JSONObject jsonGroup = jsonObj.optJSONObject("group");
            if (jsonGroup == null) jsonGroup = new JSONObject();
            // Only the group values are kept, in the iteration order of the keys, and transIndex
            // indexes into that order. A missing "group" object leaves the group list empty.
            Iterator<String> keys = jsonGroup.keys();
            LinkedList<String> groups = new LinkedList<>();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonGroup.optString(key);
                groups.add(value);
            }
            otaInfo.setStatus(status);
            otaInfo.setPackage_length(packageLength);
            otaInfo.setGroup(groups);
        } catch (JSONException ignored) {
        }
        LannoNexLogger.errorWithTag("DeviceUpgrade", "查询固件升级Result otaInfo:" + otaInfoJson);
        return otaInfo;
    }

    private void handleOtaStatus(DeviceResult result, final List<UpdateFileInfo> fileList, final ResultCallback callback) {
        // The OK reply's data must already be an FCResOTAEncrypt, or the cast throws
        // ClassCastException.
        FCResOTAEncrypt encryptOtaInfo = (FCResOTAEncrypt) result.data;
        final FCResOTAInfo otaInfo = decryptOtaInfo(encryptOtaInfo);
        if (otaInfo == null) return;
        // Status 3 ends with 10004 and status 0 starts the per-group transfer. Status 2 posts an
        // in-progress file step and resends the OTA command with the same callback, so the device
        // is asked again until another status arrives. Other values do nothing.
        switch (otaInfo.getStatus()) {
            case 3:
                LannoNexLogger.errorWithTag("DeviceUpgrade", "不需要升级，交互结束");
                sendModelMsg(10004, null);
                break;
            case 0:
                LannoNexLogger.errorWithTag("DeviceUpgrade", "需要升级，准备开始升级");
                startFileUpgrade(otaInfo, fileList);
                break;
            case 2:
                // Here transIndex indexes fileList, not the group list; sendUpgradeCommand leaves
                // it at 0.
                sendFileMessage(10006, StepState.ING, fileList.get(transIndex));
                LannoNexLogger.errorWithTag("DeviceUpgrade", "固件升级中，继续轮训");
                sendFileList(fileList, callback);
                break;
            default:
                break;
        }
    }

    private void sendUpgradeCommand(final List<UpdateFileInfo> fileList) {
        // Both counters restart here, so each key exchange begins from group 0 with a full poll
        // budget.
        transIndex = 0;
        retryCount = 0;
        sendFileList(fileList, new ResultCallback() {
            @Override
            public void onError(int errCode, String msg) {
                sendModelMsg(10005, errCode);
            }

            @Override
            public void onResult(DeviceResult result) {
                // Replies without data are dropped without a message.
                if (result == null || result.data == null) {
                    return;
                }
                LannoNexLogger.errorWithTag("DeviceUpgrade", "step2 发送OTA升级指令 RESULT:" + result.toString());
                if (DeviceResult.isOK(result)) {
                    // Passing this as the callback lets a status 2 reply resend the command and
                    // come back here.
                    handleOtaStatus(result, fileList, this);
                } else {
                    LannoNexLogger.errorWithTag("DeviceUpgrade", "固件升级 发送升级包详情失败");
                    // Posts 10005 with the device's errcode, like the other error paths.
                    sendModelMsg(10005, result.errcode);
                }
            }
        });
    }

    private void startFileUpgrade(final FCResOTAInfo otaInfo, final List<UpdateFileInfo> fileList) {
        if (otaInfo == null || fileList == null) {
            LannoNexLogger.errorWithTag("DeviceUpgrade", "onNeedUpgrade OTAInfo or FileList NULL");
            return;
        }
        // An empty group list means nothing to send and posts 10004, the same id as status 3.
        final int groupCount = otaInfo.getGroup().size();
        if (groupCount == 0) {
            sendModelMsg(10004, null);
            return;
        }

        // Message 10007 gives observers the whole decrypted info before the first head is sent.
        sendModelMsg(10007, otaInfo);
        // transIndex is 0 on this first pass, so the transfer starts with the first group in the
        // order decryptOtaInfo kept.
        String group = otaInfo.getGroup().get(transIndex);
        UpdateFileInfo uploadFileInfo = findFileByGroup(group, fileList);
        // If no file matches the first group, the chain stops without any message.
        if (uploadFileInfo == null) {
            return;
        }
        final int packageLength = otaInfo.getPackage_length();
        sendFileHead(uploadFileInfo, new ResultCallback() {
            @Override
            public void onError(int errCode, String msg) {
                sendModelMsg(10005, errCode);
            }

            @Override
            public void onResult(DeviceResult result) {
                if (!DeviceResult.isOK(result)) {//返回文件头数据错误
                    sendModelMsg(10005, null);
                    return;
                }
                // The head callback itself, this, is passed on so onFileTransferred can reuse it
                // for every later group's head, routing each ack back through onFileHeadAck.
                onFileHeadAck(otaInfo, groupCount, packageLength, result, fileList, this);
            }
        });
    }

    private void onFileHeadAck(FCResOTAInfo otaInfo, final int groupCount, int packetLength, DeviceResult result, final List<UpdateFileInfo> fileList, final ResultCallback callback) {
        // sendFileHead puts the file it sent into result.data; the instanceof check guards the
        // cast.
        if (result == null || !(result.data instanceof UpdateFileInfo)) return;
        UpdateFileInfo currentFile = (UpdateFileInfo) result.data;
        // Each file gets its own FileTransferCallback holding groupCount, otaInfo, fileList and
        // the head callback, which carry the chain to the next group.
        sendFileData(currentFile, packetLength, new FileTransferCallback(this, groupCount, otaInfo, fileList, callback));
    }

    void onFileFailed(UpdateFileInfo fileInfo) {
        // Drops any queued StatusPollTask before reporting failure; transIndex is not rolled back.
        handler.removeCallbacksAndMessages(null);
        sendFileMessage(10006, StepState.FAIL, fileInfo);
    }

    final void onFileTransferred(int groupCount, FCResOTAInfo otaInfo, UpdateFileInfo uploadFileInfo, final List<UpdateFileInfo> fileList, final ResultCallback callback) {
        LannoNexLogger.errorWithTag("DeviceUpgrade", "onResultStateSuccess  mTransIndex：" + transIndex + " groupCount：" + groupCount);
        // Clears a queued poll so it cannot report the same file again.
        handler.removeCallbacksAndMessages(null);
        //info 文件传输完成 state 是否成功
        sendFileMessage(10006, StepState.SUCCESS, uploadFileInfo);
        // transIndex was advanced in onSuccess. With groupCount 2, the first file leaves it at 1
        // and sends the head for group 1; the second leaves it at 2 and posts 10003.
        if (transIndex < groupCount) {
            UpdateFileInfo fileInfo = findFileByGroup(otaInfo.getGroup().get(transIndex), fileList);
            if (fileInfo != null) {
                sendFileHead(fileInfo, callback);
            }
        } else {//所有文件传输完毕
            sendModelMsg(10003, null);
        }
    }

    /**
     * Same post as sendModelMsg, but it adds the file under the trans_file key so observers can
     * tell which file a step or progress value belongs to.
     */
    void sendFileMessage(int msgId, Object value, UpdateFileInfo updateFileInfo) {
        ModelMsg message = ModelMsg.obtain();
        message.id = msgId;
        message.data = value;
        message.putValue("trans_file", updateFileInfo);
        apModel.getLiveData()
                .postThrottled(message);
    }

    private void sendFileList(List<UpdateFileInfo> fileInfoList, final ResultCallback callback) {
        if (apModel == null) {
            return;
        }
        // Serializes the OTA command built from aesKey and the file list, so aesKey must already
        // have been derived by the key exchange.
        String json = GsonHelper.getInstance().toJson(keyExchanger.buildOtaCommand(aesKey, fileInfoList));
        byte[] bytes = json.getBytes(Charset.defaultCharset());
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step2 发送OTA升级指令 SEND:" + json);
        Packet packet = new Packet();
        packet.type = 0;
        packet.flags = 0;
        packet.length = 0;
        packet.data = bytes;
        // Command 207 carries the OTA command; the wrapper only forwards both outcomes to callback
        // when it is not null.
        apModel.connect(207, null, packet, new ResultCallback() {
            @Override
            public void onError(int errCode, String msg) {
                if (callback != null) callback.onError(errCode, msg);
            }

            @Override
            public void onResult(DeviceResult result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    private void sendFileHead(final UpdateFileInfo fileInfo, final ResultCallback callback) {
        OtaPacket otaPacket = new OtaPacket();
        // Type 1 is the head packet. Its payload is the group string in the default charset, and
        // its length is never set, so it goes out as 0.
        otaPacket.type = 1;
        otaPacket.data = fileInfo.getGroup().getBytes();
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step3 发送OTA文件HEAD SEND:" + fileInfo.getGroup());
        if (apModel != null) {
            Packet packet = new Packet();
            packet.type = (byte) otaPacket.type;
            packet.flags = 0;
            packet.length = otaPacket.length;
            packet.data = otaPacket.data;
            // The packet type doubles as the command passed to connect.
            apModel.connect(packet.type, null, packet, new ResultCallback() {
                @Override
                public void onError(int errCode, String msg) {
                    if (callback != null) callback.onError(errCode, msg);
                }

                @Override
                public void onResult(DeviceResult result) {
                    if (callback != null && result != null) {
                        // The reply's data is overwritten with the file just announced so
                        // onFileHeadAck knows which file to write; a null reply is dropped.
                        result.data = fileInfo;
                        callback.onResult(result);
                    }
                }
            });
        }
    }

    private void sendFileData(final UpdateFileInfo uploadFileInfo, int packageLength, OtaFileListener fileCallback) {
        if (fileTransferer == null) {
            return;
        }
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step4 发送OTA文件DATA SEND:" + uploadFileInfo.getFilePath());
        // Posts progress 0 before writing starts; FileTransferCallback posts later percentages
        // under the same id.
        sendFileMessage(10000, 0, uploadFileInfo);
        //start write
        fileTransferer.startWrite(uploadFileInfo, packageLength, fileCallback);
    }

    void requestUpgradeStatus(final ResultCallback callback) {
        OtaPacket otaPacket = new OtaPacket();
        // Type 3 with an empty payload asks for the device's upgrade state; StatusReportCallback
        // reads the reply.
        otaPacket.type = 3;
        otaPacket.data = new byte[0];
        LannoNexLogger.errorWithTag("DeviceUpgrade", "step5 发送OTA文件升级状态");
        if (apModel != null) {
            Packet packet = new Packet();
            packet.type = (byte) otaPacket.type;
            packet.flags = 0;
            packet.length = otaPacket.length;
            packet.data = otaPacket.data;
            apModel.connect(packet.type, null, packet, new ResultCallback() {
                @Override
                public void onError(int errCode, String msg) {
                    if (callback != null) callback.onError(errCode, msg);
                }

                @Override
                public void onResult(DeviceResult result) {
                    if (callback != null) callback.onResult(result);
                }
            });
        }
    }
}
