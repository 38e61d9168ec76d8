/*
 * Plain holder of string message fields, with T defaulting to ACTIVE.
 */
package com.q360.lannonex.mvp.bean;

import androidx.annotation.Keep;

@Keep
public class BleMessage {
    public String P;
    public String K;
    public String S;
    public String ERR;
    public String MODE;
    public String T = "ACTIVE";
}
