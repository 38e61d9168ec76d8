/*
 * Serializable contract for objects that turn themselves into bytes through encode.
 */
package com.qihoo.middle.lib.protocol;

import java.io.Serializable;

public interface ErrorInfo2 extends Serializable {
    byte[] encode();
}
