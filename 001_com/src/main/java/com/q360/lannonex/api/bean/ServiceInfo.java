/*
 * Pairs a pk with two flags, isUploadLog and isOfflineOTA.
 */
package com.q360.lannonex.api.bean;

public class ServiceInfo {

    public String pk;

    public boolean isUploadLog;

    public boolean isOfflineOTA;
}
