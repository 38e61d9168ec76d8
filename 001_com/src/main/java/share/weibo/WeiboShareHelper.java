/*
 * Wraps the Weibo SDK share entry for one Activity. The constructor creates the IWBAPI and
 * registers it with the app key, redirect URL and permission scope. The static builders produce
 * image, text and webpage objects that callers place into a WeiboMultiMessage. share then sends
 * that message through the registered handler.
 */
package share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.util.UUID;

import app.sweeper.Logger;

public class WeiboShareHelper
{

    private Activity activity;
    IWBAPI shareHandler; // 微博分享操作类


    public WeiboShareHelper(Activity mActivity)
    {
        this.activity = mActivity;
        // The SDK's share entry is created first and then registered with the app's key.
        shareHandler = WBAPIFactory.createWBAPI(mActivity);
        shareHandler.registerApp(mActivity,new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
    }


    public static ImageObject createImageObject(Bitmap bitmap){

        // 创建媒体消息
        ImageObject imageObject = new ImageObject();
        // The image data comes from Bitmap.createBitmap(bitmap), so a null bitmap fails here.
        imageObject.setImageData(Bitmap.createBitmap(bitmap));

        return imageObject;
    }


    public static TextObject createTextObject(String text){

        // 初始化文本消息对象
        TextObject textObject = new TextObject();
        textObject.text = text;
        textObject.title = "AcmeAI扫地机器人";
        textObject.actionUrl = "https://vendor.example/cleanrobot/wap/index.html";
        return textObject;
    }


    public static WebpageObject createWebpageObject(String mediaUrl, String title, String summary, String text, byte[] bitmap){

        WebpageObject mediaObject = new WebpageObject();
        // A fresh random UUID is generated on every call, so no two webpage objects share an
        // identify value.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = title;
        // The text argument becomes the description and summary becomes the default text, so
        // callers must pass them in that order.
        mediaObject.description = text;


        mediaObject.thumbData = bitmap;
        mediaObject.actionUrl = mediaUrl;
        mediaObject.defaultText = summary;
        return mediaObject;
    }


    public void share(WeiboMultiMessage weiboMessage){
        Logger.debug("ShareWeibo ===>>>");

        // A null message is logged and then ignored.
        if (weiboMessage == null) {
            return;
        }
        shareHandler.shareMessage(activity, weiboMessage, false);
    }

    public IWBAPI getShareHandler() {
        return shareHandler;
    }

    public boolean isWeiboInstalled(){
       return shareHandler.isWBAppInstalled();
    }





}
