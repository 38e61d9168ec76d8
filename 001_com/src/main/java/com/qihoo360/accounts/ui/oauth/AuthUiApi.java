/*
 * Keeps, for each login layout name, the list of third-party auth UI ids that layout should show,
 * held in one shared instance. The three default ids are added to six fixed layout names when the
 * instance is created and again on reset. The single-argument register and remove calls apply to
 * all six layouts at once, so each id normally sits in every list. Lookups read these lists
 * directly.
 */
package com.qihoo360.accounts.ui.oauth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 第三方登录ui API接口类，实现涉及第三方登录的统一注册管理
 */
public class AuthUiApi {
    /**
     * Keyed by layout name; a layout's list exists only after its first registration.
     */
    private Map<String, ArrayList<String>> mTotalItems = new HashMap<>();

    private AuthUiApi() {
        defaultInit();
    }

    /**
     * Holder class: INSTANCE is built, running defaultInit, the first time getInstance reaches it.
     */
    private static class SingletonInstance {
        private static final AuthUiApi INSTANCE = new AuthUiApi();
    }

    public static AuthUiApi getInstance() {
        return AuthUiApi.SingletonInstance.INSTANCE;
    }

    private void defaultInit() {
        registerItem("weixin");
        registerItem("qq");
        registerItem("Sina");
    }

    public void registerItem(String uiId) {
        //无论哪个login_view，现在都只会根据激活的AuthType，而求得对应的授权UI内容，目前激活的AuthType必须在所有UI面展现
        registerItem("qihoo_account_login_view", uiId);
        registerItem("qihoo_account_sms_phone_login_view", uiId);
        registerItem("qihoo_account_phone_pwd_login_view", uiId);
        registerItem("qihoo_account_umc_cm_login_view", uiId);
        registerItem("qihoo_account_umc_ct_login_view", uiId);
        registerItem("qihoo_account_umc_cu_login_view", uiId);
    }

    public void registerItem(String layoutName, String uiId) {
        ArrayList<String> itemList = mTotalItems.get(layoutName);
        if (itemList == null) {
            itemList = new ArrayList<>();
            mTotalItems.put(layoutName, itemList);
        }

        // ArrayList keeps duplicates, so registering the same id twice lists it twice in that
        // layout.
        itemList.add(uiId);
    }

    public void removeItem(String uiId) {
        removeItem("qihoo_account_login_view", uiId);
        removeItem("qihoo_account_sms_phone_login_view", uiId);
        removeItem("qihoo_account_phone_pwd_login_view", uiId);
        removeItem("qihoo_account_umc_cm_login_view", uiId);
        removeItem("qihoo_account_umc_ct_login_view", uiId);
        removeItem("qihoo_account_umc_cu_login_view", uiId);
    }

    public void removeItem(String layoutName, String uiId) {
        ArrayList<String> itemList = mTotalItems.get(layoutName);
        if (itemList != null) {
            // ArrayList.remove(Object) drops only the first matching entry, so an id registered
            // twice stays listed once.
            itemList.remove(uiId);
        }
    }

    public void reset() {
        removeAll();
        // Clearing first keeps the default ids from being appended a second time.
        defaultInit();
    }

    public void removeAll() {
        mTotalItems.clear();
    }

    public ArrayList<String> getItems(String layoutName) {
        // Returns the live list rather than a copy, or null for a layout never registered or after
        // removeAll.
        return mTotalItems.get(layoutName);
    }

    public boolean hasAuthItem(String uiId) {
        // 所有item都一样
        Set<Map.Entry<String, ArrayList<String>>> entries = mTotalItems.entrySet();
        Iterator<Map.Entry<String, ArrayList<String>>> iterator = entries.iterator();
        // Only one entry is checked, whichever the HashMap yields first; this answers for every
        // layout only while each id has been added through registerItem(uiId). An empty map gives
        // false.
        if (iterator.hasNext()) {
            Map.Entry<String, ArrayList<String>> itemList = iterator.next();
            return itemList.getValue().contains(uiId);
        }

        return false;
    }
}
