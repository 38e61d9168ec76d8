/*
 * Builds share requests as broadcast Intents and sends them through Context.sendBroadcast, so this
 * class returns nothing and learns nothing about the outcome. The image and webpage paths each
 * come in two overloads. The Bitmap overloads first encode the bitmap to JPEG bytes, and the
 * byte[] overloads pass the bytes through unchanged. getShareTypeString turns the int share
 * constants into the type strings used on the receiving side.
 */
package com.qihoo.smarthome.app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.qihoo.smarthome.app.log.CLog;

import java.io.ByteArrayOutputStream;

public class ShareUtils {

    public static final int TYPE_WECHAT_SESSION = 0;
    public static final int TYPE_WECHAT_TIMELINE = 1;
    public static final int TYPE_WEBO = 2;

    /**
     * Encodes at JPEG quality 80, so any alpha channel is lost; the whole encoded image is held in
     * memory as one array.
     */
    public static byte[] getBitmapByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    public static void doShareImage(Context context, String type, String text, Bitmap bitmap) {
        Intent i = createShareIntentImage(type, text, getBitmapByteArray(bitmap));
        context.sendBroadcast(i);
    }

    public static void doShareImage(Context context, String type, String text, byte[] bitmapData) {
        Intent i = createShareIntentImage(type, text, bitmapData);
        context.sendBroadcast(i);
    }

    public static void doShareWebpage(Context context, String type, String webpageTitle, String webpageDesc, String webpageUrl, Bitmap bitmap) {
        Intent i = createShareIntentWebpage(type, webpageTitle, webpageDesc, webpageUrl, getBitmapByteArray(bitmap));
        context.sendBroadcast(i);
    }

    public static void doShareWebpage(Context context, String type, String webpageTitle, String webpageDesc, String webpageUrl, byte[] bitmapData) {
        Intent i = createShareIntentWebpage(type, webpageTitle, webpageDesc, webpageUrl, bitmapData);
        context.sendBroadcast(i);
    }

    private static Intent createShareIntentImage(String type, String text, byte[] bitmapData) {
        CLog.e("doShareImage(type=" + type + ", desc=" + text + ")");
        // Both builders use the same action and "from" extra; the "shareContentType" extra tells
        // image and webpage requests apart.
        Intent i = new Intent("com.qihoo.smarthome.share.ACTION");
        i.putExtra("from", "sweeper");
        i.putExtra("type", type);
        i.putExtra("shareContentType", "image");
        i.putExtra("format", "jpeg");
        i.putExtra("bitmap", bitmapData);
        i.putExtra("text", text);
        return i;
    }

    private static Intent createShareIntentWebpage(String type, String webpageTitle, String webpageDesc, String webpageUrl, byte[] bitmapData) {
        CLog.e("doShareWebpage(type=" + type + ", title=" + webpageTitle + ", desc=" + webpageDesc + ", webpageUrl=" + webpageUrl + ")");
        Intent i = new Intent("com.qihoo.smarthome.share.ACTION");
        i.putExtra("from", "sweeper");
        i.putExtra("type", type);
        i.putExtra("shareContentType", "webpage");
        i.putExtra("title", webpageTitle);
        // The webpage description travels under the same "text" key that image shares use for
        // their caption.
        i.putExtra("text", webpageDesc);
        i.putExtra("webpageUrl", webpageUrl);
        // The format is always labelled jpeg, so callers of the byte[] overloads should pass
        // JPEG-encoded data to match.
        i.putExtra("format", "jpeg");
        i.putExtra("bitmap", bitmapData);
        return i;
    }

    /**
     * 0 maps to "wechat_talk" and 1 to "wechat_friends". TYPE_WEBO (2) and any other value, such
     * as 7, fall through to "weibo".
     */
    public static String getShareTypeString(int shareType) {
        switch (shareType) {
            case TYPE_WECHAT_SESSION:
                return "wechat_talk";
            case TYPE_WECHAT_TIMELINE:
                return "wechat_friends";
            case TYPE_WEBO:
            default:
                return "weibo";
        }
    }
}
