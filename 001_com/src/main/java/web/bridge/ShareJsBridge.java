/*
 * Gives a WebView page clipboard copy, native sharing of an image or a web page, and a flow that
 * saves a bundled QR image to the gallery and then opens a scanner. Both share methods block the
 * calling bridge thread on Glide's Future until the bitmap loads, and any load or share failure
 * shows a toast instead of sharing. The QR flow works only when the context is a BaseActivity,
 * because it needs that activity's permission request, and it runs on the WebView's UI thread when
 * a WebView is available.
 */
package web.bridge;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

import app.common.AppUtils;
import app.image.ShareHelper;

import java.util.concurrent.Future;

public class ShareJsBridge {

    public interface WebViewProvider {
        WebView getWebView();
    }

    private Context context;
    private WebViewProvider webViewProvider;

    public ShareJsBridge(Context context, WebViewProvider webViewProvider) {
        this.context = context;
        this.webViewProvider = webViewProvider;
    }

	@JavascriptInterface
	public boolean copyText(String text) {
		try {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// 将文本复制到剪贴板
			if (clipboard != null) {
				ClipData clip = ClipData.newPlainText("sweeper", text);
				clipboard.setPrimaryClip(clip);
			}
			Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_LONG).show();
			return true;

		} catch (Exception e) {
			Toast.makeText(context, "复制到剪贴板时出错: " + e, Toast.LENGTH_LONG).show();
		}

		return false;
	}

	@JavascriptInterface
	public void openWeChatQrScanner() {
		// 打开微信的二维码扫描界面
		if (context instanceof BaseActivity) {
			final BaseActivity activity = (BaseActivity) context;

			WebView webView = webViewProvider != null ? webViewProvider.getWebView() : null;
			if (webView != null) {
				webView.post(new Runnable() {
					public void run() {
						saveQrImageWithPermission(activity);
					}
				});
			} else {
				saveQrImageWithPermission(activity);
			}

		}
	}

	@JavascriptInterface
	public void shareImage(int channelId, String title, String desc, String imageUrl) {
		Log.e("SweeperJsInterface", "shareImage(shareType=" + channelId + ", title=" + title + ", desc=" + desc + ", imageUrl=" + imageUrl + ")");

		// 获得图像
		Future<Bitmap> future = Glide.with(context).asBitmap().load(imageUrl).submit();
		try {
			Bitmap bitmap = future.get();
			ShareHelper.shareBitmap(context, channelId, title, bitmap);

		} catch (Exception ignored) {
			ToastUtils2.show(context, "获取分享图片失败!", Toast.LENGTH_LONG);
		}
	}

	@JavascriptInterface
	public void shareWebpage(int channelId, String title, String desc, String url, String img) {
		Log.e("SweeperJsInterface", "shareWebpage(shareType=" + channelId + ", title=" + title + ", desc=" + desc + ", webpageUrl=" + url + ", thumbUrl=" + img + ")");

		// 获得略缩图
		Future<Bitmap> future = Glide.with(context).asBitmap().load(img).submit();
		try {
			Bitmap thumb = future.get();
			ShareHelper.shareWebpageWithBitmap(context, channelId, title, desc, url, thumb);

		} catch (Exception ignored) {
			ToastUtils2.show(context, "获取分享缩略图失败!", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * The scanner opens only if storage permission is granted and the image was saved; denial just
	 * logs.
	 */
	private void saveQrImageWithPermission(BaseActivity activity) {
		BaseActivity.PermissionCallback callback = new BaseActivity.PermissionCallback() {

			@Override
			public void onGranted() {
				// 保存到相册
				Bitmap bmp = AppUtils.loadAssetBitmap(context, "icon_official_accounts.png");
				Log.e("SweeperJsInterface", "getImageFromAssetsFile()");
				if (AppUtils.saveBitmapToDcim(context, bmp)) {
					Log.e("SweeperJsInterface", "saveImageToGallery() ok");
					AppUtils.openWechatScanner(context);
					Log.e("SweeperJsInterface", "openWechatScanner()");
				}
			}

			@Override
			public void onDenied() {
				Log.e("SweeperJsInterface", "noPermission()");
			}
		};

		activity.performCodeWithPermission(context.getString(R.string.request_permission_storage_download_img_tips), callback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}
