package com.qihoo.sdk.qhadsdk.splash;

import com.qihoo.news.zt.base.l.ZtInitListener;

/**
 * Stateless listener; the private constructor makes INSTANCE the only instance.
 */
public final class ZtInitListenerSingleton implements ZtInitListener {
    private ZtInitListenerSingleton() {
    }

    public static final ZtInitListenerSingleton INSTANCE = new ZtInitListenerSingleton();
}
