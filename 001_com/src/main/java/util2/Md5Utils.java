/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters, or an empty string on any
 * failure.
 */
package util2;

import java.security.MessageDigest;

/**
 * MD5 字符串散列工具
 */
public class Md5Utils {

    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] messageDigest = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++){
                // Adding 256 maps a negative byte into 0–255, and the leading zero keeps two
                // digits per byte, e.g. byte -1 becomes ff and 10 becomes 0a.
                int value = messageDigest[i];
                if (value < 0){
                    value += 256;
                }
                if (value < 16){
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(value));
            };
            return hexString.toString();

        } catch (Exception e) {
            return "";
        }
    }

}
