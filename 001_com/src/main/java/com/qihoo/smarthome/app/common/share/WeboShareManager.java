/*
 * Wraps the Weibo share SDK for one Activity. The constructor installs the SDK with the auth
 * constants and creates and registers a WbShareHandler, so it must run before shareToWeibo. The
 * static helpers each build one message part (text, image, video or webpage card); callers put
 * these into a WeiboMultiMessage and pass it to shareToWeibo. isWbAppInstalled checks for the
 * client using the same activity.
 */
package com.qihoo.smarthome.app.common.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.qihoo.smarthome.app.log.CLog;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

public class WeboShareManager{
	/**
	 * These three constants are used only in the AuthInfo built by the constructor.
	 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String SCOPE = 
	    "email,direct_messages_read,direct_messages_write,"
	            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
	            + "follow_app_official_microblog," + "invitation_write";
	
	/**
	 * Created and registered once in the constructor; getShareHandler exposes this same instance.
	 */
	WbShareHandler shareHandler;
	
	public static final int WEBO_SHARA_TYPE = 4;
	
	private Activity mActivity;

	/**
	 * 构造函数
	 * @param activity 微博分享只能利用activity界面进行
	 */
	public WeboShareManager(Activity activity) {
		
		this.mActivity = activity;
		// The SDK is installed before the handler is created, and registerApp is called only after
		// the handler exists.
		WbSdk.install(activity, new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE));
		shareHandler = new WbShareHandler(activity);
		shareHandler.registerApp();
		shareHandler.setProgressColor(0xff33b5e5);
	}
	
	public WbShareHandler getShareHandler(){
		return shareHandler;
	}
	
	/**
	 * 获取分享消息体，仅包含一个文本
	 * @param text2share 要分享的文本
	 * @return TextObject
	 */
	public static TextObject getTextObj(String text2share){
		TextObject textObject = new TextObject();
		textObject.text = text2share;
		// Title and action URL are fixed, so only the body text varies between calls.
		textObject.title = "ExampleAI扫地机器人";
		textObject.actionUrl = "https://smart-home.example/cleanrobot/wap/index.html";
		return textObject;
	}
	
	/**
	 * 获取分享的图片信息体，仅包含一张图片
	 * @param img2share 要分享的图片
	 * @return ImageObject
	 */
	public static ImageObject getImageObj(Bitmap img2share){
		ImageObject imageObject = new ImageObject();
		// Bitmap.createBitmap(src) returns either the same object or an immutable copy of the
		// input.
		imageObject.setImageObject(Bitmap.createBitmap(img2share));
		return imageObject;
	}
	
	/**
	 * 获取分享的视频资源文件，可以播放
	 * @param videoPath 视频路径，真实存在的路径
	 * @return VideoSourceObject 这里没有封面同步
	 */
	public static VideoSourceObject getVideoObj(String videoPath){
		VideoSourceObject videoSourceObject = new VideoSourceObject();
		// The path is wrapped as a file URI without any check that the file exists; a null path
		// throws when the File is built.
		videoSourceObject.videoPath = Uri.fromFile(new File(videoPath));
		return videoSourceObject;
	}
	
	/**
	 * 获取分享的网页媒体信体，会生成一张网页摘要卡
	 * @param url 点开后分享的网页路径
	 * @param title 网页标题，将显示在卡片标题上
	 * @param text 网页映射文本
	 * @param desc 网页简介，让用户了解这是什么，在卡片主体部分显示
	 * @param thumb 网页展示图，显示在卡片图片里面
	 * @return WebpageObject 会返回一个网页消息体，进行分享
	 */
	public static WebpageObject getWebpageObj(String url, String title, String text, String desc, Bitmap thumb){
		WebpageObject mediaObject = new WebpageObject();
	    // A fresh GUID is generated on each call, so two cards built from the same arguments still
	    // get different identifiers.
	    mediaObject.identify = Utility.generateGUID();
	    mediaObject.title = title;
	    mediaObject.description = desc;
	    mediaObject.setThumbImage(Bitmap.createBitmap(thumb));
	    mediaObject.actionUrl = url;
	    mediaObject.defaultText = text;
	    return mediaObject;
	}
	
	/**
	 * 分享统一使用这个接口，分享内容详见WeiboMultiMessage
	 */
	public void shareToWeibo(WeiboMultiMessage content){
		CLog.d("ShareWeibo ===>>>");
		// A null message is ignored silently; nothing is shown to the user.
		if(null == content){
			return;
		}
		shareHandler.shareMessage(content, false);
	}
	
	/**
	 * 判断安装可用的微博客户端
	 * @return 是否安装了微博客户端
	 */
	public boolean isWbAppInstalled(){
		// Uses the activity captured by the constructor.
		return WbSdk.isWbInstall(mActivity);
	}
}
