/*
 * Returns the MD5 digest of the bytes from CommonUtil.toUtf8Bytes as lowercase hex, or "" on any
 * failure.
 */
package app.config;

import com.qihoo.adsdk.report.util.CommonUtil;

import java.security.MessageDigest;

public final class Md5Util {
    public static String md5(String text) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(CommonUtil.toUtf8Bytes(text));
            byte[] digest = digester.digest();
            StringBuffer hex = new StringBuffer(64);
            for (int i = 0; i < digest.length; i++) {
                int value = digest[i] & 255;
                // Pads values below 16 with a leading zero, so 0x0a gives "0a" and the output
                // stays 32 characters.
                if (value < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(value));
            }
            return hex.toString();
        } catch (Throwable error) {
            CommonUtil.logError("MD5Utility", "getMD5 error", error);
            return "";
        }
    }
}
