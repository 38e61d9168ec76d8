/*
 * RxJava flatMap step in FileUploader.startUpload: uploads the emitted File through
 * FileUploader.uploadFile and yields its one-item Boolean stream; a read failure is thrown as
 * IOException.
 */
package com.qihoo.smarthome.sweeper.common;

import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;

final class FileUploadFunction implements Function {
    private final static FileUploadFunction instance = new FileUploadFunction();

    private FileUploadFunction() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object file) throws IOException {
        return FileUploader.uploadFile((File) file);
    }
}
