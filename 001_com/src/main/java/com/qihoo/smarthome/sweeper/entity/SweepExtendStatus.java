/*
 * Names the single extended status value, IN_DUST.
 */
package com.qihoo.smarthome.sweeper.entity;

public class SweepExtendStatus {

    public static final String IN_DUST = "inDust";

}
