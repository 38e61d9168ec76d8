/*
 * Holds one process-wide AES key string in an eagerly created singleton; callers read it through
 * getInstance().getKey().
 */
package com.q360.lannonex.api.logic.crypto;

public class AesKeyProvider {

    /**
     * 16位AES加密密钥
     */
    private String key = "YOUR_AES_KEY_16B";

    private static AesKeyProvider instance = new AesKeyProvider();

    private AesKeyProvider() {

    }

    public static AesKeyProvider getInstance() {
        return instance;
    }

    public String getKey() {
        return key;
    }

}
