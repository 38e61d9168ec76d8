/*
 * Uploads the files of one folder to a log service with RxJava and deletes each file that the
 * server accepts. startUpload builds the chain from single-instance adapter classes that call back
 * into the static helpers here. The folder is kept only if it is an existing directory, its
 * entries are listed, and files outside the size range are dropped. Each remaining file is read,
 * Base64-encoded, signed with an MD5 digest and posted through LogClient. The work runs on the io
 * scheduler, and results are logged on the main thread.
 */
package com.qihoo.smarthome.sweeper.common;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.net.upload.LogClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class FileUploader {
    /** The app's name and sign secret towards the log services (this uploader's and the cloud logger's). */
    public static final String LOG_FROM = "smart_home_and";
    public static final String LOG_SIGN_SECRET = "YOUR_SIGN_SECRET";

    /**
     * Returns at once and keeps no subscription, so nothing here can cancel the upload. An
     * IOException from reading a file ends the whole stream through the error consumer, while a
     * failed request yields false for that file only.
     */
    @SuppressLint("CheckResult")
    public static void startUpload(String folder) {
        Logger.error("startUpload(path=" + folder + ")");
        Flowable.just(new File(folder))
                .filter(DirectoryPredicate.getInstance())
                .flatMap(DirectoryListingFunction.getInstance())
                .filter(FileSizePredicate.getInstance())
                .flatMap(FileUploadFunction.getInstance())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadSuccessConsumer.getInstance(), UploadErrorConsumer.getInstance(), UploadCompleteAction.getInstance());
    }

    static boolean isExistingDirectory(File folder) {
        return folder.exists() && folder.isDirectory();
    }

    static Publisher<File> listFilesAsFlowable(File folder) {
        return Flowable.fromArray(folder.listFiles());
    }

    static boolean isUploadableFile(File file) {
        // The upper bound is 2 * 1048576 = 2,097,152 bytes and is exclusive: a 2,097,151-byte file
        // passes, while a file of exactly 2 MiB or an empty file is skipped.
        return file.isFile() && file.length() > 0 && file.length() < 2 * 1048576;
    }

    static void onStartUploadResult(Boolean result) {
        Logger.error("startUpload -> accept(aBoolean=" + result + ")");
    }

    static void onStartUploadError(Throwable e) {
        Logger.error("startUpload -> accept(throwable=" + e + ")");
    }

    static void onStartUploadComplete() {
        Logger.error("startUpload -> upload complete");
    }

    /**
     * zipWith pairs the single ErrorInfo with this file, so onUploadResult knows which file to
     * delete. onErrorResumeNext swaps any request error for UploadPublisher, which emits false and
     * completes, so the other files keep going.
     */
    static Flowable<Boolean> uploadFile(File file) throws IOException {
        Logger.error("uploadFile(file=" + file + ")");
        return uploadData(file.getName(), readFileBytes(file))
                .zipWith(Flowable.just(file), UploadResultCombiner.getInstance())
                .onErrorResumeNext(UploadPublisher.getInstance());
    }

    static Boolean onUploadResult(ErrorInfo errorInfo, File file) {
        Logger.error("uploadFile -> apply(errorInfo=" + errorInfo + ", file1=" + file + ")");
        // errno 0 means accepted. The returned value is the result of deleting the local file, so
        // an accepted upload whose delete fails also reports false.
        if (errorInfo.getErrno() == 0) {
            Logger.error(file.getName() + " 上传成功!");
            return file.delete();
        } else {
            Logger.error(errorInfo.getErrmsg() + " 上传失败!");
            return false;
        }
    }

    static void emitFailureAndComplete(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(false);
        subscriber.onComplete();
    }

    private static Flowable<ErrorInfo> uploadData(String filename, byte[] fileData) throws UnsupportedEncodingException {
        Logger.error("uploadData(filename=" + filename + ", bytes=" + (fileData == null ? null : fileData.length) + ")");
        long startTimestamp = System.currentTimeMillis();
        long createTimestamp = System.currentTimeMillis();

        String fileContent = new String(Base64.encode(fileData, Base64.DEFAULT), "utf-8");

        // The integers 13, 22 and 5 go to buildSign as clientId, fileTypeId and itemId, and
        // startTimestamp goes as time. Changing a value here without changing it there breaks the
        // signature.
        return LogClient.
                getLogApi()
                .uploadFile(13,
                        22,
                        5,
                        LOG_FROM,
                        filename,
                        startTimestamp,
                        createTimestamp,
                        fileContent,
                        buildSign(13, filename, 22, LOG_FROM, 5, startTimestamp));
    }

    private static byte[] readFileBytes(File file) throws IOException {
        Logger.error("readFileBytes(file=" + file + ")");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = new FileInputStream(file);
        byte[] buffer = new byte[1024 * 1024];
        int len;
        while (-1 != (len = is.read(buffer))) {
            baos.write(buffer, 0, len);
        }
        is.close();
        return baos.toByteArray();
    }

    private static String buildSign(int clientId, String fileName, int fileTypeId, String from, int itemId, long time) {
        // Puts each parameter name before its value, with the names in alphabetical order, then
        // appends the secret. For example, a.txt at time 1000 gives
        // clientId13fileNamea.txtfileTypeId22fromsmart_home_anditemId5time1000 followed by the
        // secret.
        String ori = "clientId" + clientId + "fileName" + fileName + "fileTypeId" + fileTypeId + "from" + from + "itemId" + itemId + "time" + time + LOG_SIGN_SECRET;
        return md5(ori);
    }

    public static String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte hash[] = digest.digest();
            String result = "";
            for (int i = 0; i < hash.length; i++) {
                int value = hash[i];
                // Maps each signed byte to 0..255 and pads it to two hex digits: -1 becomes ff and
                // 10 becomes 0a. The result is 32 lowercase hex characters, and any exception
                // yields an empty string.
                if (value < 0) value = 256 + value;
                if (value < 16) result += "0";
                result += Integer.toHexString(value);
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }
}
