/*
 * Turns Base64 ciphertext back into text: decryptBase64 decodes the string to bytes, decryptBytes
 * runs the AES decryption, and the plaintext bytes are read as UTF-8, with any failure reported as
 * CameraAesException.
 */
package app.sweeper;

import android.util.Base64;

import com.qihoo.smarthome.app.util.CameraAesException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 解密工具，密钥取前16字节（不足补0），同时用作IV
 */
public class AesCipher
{
	
	 private static byte[] decryptBytes(String key, byte[] encData) throws CameraAesException
	{
		  try {
			 // The 16-byte limit counts UTF-8 bytes, not characters, so keys sharing their first
			 // 16 bytes decrypt identically.
			 byte[] lbyKey = key.getBytes("utf-8");
			 byte[] lbyKeyAAC = new byte[16];
		
			 for (int l = 0; (l < lbyKey.length) && (l < 16); l++)
			 {
			   lbyKeyAAC[l] = lbyKey[l];
			 }
			
		     SecretKeySpec skeySpec = new SecretKeySpec(lbyKeyAAC,"AES");
			 IvParameterSpec ivSpec = new IvParameterSpec(lbyKeyAAC);
			 Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    	 cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
	    	 // A wrong key or damaged ciphertext usually fails the padding check here and throws.
	    	 byte[] decodedData = cipher.doFinal(encData);
	    	 return decodedData;
	    } catch (Exception e) {
	    	// Every failure becomes the same exception with a fixed message.
	    	throw new CameraAesException("AES decrypt Exception");
	    }
		 
	 }
     public static String decryptBase64(String key, String data) throws CameraAesException
     {
         try {
               // Malformed Base64 throws IllegalArgumentException, which the catch below converts.
               byte[] encData = Base64.decode(data, Base64.DEFAULT);
               data  = new String(decryptBytes(key, encData), "utf-8");
               return data;
        } catch (Exception e) {
            throw new CameraAesException("AES decryptBase64 Exception");
        }
     
     }
     
}
