/*
 * Server reply to accepting a share code: an error code and message plus the device's serial, type
 * and name; success means errno equals 0.
 */
package com.zbar.lib.newdevicesharehandle;

import java.io.Serializable;

public class QrAcceptResult implements Serializable {

    /* 	错误码 0全部正确*/
    public int errno;
    /* 	错误描述 */
    public String errmsg;
    /* 	设备SN号 */
    public String sn;
    /* 设备类型 */
    public int devType;
    /* 设备名称 */
    public String title;

    public boolean isBingo() {
        return errno == 0;
    }

    private static final long serialVersionUID = 7246707238949413663L;
}
