/*
 * AES helpers over a caller-chosen cipher transformation, with UTF-8 string keys and IVs, and
 * Base64 text for the string forms. encrypt takes a separate IV, while the decrypt path through
 * crypt always uses the truncated key as its IV. So decryptBase64 only reverses ciphertext made
 * with an IV equal to the key, as encryptBase64WithKey produces.
 */
package util2;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密/解密
 */
public class AesCipher {

    /**
     * AES加密，Key 和 IV 超过 16 位时截断
     */
    public static byte[] encrypt(String sKey, String XY, byte[] cleartext, String Cipher_AES_CBC_PKCS5) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Truncation is by characters, so a 16-character ASCII key gives a 16-byte AES-128 key;
        // shorter keys, or IVs of other byte lengths in CBC mode, make cipher.init throw.
        if(sKey.length() > 16)
            sKey = sKey.substring(0, 16);
        if(XY.length() > 16)
            XY = XY.substring(0, 16);
        // Empty or null plaintext is rejected with an unchecked InvalidParameterException before
        // any cipher work.
        if (cleartext == null || cleartext.length == 0)
            throw new InvalidParameterException();

        Cipher cipher = Cipher.getInstance(Cipher_AES_CBC_PKCS5);
        SecretKeySpec key = new SecretKeySpec(sKey.getBytes("utf-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(XY.getBytes("utf-8"));
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(cleartext);
    }

    /**
     * AES加密，生成base64编码
     */
    public static String encryptBase64(String sKey, String XY, String originalString, String transformation) throws Exception {
        try {
            byte[] data = originalString.getBytes("utf-8");
            // NO_WRAP keeps the Base64 output on one line.
            return Base64.encodeToString(encrypt(sKey, XY, data, transformation), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including a null input string, is replaced by one generic exception,
            // and the original cause is dropped.
            throw new Exception("AES encryptBase64 Exception_@@@");
        }
    }

    private static byte[] crypt(byte[] src, String sKey, int modeDecrypt, String Cipher_AES_CBC_PKCS5) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (sKey.length() > 16)
			sKey = sKey.substring(0, 16);
        Cipher cipher = Cipher.getInstance(Cipher_AES_CBC_PKCS5);
        SecretKeySpec key = new SecretKeySpec(sKey.getBytes("utf-8"), "AES");
        // Key 同时用作 IV
        IvParameterSpec iv = new IvParameterSpec(sKey.getBytes("utf-8"));
		cipher.init(modeDecrypt, key, iv);

        return cipher.doFinal(src);
	}

	/**
	 * base64解密，AES解密
	 */
	public static String decryptBase64(String sKey, String src, String transformation) {
		// Null or empty input is returned unchanged; any decoding or decryption failure returns an
		// empty string instead.
		if (TextUtils.isEmpty(src)) {
			return src;
		}
		try {
			byte[] data = Base64.decode(src, Base64.DEFAULT);
			// The decrypted bytes become text through the platform default charset, which is UTF-8
			// on Android.
			return new String(decrypt(data, sKey, transformation));
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * AES解密
	 */
	public static byte[] decrypt(byte[] src, String sKey, String Cipher_AES_CBC_PKCS5)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(src, sKey, Cipher.DECRYPT_MODE, Cipher_AES_CBC_PKCS5);
	}

	/**
	 * AES加密，Key 同时用作 IV
	 */
	public static String encryptBase64WithKey(String sKey, String originalString, String Cipher_AES_CBC_PKCS5) throws Exception {
        return encryptBase64(sKey, sKey, originalString, Cipher_AES_CBC_PKCS5);

    }
}
