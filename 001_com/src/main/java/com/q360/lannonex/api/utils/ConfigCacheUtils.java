/*
 * Keeps the device-config JSON in the app's cache directory and an ETag for it in the
 * "sp_fc_com_info" preferences file. The ETag key gets the current account id appended, so each
 * account keeps its own tag while the cache file name is shared. File helpers report failure as
 * false or "" instead of throwing.
 */
package com.q360.lannonex.api.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import bootstrap.AppContextHolder;

import connect.config.AppHolder;

import util.PrefsUtil;

import util2.IoUtils;

/**
 * 存储管理类
 */
public class ConfigCacheUtils {

    /**
     * True only when the file exists in the cache directory and is non-empty; a null context or
     * name, or any exception, gives false.
     */
    public static boolean isCacheFileExists(Context context, String fileName) {
        boolean result = false;
        try {
            if (context != null && fileName != null) {
                String cacheDir = context.getCacheDir().getAbsolutePath();
                File file = new File(cacheDir, fileName);
                if (file.exists() && file.length() > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Reads the account-specific tag, falling back to "" when none has been saved.
     */
    public static String getConfigETag() {
        return (String) PrefsUtil.getPrefFromFile(AppContextHolder.getContext(),
                "sp_fc_com_info", buildKeyWithSuffix("config_tag"), "");
    }

    /**
     * Reads the whole file into a string with the platform default charset; a missing file, null
     * argument or read error yields "".
     */
    public static String readCacheFile(Context context, String fileName) {
        String result = "";
        try {
            if (context != null && fileName != null) {
                String cacheDir = context.getCacheDir().getAbsolutePath();
                File file = new File(cacheDir, fileName);
                result = new String(IoUtils.readFileBytes(file.getAbsolutePath()));
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * A null context or name, or an IOException, gives false; otherwise the result of the write
     * helper is returned.
     */
    public static boolean writeCacheFile(Context context, String fileName, String content) {
        boolean result = false;
        if (context != null && fileName != null) {
            String cacheDir = context.getCacheDir().getAbsolutePath();
            File file = new File(cacheDir, fileName);
            try {
                result = IoUtils.writeStringToFile(content, file.getAbsolutePath());
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * A null tag is not stored and false is returned, so any earlier tag stays in place.
     */
    public static boolean saveConfigETag(String eTag) {
        boolean result = false;
        if (eTag != null) {
            result = PrefsUtil.putPrefInFile(AppContextHolder.getContext(),
                    "sp_fc_com_info", buildKeyWithSuffix("config_tag"), eTag);
        }
        return result;
    }

    /**
     * Plain concatenation: key "config_tag" with account id "42" gives "config_tag42", and a null
     * id gives "config_tagnull".
     */
    public static String buildKeyWithSuffix(String key) {
        String accountId = AppHolder.getInstance().getAccountId();
        return key + accountId;
    }

}
