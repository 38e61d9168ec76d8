/*
 * Subtype of ErrorInfo2 that adds no members; implementers supply encode.
 */
package com.qihoo.middle.lib.protocol;

public interface ControlMessage extends ErrorInfo2 {

}
