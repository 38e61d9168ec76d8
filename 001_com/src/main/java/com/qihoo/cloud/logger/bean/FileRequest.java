/*
 * Holds one file-upload request: module, extension, request id, unique id, and the payload as
 * either raw bytes or a File. The constructor gives every string field a non-null value and sets
 * reqid to a random UUID. Each string setter ignores null or empty input, so the field keeps its
 * previous value. isValid() reports whether the request can be sent: it needs at least one payload
 * form and a non-empty reqid.
 */
package com.qihoo.cloud.logger.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.qihoo.cloud.logger.utils.AndroidUtils;

import java.io.File;

/**
 * Request entry in file upload api
 */
@Keep
public class FileRequest {
    private String module;
    private String ext;
    private String reqid;
    private String uniqid;
    private byte[] fileData;
    private File uploadFile;

    public FileRequest() {
        ext = "";
        uniqid = "";
        module = "";
        reqid = AndroidUtils.getUniqueId();
    }

    public void setExt(String ext) {
        if (!TextUtils.isEmpty(ext)) {
            this.ext = ext;
        }
    }

    public void setModule(String module) {
        if (!TextUtils.isEmpty(module)) {
            this.module = module;
        }
    }

    public void setReqid(String reqid) {
        if (!TextUtils.isEmpty(reqid)) {
            this.reqid = reqid;
        }
    }

    public void setUniqid(String uniqid) {
        if (!TextUtils.isEmpty(uniqid)) {
            this.uniqid = uniqid;
        }
    }

    public String getExt() {
        return ext;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public String getModule() {
        return module;
    }

    public String getReqid() {
        return reqid;
    }

    public String getUniqid() {
        return uniqid;
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public boolean isValid() {
        return (uploadFile != null || fileData != null)
                && !TextUtils.isEmpty(reqid);
    }

    /**
     * Unlike the string setters, the payload setters accept null, which clears that payload and
     * can make isValid() return false.
     */
    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }
}
