package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * The robot's answer to a Wi-Fi command ("userWifi", "addWifi", ...): the command, its result code
 * (0 is success) and the networks the robot knows.
 */
public class WifiInfoBeanList {
    private String cmd;
    private int code;
    private List<WifiInfoBean> list;

    public String getCmd() {
        return cmd;
    }

    public int getCode() {
        return code;
    }

    public List<WifiInfoBean> getList() {
        return list;
    }
}
