/*
 * Holds a status code, a package length and an ordered group list of strings.
 */
package com.q360.lannonex.api.bean;

import java.util.LinkedList;

public class FCResOTAInfo {

    /**
     * The possible status values are 0 need upgrade, 1 error, 2 upgrading and 3 no upgrade;
     * setStatus does not check that status holds one of them.
     */
    public static final int ERROR = 1;

    public static final int NEED_UPGRADE = 0;

    public static final int NO_UPGRADE = 3;

    public static final int UPGRADE_ING = 2;

    public int getPackage_length() {
        return this.package_length;
    }

    private int status;
    private int package_length;
    private LinkedList<String> group;

    public LinkedList<String> getGroup() {
        return group;
    }

    public int getStatus() {
        return status;
    }

    public void setGroup(LinkedList<String> group) {
        this.group = group;
    }

    public void setPackage_length(int package_length) {
        this.package_length = package_length;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
