/*
 * Numbers four suction modes from 0 to 3. nextMode steps through them in a cycle, and getMode
 * turns a number into its text name.
 */
package com.qihoo.smarthome.sweeper.entity;

import app.sweeper.Logger;

/**
 * auto（自动） quiet（安静） strong（强力） max
 */

public class SweepMode {

    public static final int AUTO = 0; // 自动  标准模式
    public static final int QUIET = 1; // 安静
    public static final int FULL = 2; // 强力
    public static final int MAX = 3; // MAX

    private static final String[] ModeDesc = new String[]{"标准模式", "安静模式", "强力模式", "MAX模式"};

    public static int nextMode(int mode) {
        // Wraps around, so MAX (3) is followed by AUTO (0).
        int next = (mode + 1) % 4;
        Logger.error("当前模式:" + mode + ", 下一个模式: " + next + " " + "(" + ModeDesc[next] + ")");

        return next;
    }


    public static String getMode(int mode) {

        // AUTO, and any value other than 1, 2 or 3, gives auto.
        String st="auto";
        switch (mode) {
            case QUIET:
                st= "quiet";
                break;
            case FULL:
                st= "strong";
                break;
            case MAX:
                st= "max";
                break;

        }
        return st;
    }


}
