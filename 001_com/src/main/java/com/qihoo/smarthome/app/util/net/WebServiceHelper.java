/*
 * Caches one Retrofit service proxy per interface, created from the current RetrofitHelper
 * instance on first request and reused until clean empties the cache.
 */
package com.qihoo.smarthome.app.util.net;

import java.util.concurrent.ConcurrentHashMap;

public class WebServiceHelper {

    private ConcurrentHashMap<Class, Object> mWebServiceMapping;

    private WebServiceHelper() {
        mWebServiceMapping = new ConcurrentHashMap<>();
    }

    public static class WebServiceHelperHolder {
        public static WebServiceHelper INSTANCE = new WebServiceHelper();
    }

    /**
     * If two threads miss at once, both create a proxy; putIfAbsent keeps the first in the map,
     * while the other thread returns its own copy.
     */
    public <T> T getWebservice(Class<T> webservice) {
        if (mWebServiceMapping.containsKey(webservice)) {
            return (T) mWebServiceMapping.get(webservice);
        } else {
            Object service = RetrofitHelper.RetrofitHelperHolder.Instance.getRxRetrofit().create(webservice);
            mWebServiceMapping.putIfAbsent(webservice, service);
            return (T) service;
        }
    }

    public void clean() {
        mWebServiceMapping.clear();
    }

}
