/*
 * Sends share requests to WeChat through its open SDK. A single instance is created on first use;
 * it keeps the context and an IWXAPI that is created and registered when the instance is built.
 * share() picks a builder from the content's type code. Each builder wraps the content in a media
 * object inside a WXMediaMessage, attaches a thumbnail as bytes, and sends a SendMessageToWX.Req
 * to the requested scene. Every request gets a transaction id made of a tag followed by the
 * current time in milliseconds.
 */
package com.qihoo.smarthome.app.common.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sharesdk.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXGameVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import app.image.BitmapUtils;
import app.sweeper.Logger;

public class WxShareHelper {

    private IWXAPI api;
    private Context context;

    private static WxShareHelper instance;

    /**
     * The instance is built from the context of the first call. Later calls return that same
     * object and do not use their own context argument.
     */
    public static WxShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxShareHelper(context);
        }
        return instance;
    }


    /**
     * The API object is created only once, but registerApp runs on every call. The constructor is
     * the only caller here.
     */
    private void register(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true);
        }
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }


    /**
     * Static check that walks every installed package looking for WeChat's package name. It
     * returns false when the package manager gives back no list.
     */
    public static boolean isWeChatInstalled(Context context) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equals("com.tencent.mm")){
                    return true;
                }
            }
        }
        return false;
    }

    private WxShareHelper(Context context) {
        this.context = context;
        register(context);
    }

    /**
     * The same string fills both the text object and the message description.
     */
    private void shareText(ShareContent shareContent, int scene) {
        String text = shareContent.getText();

        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * The ShareContent thumbnail is sent as the full image, and a smaller copy is made for the
     * preview.
     */
    private void shareBitmap(ShareContent shareContent, int scene) {
        Bitmap bmp = Bitmap.createBitmap(shareContent.getThumbnail());
        Logger.error("bitmap="+bmp);
        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The size is forced to exactly 150x150 whatever the source aspect ratio, so a 600x300
        // source is stretched into a square thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // The source is recycled only after both the image object and the scaled thumbnail have
        // been built from it, unless it is itself the scaled thumbnail.
        if (thumbBmp != bmp) bmp.recycle();
        msg.thumbData = BitmapUtils.toPngBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    /**
     * The video file path is read from the content's text field. If checkArgs rejects the file, a
     * toast is shown and no request is sent. The title and description are fixed strings.
     */
    private void shareVideo(ShareContent shareContent, int scene){
        WXGameVideoFileObject videoFileObject = new WXGameVideoFileObject();
        videoFileObject.filePath = shareContent.getText();
        if(videoFileObject.checkArgs()) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.setThumbImage(BitmapUtils.extractThumbnail(videoFileObject.filePath, 150, 150, true));
            msg.title = "this is title";
            msg.description = "this is description";
            msg.mediaObject = videoFileObject;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("appdata");
            req.message = msg;
            req.scene = scene;

            api.sendReq(req);
        } else {
            ToastUtils2.showText(context, "分享的视频文件无法读取或太大", Toast.LENGTH_LONG);
        }
    }

    /**
     * The page URL comes from getDescription, the title from getTitle and the description from
     * getText.
     */
    private void shareWebpage(ShareContent shareContent, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getDescription();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getText();

        Bitmap bmp = shareContent.getThumbnail();
        // Without a bitmap, the raw image bytes are used as thumbData as they are, with no
        // scaling. If both are missing, a toast is shown but the request is still sent without a
        // thumbnail.
        if (bmp == null) {
            byte[] imageData = shareContent.getImageData();
            if (imageData == null) {
                Toast.makeText(context, "图片不能为空", Toast.LENGTH_SHORT).show();
            } else {
                msg.thumbData = imageData;
            }
        } else {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            // The caller's thumbnail bitmap is recycled here, unless it is itself the scaled
            // thumbnail, and cannot be reused after sharing.
            if (thumbBmp != bmp) bmp.recycle();

            msg.thumbData = BitmapUtils.toPngBytes(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    /**
     * Works like shareBitmap, except the image is first decoded from the content's byte array.
     */
    private void shareImageFromBytes(ShareContent shareContent, int scene) {
        byte[] bytes = shareContent.getImageData();
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        Logger.error("bitmap="+bmp);
        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        if (thumbBmp != bmp) bmp.recycle();
        msg.thumbData = BitmapUtils.toPngBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);

    }


    /**
     * Type codes: 1 text, 2 bitmap, 3 webpage, 4 video, 5 image bytes, 6 mini program. Any other
     * value is silently ignored. For type 6 the scene argument is not used, and the send result is
     * dropped.
     */
    public void share(ShareContent shareContent, int scene) {
        int type = shareContent.getType();
        switch (type) {
            case 1:
                shareText(shareContent, scene);
                break;
            case 3:
                shareWebpage(shareContent, scene);
                break;
            case 4:
                shareVideo(shareContent, scene);
                break;
            case 5:
                shareImageFromBytes(shareContent, scene);
                break;
            case 2:
                shareBitmap(shareContent, scene);
                break;
            case 6:
                shareMiniProgram(shareContent);
                break;
            default:
                break;
        }
    }

    /**
     * Expects a ShareContentMiniProgram. The message description comes from getUserName and the
     * fallback web link from getDescription, while the mini program id is a fixed string. It
     * returns the result of sendReq.
     */
    public boolean shareMiniProgram(ShareContent shareContent) {
        ShareContentMiniProgram shareContentMiniProgram = null;
        if (shareContent instanceof ShareContentMiniProgram) {
            shareContentMiniProgram = (ShareContentMiniProgram) shareContent;
        }

        Logger.error("shareMiniWX(title=" + shareContentMiniProgram.getTitle() + ", desc=" + shareContentMiniProgram.getUserName()
                + ", path=" + shareContentMiniProgram.getPath() + ", webpageUrl=" + shareContentMiniProgram.getDescription() + ")");

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.webpageUrl = shareContentMiniProgram.getDescription(); // 兼容低版本的网页链接
        miniProgramObj.userName = "MINI_PROGRAM_ID_PLACEHOLDER";     // 小程序原始id
        miniProgramObj.path = shareContentMiniProgram.getPath();            //小程序页面路径
        Bitmap thumb = shareContentMiniProgram.getThumbnail();
        // With no thumbnail supplied, a bundled drawable is decoded instead.
        if (null == thumb) {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.invite_share_wx_x90);
        }

        // Pads the image to a 5:4 width-to-height box using integer math. A 90px-high thumbnail
        // gives 90*5/4 = 112px wide (450/4 truncated) by 90px high.
        Bitmap paddedThumb = BitmapUtils.padToSize(thumb, thumb.getHeight() * 5/4,thumb.getHeight());
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareContentMiniProgram.getTitle();                    // 小程序消息title
        msg.description = shareContentMiniProgram.getUserName();               // 小程序消息desc
        msg.thumbData = BitmapUtils.compressToSize(paddedThumb, 128 * 1024); // 小程序消息封面图片，小于128k
        // The thumbnail is recycled after compression, including one supplied by the caller, so it
        // cannot be reused afterwards.
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        // Mini programs are always sent to a chat session, whatever the caller asked for.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        return api.sendReq(req);
    }


    /**
     * A null type yields the millisecond time alone. "webpage" at time 12345 yields
     * "webpage12345". Two calls with the same tag in the same millisecond produce the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
