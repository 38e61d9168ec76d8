/*
 * Stores string values on disk in a DiskLruCache capped at 50 MB, keyed by the MD5 hex of the
 * caller's key. The constructor opens the cache once. If opening fails, the field stays null, get
 * returns null and put does nothing. Each entry holds one string in slot 0, and every put is
 * flushed to the journal straight away.
 */
package com.qihoo.smarthome.sweeper.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {
    /**
     * Null until open succeeds; get and put check it before touching the cache.
     */
    private DiskLruCache cache = null;

    public DiskCache(Context context) {
        open(context);
    }

    public void open(Context context) {

        try {
            File cacheFile = getCacheDirectory(context, "local_cache");
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            Log.v("czm", "cache file=" + cacheFile.getAbsolutePath());
            // The app version code is the cache version, so after an upgrade that changes it the
            // library discards the old entries; each entry has one value slot.
            cache = DiskLruCache.open(cacheFile,
                    getAppVersion(context), 1, 50 * 1024 * 1024); // 磁盘缓存
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String get(String key) {
        if (cache == null) {
            return null;
        }
        try {
            String value = null;
            // The key is hashed the same way as in put, so both reach the same entry; a miss or a
            // read error returns null.
            DiskLruCache.Value entry = cache.get(hashKey(key));
            if (entry != null) {
                value = entry.getString(0);
            }
            return value;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void put(String key, String value) {
        if (cache == null) {
            return;
        }
        try {
            // edit returns null while another edit of the same entry is open, and then this value
            // is dropped without an error.
            DiskLruCache.Editor dv = cache.edit(hashKey(key));
            if (dv != null) {
                dv.set(0, value);
                dv.commit();
            }
            cache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String hashKey(String key) {
        String cachekey;
        try {
            // MD5 turns a key of any length into 32 lowercase hex characters, usable as a file
            // name. If MD5 is unavailable, the decimal hashCode is used instead, which can be
            // negative and can collide.
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(key.getBytes());
            cachekey = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cachekey = String.valueOf(key.hashCode());
        }
        return cachekey;
    }

    private String toHex(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // Masking reads the byte as 0..255, so -1 becomes 255 and gives "ff". A one-digit
            // result such as 0x0A gives "a" and is padded to "0a", so each byte yields exactly two
            // characters.
            String hex = Integer.toHexString(0xFF & digest[i]);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public File getCacheDirectory(Context context, String uniqueName) {
        String cachePath = null;
        // External cache storage is used when it is mounted or built in; otherwise the app's
        // internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Version 1 is the fallback when the package lookup fails.
        return 1;
    }
}
