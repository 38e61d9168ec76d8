/*
 * Holds the server's reply to a share-code lookup: an error code and message plus the shared
 * device's serial, type, invite time, image, name and nickname; isBingo reports success only when
 * errno is 0.
 */
package com.zbar.lib.newdevicesharehandle;

import java.io.Serializable;

/**
 * 获取二维码信息 返回结果实体类
 */
public class InviteInfoResult implements Serializable {
    /* 	错误码 0全部正确*/
    public int errno;
    /* 	错误描述 */
    public String errmsg;
    /* 	设备SN号 */
    public String sn;
    /* 设备类型 */
    public int devType;
    /* 邀请时间 */
    public long inviteTime;
    /* 设备头像 */
    public String imageUrl;
    /* 设备名称 */
    public String title;
    /* 设备昵称 */
    public String nickName;

    private static final long serialVersionUID = -8529828803916046940L;

    public boolean isBingo() {
        return errno == 0;
    }
}
