package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * One page of BraroMex items as the cloud API returns it in the data of a Head.
 */
public class BraroMexList {
    private List<BraroMex> list;

    public List<BraroMex> getList() {
        return list;
    }
}
