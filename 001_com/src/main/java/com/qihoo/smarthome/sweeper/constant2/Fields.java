/*
 * Holds four shared string constants whose values are the lowercase words depth, forbid, line and
 * normal.
 */
package com.qihoo.smarthome.sweeper.constant2;

public class Fields {
    public static final String ACTIVE_DEPTH = "depth";
    public static final String ACTIVE_FORBID = "forbid";
    public static final String ACTIVE_LINE = "line";
    public static final String ACTIVE_NORMAL = "normal";
}
