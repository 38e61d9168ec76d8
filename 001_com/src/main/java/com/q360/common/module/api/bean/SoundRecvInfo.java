/*
 * Plain holder for the byte array delivered with a received sound callback.
 */
package com.q360.common.module.api.bean;

import androidx.annotation.Keep;

/**
 * 接收声波回调信息。
 */
@Keep
public class SoundRecvInfo {

    public byte[] value;

}
