/*
 * Integer codes for the robot's working state, from PAUSE (0) through FULL_CHARGE (9), kept as
 * plain int constants for comparing state values.
 */
package com.qihoo.smarthome.sweeper.entity;

public class SweepState {

    public static final int PAUSE = 0;
    public static final int SWEEPING = 1;
    public static final int BACK_CHARGING = 2;
    public static final int CHARGING = 3;
    public static final int IDLE = 4;
    public static final int MOP = 5;
    public static final int FAULT = 6;
    public static final int REMOTE_CTRL = 7;
    public static final int SLEEP = 8;
    public static final int FULL_CHARGE = 9;

}
