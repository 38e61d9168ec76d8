/*
 * Builds the directive envelopes sent to a device over its access point: each payload is
 * serialized to JSON with Gson and AES-encrypted with the caller's key into an
 * FCSendNetEncrytInfo. The inherited keyPair field gates most builders, and buildActiveCommand and
 * buildVersionCommand reuse helpers from SendDataFactory.
 */
package com.q360.lannonex.api.logic.accesspoint;

import android.text.TextUtils;

import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.SendDataFactory;
import com.q360.common.module.sender.bean.FCCommand;
import com.q360.common.module.sender.bean.FCGetDeviceInfo;
import com.q360.common.module.sender.bean.FCSendData;
import com.q360.common.module.sender.bean.FCSendNetEncrytInfo;
import com.q360.common.module.sender.bean.FCSendNetLog;
import com.q360.lannonex.api.QHLannoNexManager;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.api.logic.ota.UpdateFileInfo;
import com.qihoo.local.utils.AESUtils;

import lannonex.LannoNexLogger;

import java.util.List;

public class ApCommandBuilder extends SendDataFactory {
    public FCSendData<FCSendNetEncrytInfo> buildOtaCommand(String key, List<UpdateFileInfo> list) {
        FCSendData<FCSendNetEncrytInfo> sendData = new FCSendData<>();
        // With no keyPair the envelope comes back empty, with neither directive nor data; the key
        // argument, not keyPair, is what encrypts the list.
        if (this.keyPair != null) {
            FCSendNetEncrytInfo encryptInfo = new FCSendNetEncrytInfo();
            encryptInfo.encrypt = AESUtils.encrypt(GsonHelper.getInstance().toJson(list), key);
            sendData.directive = "ota";
            sendData.data = encryptInfo;
        }
        return sendData;
    }

    protected FCSendData<FCSendNetEncrytInfo> buildActiveCommand(String ssid, String password, String key, String token, int mode) {
        // An empty or null token yields null rather than an envelope, so callers must check the
        // result before sending.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return buildEncryptedSendData("active", ConnectHelper.createFcConnectDirective(ssid, password, token, mode), key);
    }

    public FCSendData<FCSendNetEncrytInfo> buildCloseCommand(String key) {
        FCSendData<FCSendNetEncrytInfo> sendData = new FCSendData<>();
        // The directive is set before the keyPair check, so without a keyPair this returns an "ap"
        // envelope with no data.
        sendData.directive = "ap";
        if (this.keyPair != null) {
            FCCommand command = new FCCommand();
            command.cmd = "close";
            FCSendNetEncrytInfo encryptInfo = new FCSendNetEncrytInfo();
            encryptInfo.encrypt = AESUtils.encrypt(GsonHelper.getInstance().toJson(command), key);
            sendData.data = encryptInfo;
        }
        return sendData;
    }

    protected FCSendData<FCSendNetEncrytInfo> buildLogCommand(String key) {
        LannoNexLogger.error("开始构造获取Log日志的结构体");
        FCSendData<FCSendNetEncrytInfo> sendData = new FCSendData<>();
        if (this.keyPair != null) {
            FCSendNetLog netLog = new FCSendNetLog();
            // The fixed package_length of 10240 goes into the JSON before encryption, so the
            // device receives it only in encrypted form.
            netLog.package_length = 10240;
            String json = GsonHelper.getInstance().toJson(netLog);
            LannoNexLogger.error("Log日志的结构体 FcSendNetLog oriJson:" + json);
            String encrypt = AESUtils.encrypt(json, key);
            LannoNexLogger.error("Log日志的结构体 FcSendNetLog encryptMsg:" + encrypt);
            FCSendNetEncrytInfo encryptInfo = new FCSendNetEncrytInfo();
            encryptInfo.encrypt = encrypt;
            sendData.directive = "log";
            sendData.data = encryptInfo;
        }
        return sendData;
    }

    protected FCSendData<FCGetDeviceInfo> buildVersionCommand() {
        // Requests device info tagged with the version reported by QHLannoNexManager.
        return buildDeviceInfoRequest(QHLannoNexManager.getInstance().getVersion());
    }
}
