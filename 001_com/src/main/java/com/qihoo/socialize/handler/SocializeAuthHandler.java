package com.qihoo.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;

/**
 * Runs one platform's sign-in; HandlerManager creates it by class name.
 */
public abstract class SocializeAuthHandler {
    protected Context mContext;
    protected Platform mPlatform;

    public void onCreate(Context context, Platform platform) {
        mContext = context;
        mPlatform = platform;
    }

    public abstract void authorize(Activity activity, AuthListener listener);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {
    }
}
