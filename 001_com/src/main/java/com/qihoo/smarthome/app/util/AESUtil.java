/*
 * Provides AES-CBC string encryption and decryption with PKCS5 padding, exchanging ciphertext as
 * Base64 text. The public methods convert between strings and UTF-8 bytes, handle Base64, and call
 * the private encrypt/decrypt pair. That pair derives the key and IV the same way from the key
 * string, so text is only recoverable with the same key string. Every failure is rethrown as
 * CameraAesException after the stack trace is printed.
 */
package com.qihoo.smarthome.app.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密工具
 */
public class AESUtil {

	public static final String TAG = "AESUtils";

	/**
	 * Builds the 16-byte key from the key string and uses those same bytes as the IV. Equal key
	 * and plaintext therefore give equal ciphertext.
	 */
	private static byte[] encrypt(String key, byte[] data)
			throws CameraAesException {
		byte[] enCodeFormat;
		try {
			enCodeFormat = key.getBytes("utf-8");
			byte[] aes16Key = new byte[16];
			// Copies at most 16 UTF-8 bytes and leaves the rest zero. For example, key "abc" gives
			// 61 62 63 followed by 13 zero bytes, and a 20-byte key keeps only its first 16 bytes.
			for (int i = 0; i < enCodeFormat.length && i < aes16Key.length; i++) {
				aes16Key[i] = (enCodeFormat[i]);
			}
			SecretKeySpec secretKeySpec = new SecretKeySpec(aes16Key, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(aes16Key);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
			// PKCS5 padding rounds up to whole 16-byte blocks. A 5-byte input yields 16 bytes, and
			// a 16-byte input yields 32.
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CameraAesException("AES encrypt Exception");
		}
	}

	/**
	 * Mirrors encrypt's key and IV derivation. A different key string usually fails the padding
	 * check, which surfaces as CameraAesException.
	 */
	private static byte[] decrypt(String key, byte[] data)
			throws CameraAesException {
		byte[] enCodeFormat;
		try {
			enCodeFormat = key.getBytes("utf-8");
			byte[] aes16Key = new byte[16];
			for (int i = 0; i < enCodeFormat.length && i < aes16Key.length; i++) {
				aes16Key[i] = (enCodeFormat[i]);
			}

			SecretKeySpec secretKeySpec = new SecretKeySpec(aes16Key, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(aes16Key);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CameraAesException("AES decrypt Exception");
		}
	}

	// 默认加解密方式
	private static byte[] decryptStandard(String key, byte[] data)
			throws CameraAesException {
		byte[] enCodeFormat;
		try {
			enCodeFormat = getRawKey(key.getBytes("utf-8"));
			byte[] aes16Key = new byte[16];
			for (int i = 0; i < enCodeFormat.length && i < aes16Key.length; i++) {
				aes16Key[i] = (enCodeFormat[i]);
			}
			SecretKeySpec secretKeySpec = new SecretKeySpec(aes16Key, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(enCodeFormat);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CameraAesException("AES decrypt Exception");
		}
	}

	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted, String toString)
			throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		IvParameterSpec iv = new IvParameterSpec(raw);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
		return cipher.doFinal(encrypted);
	}

	public static String decryptBase64(String key, String secret)
			throws CameraAesException {
		try {
			// Uses the URL-safe, no-wrap Base64 flags, matching encryptBase64, so the output of
			// that method round-trips here.
			byte[] enCodeFormat = decrypt(key, Base64
					.decode(secret, Base64.URL_SAFE | Base64.NO_WRAP));
			return new String(enCodeFormat, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			throw new CameraAesException("AES decryptBase64 Exception");
		}
	}

	public static String decryptStandardBase64(String key, String secret)
			throws CameraAesException {
		try {
			// Accepts standard-alphabet Base64 instead, but decrypts through the same key
			// derivation as decryptBase64.
			byte[] enCodeFormat = decrypt(key, Base64.decode(secret, Base64.DEFAULT));
			return new String(enCodeFormat, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			throw new CameraAesException("AES decryptBase64 Exception");
		}
	}

	public static String encryptBase64(String key, String data)
			throws CameraAesException {
		try {
			// Encodes the text as UTF-8 before encryption, matching the UTF-8 decoding in both
			// decrypt methods.
			byte[] enMessage = data.getBytes("utf-8");
			return Base64.encodeToString(encrypt(key, enMessage), Base64.NO_WRAP
					| Base64.URL_SAFE);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CameraAesException("AES encryptBase64 Exception");
		}

	}
}
