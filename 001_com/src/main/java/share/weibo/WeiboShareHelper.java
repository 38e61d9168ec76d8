package share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import app.sweeper.Logger;

/**
 * Installs the Weibo SDK and registers the app for sharing; construct it with the Activity that
 * will receive share results.
 */
public class WeiboShareHelper
{

    private Activity activity;
    WbShareHandler shareHandler; // 微博分享操作类


    public WeiboShareHelper(Activity mActivity)
    {
        this.activity = mActivity;
        // The SDK must be installed before the share handler is created and registered.
        WbSdk.install(mActivity,new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        //当前应用实例化一个微博Sdk的分享操作入口
        shareHandler = new WbShareHandler(mActivity);
        //向微博客户端注册分享你的应用
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
    }


    public static ImageObject createImageObject(Bitmap bitmap){

        // 创建媒体消息
        ImageObject imageObject = new ImageObject();
        // Shares a copy of the bitmap, so the caller's bitmap is not handed to the message object.
        imageObject.setImageObject(Bitmap.createBitmap(bitmap));

        return imageObject;
    }


    public static TextObject createTextObject(String text){

        // 初始化文本消息对象
        TextObject textObject = new TextObject();
        textObject.text = text;
        // Every text share carries the same fixed title and link; only the body text varies.
        textObject.title = "AcmeAI扫地机器人";
        textObject.actionUrl = "https://vendor.example/cleanrobot/wap/index.html";
        return textObject;
    }


    /**
     * The summary becomes the default text and the text argument becomes the description;
     * thumbData must hold already encoded image bytes.
     */
    public static WebpageObject createWebpageObject(String mediaUrl, String title, String summary, String text, byte[] bitmap){

        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per object gives each shared page its own identity.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = text;


        mediaObject.thumbData = bitmap;
        mediaObject.actionUrl = mediaUrl;
        mediaObject.defaultText = summary;
        return mediaObject;
    }


    /**
     * A null message is ignored instead of being passed to the SDK.
     */
    public void share(WeiboMultiMessage weiboMessage){
        Logger.debug("ShareWeibo ===>>>");

        if (weiboMessage == null) {
            return;
        }
        // The false flag is passed unchanged to the SDK's shareMessage call.
        shareHandler.shareMessage(weiboMessage, false);
    }

    public WbShareHandler getShareHandler() {
        return shareHandler;
    }

    public boolean isWeiboInstalled(){
       return WbSdk.isWbInstall(activity);
    }





}
