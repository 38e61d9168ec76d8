/*
 * Builds the command envelopes sent to a device; each envelope pairs a directive string with a
 * payload bean. Every instance generates one ECDH key pair when it is constructed.
 * buildPublicKeyRequest sends the encoded public half of that pair, and getKeyPair returns the
 * same pair to callers. The encrypted variant serializes a bean with GsonHelper, AES-encrypts the
 * JSON with the given key and wraps the result.
 */
package com.q360.common.module.sender;

import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCGetDeviceInfo;
import com.q360.common.module.sender.bean.FCSendData;
import com.q360.common.module.sender.bean.FCSendNetEncrytInfo;
import com.q360.common.module.sender.bean.FCSendPublicKey;
import com.qihoo.local.utils.AESUtils;

import java.security.KeyPair;

import crypto.EcdhUtil;
import lannonex.LannoNexLogger;

public class SendDataFactory {

    protected KeyPair keyPair = EcdhUtil.generateKeyPair();

    public FCSendData<FCSendNetEncrytInfo> buildEncryptedSendData(String cmd, Object bean, String aesKey) {
        String sendContentJson = GsonHelper.getInstance().toJson(bean);
        // If serialization fails, GsonHelper returns "", so an empty string is encrypted and no
        // error is raised.
        String encode = AESUtils.encrypt(sendContentJson, aesKey);
        FCSendData<FCSendNetEncrytInfo> fcSendData = new FCSendData<>();
        fcSendData.directive = cmd;
        FCSendNetEncrytInfo fcSendNetEncrytInfo = new FCSendNetEncrytInfo();
        fcSendNetEncrytInfo.encrypt = encode;
        fcSendData.data = fcSendNetEncrytInfo;
        LannoNexLogger.debugWithTag("APConnectTag", "发送配网数据到设备端：" + cmd);
        return fcSendData;
    }

    public FCSendData<FCGetDeviceInfo> buildDeviceInfoRequest(String fcVersion) {
        FCSendData<FCGetDeviceInfo> fcSendData = new FCSendData<>();
        fcSendData.directive = "get_dev_info";
        FCGetDeviceInfo fcGetDeviceInfo = new FCGetDeviceInfo();
        fcGetDeviceInfo.fc_ver = fcVersion;
        fcSendData.data = fcGetDeviceInfo;
        return fcSendData;
    }

    public FCSendData<FCSendPublicKey> buildPublicKeyRequest() {
        FCSendData<FCSendPublicKey> event = new FCSendData<>();
        // When no key pair exists, the method returns an envelope whose directive and data are
        // both null, not null itself.
        if (keyPair != null) {
            event.directive = "QSVR";
            FCSendPublicKey publicKey = new FCSendPublicKey();
            publicKey.code = EcdhUtil.encodePublicKey(keyPair.getPublic());
            event.data = publicKey;
        }
        return event;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

}
