package com.q360.common.module.sender.bean;

import androidx.annotation.Keep;

/**
 * 发送给设备端的公钥
 */
@Keep
public class FCSendPublicKey {
    // 编码后的公钥
    public String code;
}
