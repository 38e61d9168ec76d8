package com.qihoo.smarthome.sweeper.entity;

/**
 * The robot's address on the local network (ip and UDP port) that remote control sends to.
 */
public class EndPointInfo {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
