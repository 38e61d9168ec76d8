/*
 * A lazily created process-wide singleton, guarded by double-checked locking on the class.
 * getUploadService returns a new DefaultUploadService on each call, and getVersion supplies the
 * "ver" upload header.
 */
package com.qihoo.cloud.logger;

import androidx.annotation.Keep;

@Keep
public class QCloudLogger {

    private static QCloudLogger mInstance;

    private QCloudLogger() {

    }

    public static QCloudLogger getInstance() {
        if (mInstance == null) {
            synchronized (QCloudLogger.class) {
                if (mInstance == null) {
                    mInstance = new QCloudLogger();
                }
            }
        }
        return mInstance;
    }

    public IUploadService getUploadService() {
        return new DefaultUploadService();
    }

    public String getVersion() {
        return "1.0.0";
    }
}
