package com.qihoo.cloud.logger.bean;

/**
 * Outcome of a finished log upload.
 */
public class CLogResponse {
    public int errcode;
    public String reqid;
}
