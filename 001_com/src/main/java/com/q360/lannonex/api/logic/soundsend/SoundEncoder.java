/*
 * Converts network info into the payload type T that a sound sender transmits.
 */
package com.q360.lannonex.api.logic.soundsend;

import com.q360.common.module.sender.bean.FCSendNetInfo;

import java.io.UnsupportedEncodingException;

public interface SoundEncoder<T> {
    T encode(FCSendNetInfo sendInfo) throws UnsupportedEncodingException;
}
