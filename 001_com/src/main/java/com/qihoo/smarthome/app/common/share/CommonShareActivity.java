/*
 * Shows a transparent screen that performs one share described by the launching Intent, then
 * closes. onCreate reads a "sharetype" channel code and a Parcelable ShareContent, builds the
 * WeChat and Weibo helpers, and shareByType picks the channel. For Weibo, shareWeibo builds the
 * message from the content's own type code. The Weibo outcome comes back through onActivityResult
 * into the WbShareCallback methods. The screen closes on its second onResume, or at once when the
 * chosen client is not installed.
 */
package com.qihoo.smarthome.app.common.share;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.Toast;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sharesdk.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import app.sweeper.Logger;
import share.weibo.WeiboShareHelper;

public class CommonShareActivity extends BaseActivity implements WbShareCallback {
    /**
     * Channel code from the "sharetype" extra: 0 and 1 go to WeChat, 4 to Weibo. It is separate
     * from ShareContent.getType().
     */
    private int shareType;
    /**
     * Caption from the "text" extra, used only when Weibo shares type-5 image bytes.
     */
    private String text;
    private ShareContent shareContent;
    /**
     * Lets onResume tell the resume right after onCreate apart from the one that follows the
     * user's return from the sharing app.
     */
    private boolean firstResume = true;

    private WeiboShareHelper weiboApi;

    private WxShareHelper shareHelper;

    /**
     * Any other channel code shares nothing and does not call finish(), so the screen stays open.
     */
    private void shareByType() {
        switch (shareType) {
            case 0:
                if (WxShareHelper.isWeChatInstalled(this)) {
                    shareHelper.share(shareContent, 0);
                } else {
                    ToastUtils2.showText(this, "未安装微信客户端", Toast.LENGTH_SHORT);
                    finish();
                }
                break;
            case 1:
                if (WxShareHelper.isWeChatInstalled(this)) {
                    shareHelper.share(shareContent, 1);
                } else {
                    ToastUtils2.showText(this, "未安装微信客户端", Toast.LENGTH_SHORT);
                    finish();
                }
                break;
            case 4:
                if (weiboApi.isWeiboInstalled()) {
                    shareWeibo();
                } else {
                    ToastUtils2.showText(this, "未安装新浪微博客户端", Toast.LENGTH_SHORT);
                    finish();
                }
                break;
        }
    }

    private void initShareHelpers() {
        shareHelper = WxShareHelper.getInstance(this);
        weiboApi = new WeiboShareHelper(this);
    }

    /**
     * Codes 4 (ShareContentVideo) and 6 (ShareContentMiniProgram) have no case, so Weibo sends
     * nothing for them.
     */
    private void shareWeibo() {

        WeiboMultiMessage message = null;
        switch (shareContent.getType()) {
            case 1:
                message = new WeiboMultiMessage();
                message.textObject = WeiboShareHelper.createTextObject(shareContent.getText());
                weiboApi.share(message);
                break;
            case 2:
                message = new WeiboMultiMessage();
                message.imageObject = WeiboShareHelper.createImageObject(shareContent.getThumbnail());
                weiboApi.share(message);
                break;
            // For a ShareContentWebpage this passes, in order, the page URL (its getDescription),
            // the title, the description (its getText) twice, and the thumbnail bytes.
            case 3:
                message = new WeiboMultiMessage();
                message.mediaObject = WeiboShareHelper.createWebpageObject(shareContent.getDescription(), shareContent
                        .getTitle(),
                    shareContent.getText(), shareContent.getText(), shareContent.getImageData());
                weiboApi.share(message);
                break;
            // A null or empty byte array skips the share entirely. The caption comes from the
            // activity's "text" extra, not from the content.
            case 5:
                byte[] bytes = shareContent.getImageData();
                if (bytes != null && bytes.length > 0) {
                    message = new WeiboMultiMessage();
                    message.imageObject = WeiboShareHelper.createImageObject(BitmapFactory.decodeByteArray(bytes, 0, bytes
                        .length));
                    message.textObject = WeiboShareHelper.createTextObject(text);
                    weiboApi.share(message);
                }
                break;
        }
    }

    /**
     * weiboApi is assigned in initShareHelpers, which onCreate calls only when share content is
     * present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // doResultIntent delivers the Weibo outcome to this activity's WbShareCallback methods.
        weiboApi.getShareHandler().doResultIntent(data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent_layout);
        //根据 Intent 携带的分享内容和分享类型进行分享
        Intent intent = getIntent();
        if (intent != null) {
            // Any exception during setup is swallowed and leaves the screen in whatever state it
            // reached. A null Intent likewise does nothing.
            try {
                // Both extras are required. A "sharecontent" that is not a ShareContent leaves
                // shareContent null, so no helpers are built and nothing is shared.
                if (intent.hasExtra("sharecontent") && intent.hasExtra("sharetype")) {
                    shareType = intent.getIntExtra("sharetype", 0);
                    text = intent.getStringExtra("text");
                    Parcelable parcelable = intent.getParcelableExtra("sharecontent");
                    if (parcelable instanceof ShareContent) {
                        shareContent = (ShareContent) parcelable;
                    }
                    if (shareContent != null) {
                        initShareHelpers();
                        shareByType();
                    }
                } else if (intent.hasExtra("_weibo_resp_errcode")) {
                    // 微博分享请求回调
                    onNewIntent(intent);
                } else {
                    finish();
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 第一次 onResume 时不处理，之后再回到该页面时关闭该activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            // None of the Weibo callbacks call finish(), so this second resume is what closes the
            // screen after a share.
            finish();
        }
    }


    @Override
    public void onComplete() {
        Logger.debug("onWbShareSuccess()");
        // Only success is broadcast, with "from" set to "webo" and "result" to "ok". Cancel and
        // error only show a toast.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("com.qihoo.smarthome.share.result.ACTION");
        intent.putExtra("from", "webo");
        intent.putExtra("result", "ok");
        localBroadcastManager.sendBroadcast(intent);
        ToastUtils2.showText(this, "微博发送成功", Toast.LENGTH_SHORT);
    }

    @Override
    public void onCancel() {
        Logger.debug("onWbShareCancel()");
        ToastUtils2.showText(this, "取消微博发送", Toast.LENGTH_SHORT);
    }

    @Override
    public void onError(UiError error) {
        Logger.debug("onWbShareFail()");
        ToastUtils2.showText(this, "微博发送失败", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
