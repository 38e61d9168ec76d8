package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * One page of InviteInfo items as the cloud API returns it in the data of a Head.
 */
public class InviteInfoList {
    private List<InviteInfo> list;

    public List<InviteInfo> getList() {
        return list;
    }
}
