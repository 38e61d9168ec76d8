/*
 * Lazily created singleton that registers the WeChat API under WECHAT_APP_ID and sends
 * SendMessageToWX requests. shareByWebchat reads the ShareContent's way code and hands off to one
 * private builder for each handled way. Each builder fills a media object, attaches thumbnail
 * bytes, stamps a time-based transaction and uses the caller's shareType as the scene. The getters
 * create ShareContent subclasses for callers to pass back in. shareMiniWX builds its own
 * mini-program message and always targets a chat session.
 */
package com.qihoo.smarthome.app.common.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.ui.widget.SmartToast;
import com.qihoo.smarthome.app.util.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXGameVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WechatShareManager{
	/**
	 * 定义微信分享类型：好友 与 朋友圈
	 */
	public static final int WECHAT_SHARE_TYPE_TALK = 0;
	/**
	 * Both share types are copied unchanged into req.scene by every builder except shareMiniWX.
	 */
	public static final int WECHAT_SHARE_TYPE_FRENDS = 1;
	
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Thumbnails are scaled to a 150x150 square without keeping the aspect ratio, so a 1920x1080
	 * bitmap is stretched into 150x150. The mini-program and game-video paths use their own sizes.
	 */
	private static final int THUMB_SIZE = 150;
	
	/**
	 * Way codes are compared against ShareContent.getShareWay in shareByWebchat.
	 */
	public static final int WECHAT_SHARE_WAY_TEXT = 1;
	public static final int WECHAT_SHARE_WAY_PICTURE = 2;
	public static final int WECHAT_SHARE_WAY_WEBPAGE = 3;
	public static final int WECHAT_SHARE_WAY_VIDEO = 4;
	public static final int WECHAT_SHARE_WAY_BITMAP_DATA = 5;
	public static final int WECHAT_SHARE_WAY_MINI = 6;

	private IWXAPI mWXApi;
	
	/**
	 * These fields only keep the most recently built content; they are never read except as the
	 * return value of the getter that sets them.
	 */
	private ShareContent mShareContentText;
	private ShareContent mShareContentPicture;
	private ShareContent mShareContentWebpag;
	private ShareContent mShareContentVideo;
	
	private static WechatShareManager mInstance;

	private Context mContext;
	
	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static WechatShareManager getInstance(Context context){
		if(mInstance == null) {
            mInstance = new WechatShareManager(context);
        }

		return mInstance;
	}
	
	private WechatShareManager(Context context){
		mContext = context;
		
		initWechatShare(context);
	}
	
	private void initWechatShare(Context context){
		// registerApp runs every time this method runs, even when the API object already exists.
		if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
        }
		mWXApi.registerApp(WECHAT_APP_ID);
	}
	
	/**
	 * 微信分享
	 * @param shareContent 需要分享的内容
	 * @param shareType 分享的类型有：好友 和 朋友圈， 对应WECHAT_SHARE_TYPE_TALK 与 WECHAT_SHARE_TYPE_FRENDS
	 */
	public void shareByWebchat(ShareContent shareContent, int shareType) {
		// A null shareContent throws here. Any way code not listed, including
		// WECHAT_SHARE_WAY_MINI, sends nothing and gives no feedback. WECHAT_SHARE_WAY_VIDEO is
		// routed to the game-video builder.
		switch (shareContent.getShareWay()) {
			case WECHAT_SHARE_WAY_TEXT:
				shareText(shareContent, shareType);
				break;
			case WECHAT_SHARE_WAY_WEBPAGE:
				shareWebPage(shareContent, shareType);
				break;
			case WECHAT_SHARE_WAY_PICTURE:
				sharePicture(shareContent, shareType);
				break;
			case WECHAT_SHARE_WAY_VIDEO:
				shareGameVideoFile(shareContent, shareType);
				break;
			case WECHAT_SHARE_WAY_BITMAP_DATA:
				shareBitmapData(shareContent, shareType);
				break;
		}
	}
	
	/**
	 * Builds new content from the given text on every call. The webpage and video getters
	 * behave the same way.
	 */
	public ShareContent getShareContentText(String text){
		mShareContentText = new ShareContentText(text);
		
		return (ShareContentText)mShareContentText;
	}
	
	/**
	 * Unlike the other getters, this one stores nothing in a field.
	 */
	public ShareContent getShareContentBitmap(Bitmap bitmap){
		ShareContent shareContentPicture = new ShareContentBitmap(bitmap);
		return shareContentPicture;
	}
	
	public ShareContent getShareContentWebpag(String url, String title, String description, Bitmap bitmap){
		mShareContentWebpag = new ShareContentWebpage(url, title, description, bitmap);
		return (ShareContentWebpage)mShareContentWebpag;
	}
	
	public ShareContent getShareContentVideo(String videoPath){
		mShareContentVideo = new ShareContentVideo(videoPath);
		return (ShareContentVideo)mShareContentVideo;
	}
	
	private void shareText(ShareContent shareContent, int shareType){
		String text = shareContent.getContent();
	    // 初始化一个 WXTextObject 对象，填写分享的文本内容
	    WXTextObject textObj = new WXTextObject();
	    textObj.text = text;
	    // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
	    WXMediaMessage msg = new WXMediaMessage();
	    msg.mediaObject = textObj;
	    // The description reuses the shared text.
	    msg.description = text;

	    // 构造一个 Req
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("textshare"); // transaction 字段用于唯一标识一个请求
	    req.message = msg;
	    req.scene = shareType;
	    // 发送数据到微信
	    mWXApi.sendReq(req);	
	}
	
	private void sharePicture(ShareContent shareContent, int shareType) {
		// A copy is made and recycled after scaling only when it is a distinct instance and not
		// the scaled thumbnail itself, which leaves the caller's bitmap usable.
		Bitmap bitmap = Bitmap.createBitmap(shareContent.getBitmap());
		CLog.e("bitmap=" + bitmap);
		// The image object is built before the copy can be recycled below, so it is made from a
		// live bitmap.
		WXImageObject imgObj = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		if (bitmap != shareContent.getBitmap() && thumbBmp != bitmap) {
			bitmap.recycle();
		}
		msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("imgshareappdata");
		req.message = msg;
		req.scene = shareType;
		mWXApi.sendReq(req);
	}

	private void shareBitmapData(ShareContent shareContent, int shareType) {
		byte[] bitmapData = shareContent.getBytes();
		// Null bytes throw at bitmapData.length; bytes that cannot be decoded give a null bitmap.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);

		CLog.e("bitmap=" + bitmap);
		WXImageObject imgObj = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		// The decoded bitmap is owned by this method, so it is recycled whenever it is not the
		// thumbnail itself.
		if (thumbBmp != bitmap) {
			bitmap.recycle();
		}
		msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("imgshareappdata");
		req.message = msg;
		req.scene = shareType;
		mWXApi.sendReq(req);
	}

	/**
	 * The thumbnail comes from the bitmap when there is one, and otherwise from the raw bytes,
	 * used unscaled. When both are null a toast is shown, yet the request is still sent without a
	 * thumbnail.
	 */
	private void shareWebPage(ShareContent shareContent, int shareType){
		WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = shareContent.getURL();
	    WXMediaMessage msg = new WXMediaMessage(webpage);
	    msg.title = shareContent.getTitle();
	    msg.description = shareContent.getContent();
	    Bitmap bmp = shareContent.getBitmap();
	    if(bmp == null ) {
	    	byte[] data = shareContent.getBytes();
	    	if(data == null){
	    		Toast.makeText(mContext, "图片不能为空", Toast.LENGTH_SHORT).show();
	    	} else {
	    		msg.thumbData = data;
	    	}
	    	
	    }else{
	        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	        // This recycles the caller's bitmap itself, unless it is the scaled thumbnail, so the
	        // caller must not draw it again afterwards.
	        if (thumbBmp != bmp) {
	        	bmp.recycle();
	        }
	        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);	
	    }
	    
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("webpage");
	    req.message = msg;
	    req.scene = shareType;
	    mWXApi.sendReq(req);
	}
	
	private void shareVideo(ShareContent shareContent, int shareType){
		WXVideoObject video = new WXVideoObject();  
		// The video URL is read through getURL, and the launcher icon, not a frame of the video,
		// serves as the thumbnail.
		video.videoUrl = shareContent.getURL(); 
	    WXMediaMessage msg = new WXMediaMessage(video);
	    msg.title = shareContent.getTitle();
	    msg.description = shareContent.getContent();
	    // 使用应用图标作为缩略图
	    Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
	    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	    bmp.recycle();
	    msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("video");
	    req.message = msg;
	    req.scene = shareType;
	    mWXApi.sendReq(req);
	}
	
	private void shareVideoFile(ShareContent shareContent, int shareType){
		WXVideoFileObject videoFile = new WXVideoFileObject();
		// This builder reads the file path through getURL, whereas the game-video builder reads it
		// through getContent.
		videoFile.filePath = shareContent.getURL();
		
		// When the SDK's checkArgs rejects the object, a long toast is shown and no request is
		// sent.
		if(videoFile.checkArgs()){
			WXMediaMessage msg = new WXMediaMessage(videoFile);
	        msg.title = shareContent.getTitle();
	        msg.description = shareContent.getContent();
	        
	        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
		    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		    bmp.recycle();
		    msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
		    
		    SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("video");
	        req.message = msg;
		    req.scene = shareType;
		    // 调用api接口发送数据到微信
		    mWXApi.sendReq(req);
		}else{
			SmartToast.showToast(mContext, "分享的视频文件无法读取或太大", Toast.LENGTH_LONG);
		}
	}
	
	private void shareGameVideoFile(ShareContent shareContent, int shareType){
	    // 初始化一个WXGameVideoFileObject，填写本地视频路径
	    WXGameVideoFileObject webpage = new WXGameVideoFileObject();
	    // The local file path is read through getContent here.
	    String videoFilePath = shareContent.getContent();
	    webpage.filePath = videoFilePath;

	    if (webpage.checkArgs()) {
	        // 构造 WXMediaMessage 并附上视频对象
	        WXMediaMessage msg = new WXMediaMessage();
	        // The thumbnail is extracted from the video file itself at 150x150, while the title
	        // and description are fixed literals.
	        msg.setThumbImage(Utils.extractThumbNail(videoFilePath, 150, 150, true));
	        msg.title = "this is title";
	        msg.description = "this is description";
	        msg.mediaObject = webpage;

	        // 构造一个Req
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("appdata"); // transaction字段用于唯一标识一个请求
	        req.message = msg;
	        req.scene = shareType;
	        // 调用api接口，发送数据到微信
	        mWXApi.sendReq(req);
	    } else {
	    	SmartToast.showToast(mContext, "分享的视频文件无法读取或太大", Toast.LENGTH_LONG);
	    }
	}
	
	/**
	 * 分享小程序到微信
	 * @param title  标题
	 * @param description 描述
	 * @param path  小程序页面路径
	 * @param webpageUrl 网页地址
	 */
	public boolean shareMiniWX(String title,String description,String path,String webpageUrl) {
		// Unlike the ShareContent paths, this sends to a chat session whatever the caller wants
		// and returns sendReq's result. Its 200x200 thumbnail comes from a drawable icon.
		CLog.e("shareMiniWX(title=" + title + ", desc=" + description  + ", path=" + path + ", webpageUrl=" + webpageUrl + ")");
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.miniprogramType = 2;
		miniProgramObj.webpageUrl = webpageUrl;
		//微信小程序原始id
		miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
		//小程序页面路径
		miniProgramObj.path = path;
		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_weixin);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 200, 200, true);
		thumb.recycle();
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title; //小程序消息title
		msg.description = description; //小程序消息desc
		msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("mini");
		req.scene = SendMessageToWX.Req.WXSceneSession;//分享到会话
		req.message = msg;
		return mWXApi.sendReq(req);
	}
	
	private String buildTransaction(String type){
		// The tag is the type prefix followed by the current millisecond count, so at 1234 ms
		// "video" gives "video1234". A null type gives just "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Walks every installed package, queried with flags 0, looking for the exact name
	 * "com.tencent.mm"; a null list counts as not installed.
	 */
	public static boolean isWebchatAvaliable(Context context){
		List<PackageInfo> infoList = context.getPackageManager()
		  .getInstalledPackages(0);
		
		if(infoList != null){		
			for(int i = 0; i < infoList.size(); i++){
				String pn = infoList.get(i).packageName;
				if(pn.equals("com.tencent.mm")){
				 return true;
				}
			}
		}
		return false;
	}
}
