/*
 * Packs share content into a broadcast with a custom action and sends it; the share itself is done
 * by whatever receives that action. Bitmap overloads compress to JPEG bytes first and then call
 * the byte-array overloads. Those fill fixed extras: source, type, content kind, format, image
 * bytes and text, plus title and URL for web pages.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.qihoo.common.util.Logger;

import java.io.ByteArrayOutputStream;

public class ShareUtils2 {

    /**
     * Compresses at quality 80 into memory; the bytes travel inside the intent, so a large image
     * makes the broadcast large.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    public static void shareImage(Context context, String type, String desc, Bitmap bitmap) {
        shareImage(context, type, desc, toJpegBytes(bitmap));
    }

    public static void shareImage(Context context, String type, String desc, byte[] shareImageJpegBytes) {
        Logger.error("doShareImage(type=" + type + ", desc=" + desc + ")");
        Intent intent = new Intent("com.qihoo.smarthome.share.ACTION");
        intent.putExtra("from", "sweeper");
        intent.putExtra("type", type);
        intent.putExtra("shareContentType", "image");
        intent.putExtra("format", "jpeg");
        intent.putExtra("bitmap", shareImageJpegBytes);
        intent.putExtra("text", desc);
        context.sendBroadcast(intent);
    }

    public static void shareWebpage(Context context, String type, String title, String desc, String webpageUrl,
                                    Bitmap bitmap) {
        shareWebpage(context, type, title, desc, webpageUrl, toJpegBytes(bitmap));
    }

    public static void shareWebpage(Context context, String type, String title, String desc, String webpageUrl,
                                    byte[] shareThumbJpegBytes) {
        Logger.error("doShareWebpage(type=" + type + ", title=" + title + ", desc=" + desc + ", webpageUrl=" +
                webpageUrl + ")");
        Intent intent = new Intent("com.qihoo.smarthome.share.ACTION");
        intent.putExtra("from", "sweeper");
        intent.putExtra("type", type);
        // The content kind extra is the only value that tells web page shares apart from image
        // shares, which use the same action.
        intent.putExtra("shareContentType", "webpage");
        intent.putExtra("title", title);
        intent.putExtra("text", desc);

        intent.putExtra("webpageUrl", webpageUrl);
        intent.putExtra("format", "jpeg");
        intent.putExtra("bitmap", shareThumbJpegBytes);
        context.sendBroadcast(intent);
    }

    /**
     * Maps 0 and 1 to the two chat channel names; any other value, including a negative one,
     * yields the third name.
     */
    public static String getShareChannelName(int shareChannel) {
        String channelName;
        if (shareChannel == 0) {
            channelName = "wechat_talk";
        } else if (shareChannel == 1) {
            channelName = "wechat_friends";
        } else {
            channelName = "weibo";
        }
        return channelName;
    }

}
