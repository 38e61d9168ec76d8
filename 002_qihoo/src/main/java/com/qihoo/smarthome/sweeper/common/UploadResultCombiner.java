/*
 * zipWith combiner in FileUploader.uploadFile: hands the server's ErrorInfo and the uploaded File
 * to FileUploader.onUploadResult, which deletes the file on success and returns whether the delete
 * worked.
 */
package com.qihoo.smarthome.sweeper.common;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.BiFunction;

import java.io.File;

final class UploadResultCombiner implements BiFunction {
    private final static UploadResultCombiner instance = new UploadResultCombiner();

    private UploadResultCombiner() {
    }

    public static BiFunction getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object errorInfo, Object file) {
        return FileUploader.onUploadResult((ErrorInfo) errorInfo, (File) file);
    }
}
