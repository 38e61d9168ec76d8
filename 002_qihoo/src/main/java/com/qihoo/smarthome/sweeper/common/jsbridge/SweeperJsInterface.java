/*
 * A second JavaScript interface that offers clipboard copy, saving a bundled image before opening
 * a scanner, and sharing of images or web pages. The sharing methods load the image with Glide and
 * block the calling thread on get() until the bitmap arrives. They then hand it to ShareUtils2
 * with the channel name mapped from type. Any load or share failure ends in a toast instead of an
 * exception reaching the page.
 */
package com.qihoo.smarthome.sweeper.common.jsbridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.ShareUtils2;

public class SweeperJsInterface {
    /**
     * Must be non-null, because every method dereferences it for system services, toasts, assets
     * or Glide.
     */
    private Context context;

    public SweeperJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public boolean copyText(String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setPrimaryClip(ClipData.newPlainText("sweeper", text));
            }
            Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "复制到剪贴板时出错: " + e, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void openWeChatQrScanner() {
        // The order matters: the asset bitmap is saved to the gallery first, and the scanner opens
        // only if saving succeeded.
        Bitmap bitmap = CommonUtils2.loadAssetBitmap(context, "icon_official_accounts.png");
        Log.e("SweeperJsInterface", "getImageFromAssetsFile()");
        if (CommonUtils2.saveBitmapToGallery(context, bitmap)) {
            Log.e("SweeperJsInterface", "saveImageToGallery() ok");
            CommonUtils2.openWechatScanner(context);
            Log.e("SweeperJsInterface", "openWechatScanner()");
        }
    }

    /**
     * 分享图片
     *
     * @param url  分享的图片的URL
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void shareImage(int type, String title, String text, String url) {
        Log.e("SweeperJsInterface", "shareImage(shareType=" + type + ", title=" + title + ", desc=" + text + ", imageUrl=" + url + ")");
        // submit() starts the load at the image's own size, and the get() below waits for it to
        // finish.
        FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(url).submit();
        try {
            // 此时能以同步的方式拿到图片，要获得图片真实的Bitmap，需要调用get()
            Bitmap bitmap = futureTarget.get();
            ShareUtils2.shareImage(context, ShareUtils2.getShareChannelName(type), title, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "获取分享图片失败!", Toast.LENGTH_LONG);
        }
    }


    /**
     * @param title    网页标题
     * @param desc     网页描述
     * @param url      网页链接
     * @param imageUrl 缩略图链接
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void shareWebpage(int type, String title, String desc, String url, String imageUrl) {
        Log.e("SweeperJsInterface", "shareWebpage(shareType=" + type + ", title=" + title + ", desc=" + desc + ", webpageUrl=" + url + ", thumbUrl=" + imageUrl + ")");
        // Only imageUrl is loaded, as the thumbnail; url is passed through unchanged as the page
        // link.
        FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(imageUrl).submit();
        try {
            // 此时能以同步的方式拿到图片，要获得图片真实的Bitmap，需要调用get()
            Bitmap bitmap = futureTarget.get();
            ShareUtils2.shareWebpage(context, ShareUtils2.getShareChannelName(type), title, desc, url, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "获取分享缩略图失败!", Toast.LENGTH_LONG);
        }
    }
}
