/*
 * Computes message digests of strings and files and renders them as lowercase hex text. For a
 * file, hashFile opens a stream, hashStream takes a fresh digest from newDigest and getDigest,
 * updateDigest feeds it the bytes in 1024-byte chunks, digestStream finishes it, and toHexString
 * passes the result through encodeBytes to encodeHex. digestHex is a separate path for strings
 * with its own hex loop, and it returns an empty string on any failure. The class keeps no mutable
 * state, only the two static digit tables.
 */
package app.sweeper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    private static final char[] HEX_DIGITS_LOWER =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] EMPTY_CHARS;

    /**
     * Each input byte becomes two chars with the high nibble first, so the output is twice as long
     * (l << 1). For example 0x3A gives digits[3] and digits[10], which is "3a" with the lowercase
     * table.
     */
    private static char[] encodeHex(byte[] data, char[] digits) {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0;

        for (int j = 0; i < l; ++i) {
            // The byte is sign-extended to an int, so masking with 240 (0xF0) keeps only bits 4 to
            // 7 before the shift. For byte -1, 240 & -1 is 240, and shifting it right by 4 gives
            // index 15, which is 'f'.
            out[j++] = digits[(240 & data[i]) >>> 4];
            out[j++] = digits[15 & data[i]];
        }

        return out;
    }

    public static String toHexString(byte[] data) {
        return new String(toHexChars(data));
    }

    private static char[] toHexChars(byte[] data) {
        return encodeBytes(data, true);
    }

    /**
     * toHexChars always passes true, so the lowercase table is the one used in practice.
     */
    private static char[] encodeBytes(byte[] data, boolean lowerCase) {
        return encodeHex(data, lowerCase ? HEX_DIGITS_LOWER : EMPTY_CHARS);
    }

    private static byte[] digestStream(MessageDigest messageDigest, InputStream inputStream) throws IOException {
        return updateDigest(messageDigest, inputStream).digest();
    }

    /**
     * This reads until read returns -1 and hands each chunk to update. It does not close the
     * stream, which stays owned by the caller. It returns the same digest so that digestStream can
     * call digest() on it directly.
     */
    private static MessageDigest updateDigest(MessageDigest messageDigest, InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        for (read = inputStream.read(buffer, 0, 1024); read > -1; read = inputStream.read(buffer, 0, 1024)) {
            messageDigest.update(buffer, 0, read);
        }

        return messageDigest;
    }

    private static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers of hashFile see it as a
            // runtime exception rather than an IOException.
            throw new IllegalArgumentException(e);
        }
    }

    public static String hashString(String string) {
        return digestHex(string);
    }

    public static String digestHex(String s) {
        try {
            // 创建一个提供信息摘要算法的对象
            MessageDigest md = MessageDigest.getInstance("");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // where that default differs.
            md.update(s.getBytes());
            // 计算后获得字节数组
            byte[] bytes = md.digest();
            // 把数组转换成十六进制字符串
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i];
                // 转换为正数
                if (b < 0) {
                    // This shifts a negative byte into 0..255. For example 0xF5 reads as -11, and
                    // 256 + -11 = 245, which prints as "f5".
                    b = 256 + b;
                }
                // Integer.toHexString gives one digit below 16, for example 7 gives "7", so the
                // leading "0" keeps two chars per byte ("07").
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a null s or an unknown algorithm name, becomes an empty string
            // instead of an exception.
            return "";
        }
    }

    private static MessageDigest newDigest() {
        return getDigest("");
    }

    private static byte[] hashStream(InputStream inputStream) throws IOException {
        return digestStream(newDigest(), inputStream);
    }

    public static String hashFile(File file) throws IOException {
        // A null or missing file returns "" rather than throwing. try-with-resources closes the
        // stream even when reading fails, and the IOException still propagates.
        if (file != null && file.exists()) {
            try (InputStream inputStream = new FileInputStream(file)) {
                String fileHash = toHexString(hashStream(inputStream));
                return fileHash;
            }
        } else {
            return "";
        }
    }

    static {
        // This runs during class initialization, so the field is set before any method can read
        // it.
        EMPTY_CHARS = new char[]{};
    }
}
