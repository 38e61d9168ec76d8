package com.qihoo.socialize.handler;

import android.content.Context;

import com.qihoo.socialize.Platform;
import com.qihoo.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the sign-in handler class registered for each platform and creates each handler once,
 * when first asked for.
 */
public class HandlerManager {
    private final Context mContext;
    private final Map<String, String> handlerClasses = new HashMap<>();
    private final Map<String, SocializeAuthHandler> handlers = new HashMap<>();

    public HandlerManager(Context context) {
        mContext = context;
    }

    public synchronized void registerHandler(String platform, String className, boolean autoReplace) {
        if (autoReplace || !handlerClasses.containsKey(platform)) {
            handlerClasses.put(platform, className);
            handlers.remove(platform);
        }
    }

    public synchronized void initAllHandlers() {
        for (String platform : handlerClasses.keySet()) {
            getHandler(platform);
        }
    }

    public synchronized SocializeAuthHandler getHandler(String platform) {
        if (platform == null) {
            return null;
        }
        SocializeAuthHandler handler = handlers.get(platform);
        if (handler == null && handlerClasses.containsKey(platform)) {
            try {
                handler = (SocializeAuthHandler) Class.forName(handlerClasses.get(platform)).newInstance();
                Platform config = PlatformConfig.getPlatform(platform);
                handler.onCreate(mContext, config);
                handlers.put(platform, handler);
            } catch (Exception e) {
                return null;
            }
        }
        return handler;
    }
}
