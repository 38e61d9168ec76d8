/*
 * Payload holding only the AES-encrypted JSON string built by SendDataFactory.
 */
package com.q360.common.module.sender.bean;

import androidx.annotation.Keep;

@Keep
public class FCSendNetEncrytInfo {

    public String encrypt;

}
