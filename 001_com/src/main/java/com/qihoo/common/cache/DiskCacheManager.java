/*
 * Stores string values on disk in a DiskLruCache under a local_cache directory, capped at 50 MB.
 * The constructor opens the cache; if opening throws IOException, diskCache stays null, getString
 * returns null, and putString does nothing. Keys pass through md5Key to become lowercase hex file
 * names, and each entry holds one string. The app's version code serves as the cache version, so
 * after an app update DiskLruCache discards the older entries.
 */
package com.qihoo.common.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCacheManager {
    private  DiskLruCache diskCache = null;

    public DiskCacheManager(Context context) {
        initCache(context);
    }
    /**
     * 字节数组转十六进制字符串
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so negative bytes don't produce
            // sign-extended hex. For example, byte -1 gives "ff", and byte 10 gives "a", which is
            // padded below to "0a".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
    //根据key获取string
    public String getString(String key) {
        if (diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(md5Key(key));
            if (snapshot != null) {
                return snapshot.getString(0);
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * 获取当前应用程序的版本号。
     */
    public int getAppVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 1;
    }

    public File getCacheFile(Context context, String name) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + name);
    }

    public String md5Key(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the key's decimal String.hashCode is used instead, so the same key maps
            // to a different entry name than it would under MD5.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public void initCache(Context context) {
        try {
            File cacheDir = getCacheFile(context, "local_cache");
            if (!cacheDir.exists()) {
                 cacheDir.mkdirs();
            }
            Log.v("czm","cache file="+cacheDir.getAbsolutePath());
            // A valueCount of 1 matches index 0 in getString and putString. The limit is
            // 52,428,800 bytes, beyond which least recently used entries are evicted.
            diskCache = DiskLruCache.open(cacheDir, getAppVersionCode(context), 1, 50*1024 * 1024);
        } catch (IOException e) {

        }
    }

    public void putString(String key, String value) {
        if (diskCache == null) {
            return;
        }
        try {
            // edit returns null while another edit of the same key is open, and in that case this
            // write is skipped.
            DiskLruCache.Editor editor = diskCache.edit(md5Key(key));
            if (editor != null) {
                editor.set(0, value);
                editor.commit();
            }
            diskCache.flush();
        } catch (IOException e) {
        }
    
    }
}
