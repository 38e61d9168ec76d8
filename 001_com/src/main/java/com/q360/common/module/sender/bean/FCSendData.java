/*
 * Outgoing envelope: a directive string naming the command plus a typed payload.
 */
package com.q360.common.module.sender.bean;

import androidx.annotation.Keep;

@Keep
public class FCSendData<T> {

    public String directive;

    public T data;

}
