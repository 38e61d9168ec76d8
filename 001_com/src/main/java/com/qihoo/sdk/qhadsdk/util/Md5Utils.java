/*
 * Hashes strings with MD5 into uppercase hexadecimal and builds strings of random digits.
 */
package com.qihoo.sdk.qhadsdk.util;

import java.security.MessageDigest;
import java.util.Random;

/**
 * MD5加密算法调用
 */
public class Md5Utils {
    public static final String ALGORITHM = "MD5";
    public static final String DEFAULT_CHARSET = "utf-8";

    public static String md5(String s) {
        String value;
        try {
            MessageDigest md = MessageDigest.getInstance(ALGORITHM);
            // The UTF-8 bytes are hashed, giving 32 hex characters from the 16-byte digest.
            md.update(s.getBytes(DEFAULT_CHARSET));
            value = toHex(md.digest());
        } catch (Exception e) {
            // If any step throws, including on a null input, the input itself is returned in place
            // of a hash.
            return s;
        }
        return value;
    }

    private final static char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String toHex(byte[] bytes) {

        final StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two characters, high nibble first; the 0x0F mask drops sign
            // extension, so byte -1 gives "FF".
            ret.append(HEX[(b >> 4) & 0x0F]);
            ret.append(HEX[b & 0x0F]);
        }

        return ret.toString();
    }

    /**
     * 生成指定位数的随机数字串
     */
    public static String getRandomNum(int Num) {
        String num = "";
        Random random = new Random();
        // Leading zeros are kept, and a Num of 0 or less returns an empty string.
        for (int k = 0; k < Num; ++k) {
            num += random.nextInt(10);
        }
        return num;
    }
}
