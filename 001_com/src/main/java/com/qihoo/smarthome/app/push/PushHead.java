/*
 * Envelope for one push message as received, parsed by Gson from the raw content; PushDelegate
 * replaces data in place with its decoded text before routing by devType.
 */
package com.qihoo.smarthome.app.push;

public class PushHead {

    // 消息类型
    // 0：host推送
    // 3：子服务透传
    int devType;

    // 是否加密
    // 0：代表数据未加密
    // 非0：代表数据aes加密
    int encrypt;

    /**
     * On receipt this holds Base64 or AES cipher text; after pushConsume it holds the decoded
     * text.
     */
    String data;

    @Override
    public String toString() {
        return "PushHead{" +
                "devType=" + devType +
                ", encrypt=" + encrypt +
                ", data='" + cutString(data, 200) + '\'' +
                '}';
    }

    /**
     * A 250-character string with len 200 becomes "totalLen=250, outLen=200, " followed by its
     * first 200 characters; null stays null, and shorter strings are returned unchanged.
     */
    public static String cutString(String content, int len) {
        if (content == null) {
            return null;
        }

        if (content.length() > len) {
            return "totalLen=" + content.length() + ", outLen=" + len + ", " + content.substring(0, len);
        } else {
            return content;
        }
    }
}
