/*
 * Integer codes that tell two kinds of sweep error apart.
 */
package com.qihoo.smarthome.sweeper.entity;

public class SweepError {

    // 0：绑架，1：卷线
    public static final int HIJACK = 0;
    public static final int WINDING = 1;


}
