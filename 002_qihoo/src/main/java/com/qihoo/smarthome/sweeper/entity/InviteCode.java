package com.qihoo.smarthome.sweeper.entity;

/**
 * The share code the cloud API hands out for inviting another user to a device.
 */
public class InviteCode {
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }
}
