package app.config;

import com.qihoo.adsdk.report.util.CommonUtil;

import java.security.MessageDigest;

public final class Md5Util {
    /**
     * Returns lowercase hex with each byte zero-padded to two digits: 0x0a becomes "0a", giving 32
     * characters. On failure it returns "".
     */
    public static String md5(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(CommonUtil.toUtf8Bytes(str));
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer(64);
            for (int i = 0; i < digest.length; i++) {
                int i2 = digest[i] & 255;
                if (i2 < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(i2));
            }
            return stringBuffer.toString();
        } catch (Throwable th) {
            CommonUtil.logError("MD5Utility", "getMD5 error", th);
            return "";
        }
    }
}
