/*
 * Log request bean; max_length defaults to 2,097,152, that is 2048 times 1024.
 */
package com.q360.common.module.sender.bean;

import androidx.annotation.Keep;

@Keep
public class FCSendNetLog {
    /**
     * 最大包长
     */
    public int max_length = 2048 * 1024;
    public int package_length;
}
