/*
 * RxJava filter step in FileUploader.startUpload: keeps an emitted File only when
 * FileUploader.isUploadableFile accepts it as a regular file within the size limit.
 */
package com.qihoo.smarthome.sweeper.common;

import io.reactivex.functions.Predicate;

import java.io.File;

final class FileSizePredicate implements Predicate {
    private final static FileSizePredicate instance = new FileSizePredicate();

    private FileSizePredicate() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean test(Object file) {
        return FileUploader.isUploadableFile((File) file);
    }
}
