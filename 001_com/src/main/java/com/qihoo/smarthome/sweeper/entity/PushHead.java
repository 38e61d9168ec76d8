/*
 * Holds a push message header made of a device type, an encrypt flag and a data string. The static
 * cutString helpers shorten long text for logging. toString uses them so that long data is shown
 * as at most 200 characters with a length prefix.
 */
package com.qihoo.smarthome.sweeper.entity;

import com.google.gson.JsonElement;

public class PushHead {
    private int devType;
    private int encrypt;
    private String data;
    public int getDevType() {
        return devType;
    }

    public String getData() {
        return data;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setData(String data) {
        this.data = data;
    }



    /**
     * Uses the default limit of 200 characters.
     */
    public static String cutString(String source) {
        return cutString(source, 200);
    }

    @Override
    public String toString() {
        return "PushHead{" +
                "devType=" + devType +
                ", encrypt=" + encrypt +
                ", data='" + cutString(this.data, 200) + '\'' +
                '}';
    }

    /**
     * Turns the element into text with toString and cuts it at 200 characters; a null element, or
     * an exception while doing so, gives null.
     */
    public static String cutString(JsonElement source) {
        if(source == null) {
            return null;
        }
        try {
            String dataStr = source.toString();
            return cutString(dataStr, 200);
        }catch (Exception e) {

        }
        return null;
    }

    /**
     * Null gives null, and text no longer than maxLength is returned unchanged. Longer text comes
     * back as a length prefix plus the first maxLength characters. Example: 250 characters with a
     * limit of 200 give "totalLen=250, outLen=200, " followed by the first 200 characters.
     */
    public static String cutString(String source, int maxLength) {
        if(source == null) {
            return null;
        }
        int srcLen = source.length();
        if(srcLen > maxLength) {
            String subStr = source.substring(0,maxLength);
            StringBuilder builder = new StringBuilder("");
            builder.append("totalLen=");
            builder.append(srcLen);
            builder.append(", ");
            builder.append("outLen=");
            builder.append(maxLength);
            builder.append(", ");
            builder.append(subStr);

            return  builder.toString();
        }
        return source;

    }
}
