/*
 * Generic response: an error code read from errcode or errno, a message, and typed data.
 */
package com.q360.common.module.sender.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FCResData<T> {

    @SerializedName(value = "errcode", alternate = {"errno"})
    public int errcode;

    public String errmsg;

    public T data;

}
