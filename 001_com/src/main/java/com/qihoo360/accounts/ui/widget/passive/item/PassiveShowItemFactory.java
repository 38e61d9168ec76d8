/*
 * Maps platform name strings to AuthProvider classes and builds a new provider instance on each
 * lookup, through one lazily created shared factory. Each default key matches the getName() value
 * of its class, such as "qq" for QqPassiveShowItem. Callers may add or replace entries, clear
 * them, or restore the defaults; create() returns null for an unknown key or a failed
 * instantiation.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import auth.AuthProvider;

import java.util.HashMap;
import java.util.Map;

public class PassiveShowItemFactory {

    private Map<String, Class<? extends AuthProvider>> mAllItems;

    private PassiveShowItemFactory() {
        defaultInit();
    }

    private void defaultInit() {
        if (null == mAllItems) {
            mAllItems = new HashMap<String, Class<? extends AuthProvider>>();
        }
        mAllItems.put("SMS", PhonePassiveShowItem.class);
        mAllItems.put("qq", QqPassiveShowItem.class);
        mAllItems.put("Sina", SinaWeiboPassiveShowItem.class);
        mAllItems.put("weixin", WeChatPassiveShowItem.class);
        mAllItems.put("PhonePwd", PhonePwdPassiveShowItem.class);
        mAllItems.put("default_360", QihooAccountPassiveShowItem.class);
    }

    public static PassiveShowItemFactory getInstance() {
        return PassiveShowItemFactoryHolder.mFactory;
    }
    
    public void add(String platformName, Class<? extends AuthProvider> cls) {
        mAllItems.put(platformName, cls);
    }

    public void reset() {
        // Clears first so entries added through add() are dropped rather than kept beside the
        // restored defaults.
        removeAll();
        defaultInit();
    }

    public void removeAll() {
        mAllItems.clear();
    }

    public AuthProvider create(String platformName) {
        try {
            Class<? extends AuthProvider> shareClass = mAllItems.get(platformName);
            
            if (null == shareClass) {
                return null;
            }
            // Needs an accessible no-arg constructor; any exception is swallowed and gives null,
            // the same as an unknown key.
            return shareClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static class PassiveShowItemFactoryHolder {
        public static final PassiveShowItemFactory mFactory = new PassiveShowItemFactory();
    }

}
