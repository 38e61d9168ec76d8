package com.q360.lannonex.api.bean;

/**
 * Address of the robot's socket while the phone is on its hotspot.
 */
public class SocketParams implements Cloneable {
    public String ip;
    public int port;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
