/*
 * Hands out QHAdManager instances: getAdManager makes a new one on every call, while getInstance
 * lazily creates one shared instance and then reuses it, without using its context argument.
 */
package com.qihoo.sdk.qhadsdk.core;

import android.content.Context;

import com.qihoo.sdk.qhadsdk.QHAdManager;

public class QHAdManagerFactory {
    private static QHADManagerIml qhadManagerIml;
    /**
     * 创建sdk入口管理入口
     * @return 获取管理入口
     */

    public static QHAdManager getAdManager(){
        return new QHADManagerIml();
    }


    public static  QHAdManager getInstance(Context context){
        if (qhadManagerIml==null){
            qhadManagerIml=new QHADManagerIml();
        }
        return qhadManagerIml;
    }


}
