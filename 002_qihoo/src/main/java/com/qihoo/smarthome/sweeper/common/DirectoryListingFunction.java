/*
 * RxJava flatMap step in FileUploader.startUpload: casts the emitted item to File and turns the
 * directory's entries into a stream through FileUploader.listFilesAsFlowable.
 */
package com.qihoo.smarthome.sweeper.common;

import io.reactivex.functions.Function;

import java.io.File;

final class DirectoryListingFunction implements Function {
    private final static DirectoryListingFunction instance = new DirectoryListingFunction();

    private DirectoryListingFunction() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object folder) {
        return FileUploader.listFilesAsFlowable((File) folder);
    }
}
