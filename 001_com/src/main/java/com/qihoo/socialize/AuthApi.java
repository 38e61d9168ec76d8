/*
 * Keeps one shared object that sends third-party sign-in requests to per-platform handlers held by
 * a HandlerManager. oauthVerify records the current platform and wraps the caller's listener in a
 * ProxyAuthListener, then asks that platform's handler to authorize. The hosting activity must
 * forward onActivityResult and onStop here so that the same handler and listener receive them.
 * Only one sign-in is tracked at a time: starting another one, or calling finish, destroys the
 * previous handler and drops its listener. registCustomAuthPlatform adds a platform by registering
 * both its Platform config and its handler class name.
 */
package com.qihoo.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.socialize.handler.HandlerManager;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo.socialize.tools.ProxyAuthListener;

/**
 * 第三方授权的统一调用接口
 */
public class AuthApi {

    private HandlerManager mHandlerManager;
    private String mCurrentPlatform = null;
    private Context mContext;
    private AuthListener mCurrentListener = null;

    private static AuthApi mInstance = null;

    private AuthApi(Context context) {
        // Only the application context is kept, so the shared instance never holds on to an
        // Activity.
        mContext = context.getApplicationContext();
        mHandlerManager = new HandlerManager(mContext);
    }

    public static synchronized AuthApi get(Context context) {
        // A new instance is also built when the cached one has no HandlerManager, and synchronized
        // stops two callers from creating separate instances.
        if (mInstance == null || mInstance.mHandlerManager == null) {
            mInstance = new AuthApi(context);
        }
        return mInstance;
    }

    public void registerHandlers() {
        if (null != mHandlerManager)
            mHandlerManager.initAllHandlers();
    }

    /**
     * 注册第三方平台的授权Handler
     *
     * @param platformName       授权平台名称，例如
     *                           {@link com.qihoo.socialize.google.Google}、
     *                           {@link com.qihoo.socialize.facebook.Facebook}的NAME
     * @param platform           平台参数
     * @param loginHandlerClassName 对应的LoginHandler类名
     */
    public void registCustomAuthPlatform(String platformName, Platform platform, String loginHandlerClassName) {
        registCustomAuthPlatform(platformName, platform, loginHandlerClassName, true);
    }

    /**
     * 注册授权
     *
     * @param platformName       授权平台名称，例如
     *                           {@link com.qihoo.socialize.google.Google}、
     *                           {@link com.qihoo.socialize.facebook.Facebook}的NAME
     * @param platform           平台参数
     * @param loginHandlerClassName 对应的LoginHandler类名
     * @param autoReplace        是否替换已注册的同名授权处理类
     */
    public void registCustomAuthPlatform(String platformName, Platform platform, String loginHandlerClassName, boolean autoReplace) {
        // The platform config is stored before its handler is registered under the same name, and
        // getHandler later looks handlers up by that name.
        PlatformConfig.addCustomePlatform(platformName, platform, false);
        mHandlerManager.registerHandler(platformName, loginHandlerClassName, autoReplace);
    }

    /**
     * oauth验证
     *
     * @param activity 活动
     * @param platform 平台
     * @param listener 授权监听器
     */
    public void oauthVerify(Activity activity, String platform, AuthListener listener) {
        // Destroys the handler of any earlier sign-in first, so a previous flow's listener never
        // receives this flow's results.
        clearCurrentPlatform();
        mCurrentPlatform = platform;
        mCurrentListener = new ProxyAuthListener(this, listener);
        SocializeAuthHandler handler = getHandler(platform);
        if (handler == null) {
            // When no handler is registered for the name, the caller gets onError with type 3 and
            // codes 30000/35002, and no authorization starts.
            mCurrentListener.onError(platform
                    , 3, new SocializeException(30000, 35002, platform + " not be configed."));
            return;
        }
        handler.authorize(activity, mCurrentListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the result to the handler of the platform last passed to oauthVerify, and nothing
        // is forwarded if no handler is found.
        SocializeAuthHandler handler = getHandler(mCurrentPlatform);
        if (handler != null)
            handler.onActivityResult(requestCode, resultCode, data);
    }

    public void onStop() {
        // Relays only while a sign-in is tracked, because finish and clearCurrentPlatform null the
        // listener.
        if (null != mCurrentListener) mCurrentListener.onStop(mCurrentPlatform);
    }

    public void finish() {
        clearCurrentPlatform();
    }

    public SocializeAuthHandler getHandler(String platform) {
        // Returns null when there is no manager, and callers treat that the same as an
        // unregistered platform.
        return mHandlerManager != null ? mHandlerManager.getHandler(platform) : null;
    }

    public void clearCurrentPlatform() {
        if (mCurrentPlatform != null) {
            SocializeAuthHandler handler = getHandler(mCurrentPlatform);
            if (handler != null) {
                // A failure in destroy is printed and swallowed, so the platform and listener
                // below are still cleared.
                try {
                    handler.destroy();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        mCurrentPlatform = null;
        mCurrentListener = null;
    }
}
