// Stand-in for the local utils library's AESUtils (com.qihoo.local.utils), which no registry serves:
// AES (ECB, PKCS5 padding) with the text key's UTF-8 bytes, padded with zeros or cut to 16 bytes;
// the string forms are Base64.
package com.qihoo.local.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtils {
    private AESUtils() {
    }

    private static byte[] run(int mode, byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encryptByteArray(byte[] data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decryptByteArray(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    public static String encrypt(String text, String key) {
        byte[] out = text == null ? null : encryptByteArray(text.getBytes(StandardCharsets.UTF_8), key);
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String base64, String key) {
        byte[] out = base64DecryptByteArray(base64, key);
        return out == null ? null : new String(out, StandardCharsets.UTF_8);
    }

    public static byte[] base64DecryptByteArray(String base64, String key) {
        if (base64 == null) {
            return null;
        }
        return decryptByteArray(Base64.decode(base64, Base64.NO_WRAP), key);
    }
}
