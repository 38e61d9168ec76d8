package com.q360.common.module.api.bean;

import java.io.Serializable;

/**
 * What an H5 (web) guide page is opened for: the entry the user picked and the page's data
 * (the network-configuration parameters).
 */
public class H5ActionInfo implements Serializable {
    public String userSelConnectionMode;
    public Serializable data;
}
