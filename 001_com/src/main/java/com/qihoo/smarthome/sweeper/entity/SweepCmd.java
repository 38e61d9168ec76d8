/*
 * Wraps a single mode string for a sweep command, fixed at construction.
 */
package com.qihoo.smarthome.sweeper.entity;

public class SweepCmd {


    private String mode;// 模式


    public SweepCmd(String mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "SweepCmd{" +
                "mode='" + mode + '\'' +
                '}';
    }
}
