/*
 * Dispatches messages sent by client processes through the service's Messenger. Message 0
 * registers and message 1 unregisters a PushTerm in PushTermManager, built from the appId,
 * packageName and registerId strings in the message Bundle. Register also stores the sender's
 * replyTo Messenger as the channel back to that client, and may update the shared product name.
 */
package com.qihoo.pushsdk.remote;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.term.PushTerm;
import com.qihoo.pushsdk.term.PushTermManager;
import com.qihoo.pushsdk.utils.LogUtils;

public class TermHandler extends Handler {
	private static final String TAG = "TermHandler";
	public static final int MSG_CLIENT_REGISTER = 0;
	public static final int MSG_CLIENT_UNREGISTER = 1;
	
	private final PushTermManager mPushTermManager;

	public TermHandler(PushTermManager pushTermManager) 
	{
		mPushTermManager = pushTermManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CLIENT_REGISTER: {
			onRegister(msg);
			break;
		}
		case MSG_CLIENT_UNREGISTER: {
			onUnRegister(msg);
			break;
		}
		default:
			super.handleMessage(msg);
		}
	}

	private void onRegister(Message msg) 
	{
		// Message.getData creates an empty Bundle when none was set, so absent keys produce null
		// strings rather than a missing bundle.
		Bundle data = msg.getData();
		if (data != null) 
		{
            // Set before reading the Parcelable below so StackConfig can be unparcelled with this
            // process's class loader.
            msg.getData().setClassLoader(getClass().getClassLoader()); 
            String strPkg = data.getString("packageName");
            String strAppId = data.getString("appId");
            String strRegId = data.getString("registerId");
            
            StackConfig stackConfig = (StackConfig)data.getParcelable("StackConfig");
            // Only a non-empty product name is copied into the shared config; every other field of
            // the sent StackConfig is ignored.
            if (stackConfig != null && !TextUtils.isEmpty(stackConfig.getProductName())) {
                StackConfig.getInstance().setProductName(stackConfig.getProductName());
            }
            
			LogUtils.d(TAG, String.format("onRegister packagename:%s,appId:%s,registerId:%s", strPkg, strAppId, strRegId));
			// Lookup is by appId only, so re-registering the same appId replaces the package,
			// registerId and replyTo rather than adding a second term.
			PushTerm pushTerm = mPushTermManager.getPushTerm(strAppId);
			if(pushTerm != null)
			{
				//该term已经注册信息存在, 用新的参数替换旧的term;
				mPushTermManager.removePushTerm(pushTerm);
				pushTerm = new PushTerm(strAppId, strPkg, strRegId, msg.replyTo);
				// A missing replyTo is only logged; the term is still added.
				if(msg.replyTo == null)
				{
					LogUtils.e(TAG, "msg.replyTo == null");
				}
				mPushTermManager.addPushTerm(pushTerm);
			}
			else
			{
				pushTerm = new PushTerm(strAppId, strPkg, strRegId, msg.replyTo);
				if(msg.replyTo == null)
				{
					LogUtils.e(TAG, "msg.replyTo == null");
				}
				mPushTermManager.addPushTerm(pushTerm);
			}
		} else {
			LogUtils.e(TAG, "onRegister data == null!!!");
		}
	}

	private void onUnRegister(Message msg) {
		LogUtils.e(TAG, "onUnRegister");
		Bundle data = msg.getData();
		if (data != null) 
		{
			String strPkg = data.getString("packageName");
			String strAppId = data.getString("appId");
            String strRegId = data.getString("registerId");

			// Built from the same three strings but with no reply Messenger, purely to identify
			// the term to remove.
			PushTerm pushTerm = new PushTerm(strAppId, strPkg, strRegId);

			mPushTermManager.removePushTerm(pushTerm);
		} else {
			LogUtils.e(TAG, "onUnRegister data == null!!!");
		}
	}
}
