/*
 * Builds random digit strings and uppercase hexadecimal MD5 digests of UTF-8 text. md5 uses toHex
 * to render the digest.
 */
package unnamed;

import java.security.MessageDigest;
import java.util.Random;

public class CryptoUtil {

    public static String randomDigits(int numberLength) {
        StringBuilder ret = new StringBuilder();

        Random randData = new Random();
        // Each position is independently 0 to 9, so leading zeros are kept. A length of 0 or less
        // gives "".
        for (int i = 0; i < numberLength; i++) {
            int number = randData.nextInt(10);
            ret.append(number);
        }
        return ret.toString();
    }

    public static String md5(String source) {
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(source.getBytes("utf-8"));
            byte[] raw = msgDigest.digest();
            return toHex(raw);
        } catch (Exception e) {
            return source;
        }
    }

    public static final char[] hexChars = new char[]{'0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHex(byte[] raw) {
        StringBuilder builder = new StringBuilder();
        for (byte b : raw) {
            // Masking before the shift drops the sign bits of negative bytes: byte 0xAB gives high
            // 10 and low 11, which appends "AB".
            int high = (b & 0xf0) >> 4;
            int low = b & 0x0f;
            builder.append(hexChars[high]);
            builder.append(hexChars[low]);
        }
        return builder.toString();
    }
}
