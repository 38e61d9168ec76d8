package com.qihoo360.accounts.ui.base.loader;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Names an image in the loader's caches: the MD5 of its address, marked when it is cropped round. */
public class UrlUtils {
    /** "" for no address; otherwise 32 hex digits, with "_circle" for a round copy. */
    public static String getImageUrlKey(String url, boolean toCircle) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return toCircle ? sb + "_circle" : sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
