package com.q360.common.module.sender.bean;

import androidx.annotation.Keep;

/**
 * The robot's encrypted answer to an "ota" command; encrypt holds the AES-encrypted upgrade info.
 */
@Keep
public class FCResOTAEncrypt {

    private String event;
    private String encrypt;

    public String getEvent() {
        return event;
    }

    public String getEncrypt() {
        return encrypt;
    }
}
