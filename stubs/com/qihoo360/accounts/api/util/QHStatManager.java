// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.util;

import java.util.Map;

/** The account pages' usage statistics; nothing is reported from here. */
public class QHStatManager {
    private static final QHStatManager instance = new QHStatManager();

    public static QHStatManager getInstance() {
        return instance;
    }

    public void onEvent(String event) {
    }

    public void onEvent(String event, Map<String, String> args) {
    }

    public void onPageStart(String page) {
    }

    public void onPageEnd(String page) {
    }
}
