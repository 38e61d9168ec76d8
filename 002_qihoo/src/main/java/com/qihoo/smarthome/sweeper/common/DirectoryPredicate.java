/*
 * RxJava filter step in FileUploader.startUpload: passes an emitted File only when
 * FileUploader.isExistingDirectory finds that it exists and is a directory.
 */
package com.qihoo.smarthome.sweeper.common;

import io.reactivex.functions.Predicate;

import java.io.File;

final class DirectoryPredicate implements Predicate {
    private final static DirectoryPredicate instance = new DirectoryPredicate();

    private DirectoryPredicate() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean test(Object folder) {
        return FileUploader.isExistingDirectory((File) folder);
    }
}
