// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.p;

/** The app's keys for the account service (source, sign and crypt keys), and its languages. */
public class ClientAuthKey {
    public static String AppLanguage = "";
    public static String DeviceLanguage = java.util.Locale.getDefault().getLanguage();

    private static ClientAuthKey instance;

    private final String from;
    private final String signKey;
    private final String cryptKey;
    private IParamsExtension paramsExtension;

    public ClientAuthKey(String from, String signKey, String cryptKey) {
        this.from = from;
        this.signKey = signKey;
        this.cryptKey = cryptKey;
        synchronized (ClientAuthKey.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    /** The first key the app made, or an empty one until it makes one. */
    public static synchronized ClientAuthKey getInstance() {
        if (instance == null) {
            instance = new ClientAuthKey("", "", "");
        }
        return instance;
    }

    public static void setQucLanguage(String language) {
        AppLanguage = language;
    }

    /** Failures of the account pages would go to the account service's error log; here the log. */
    public static void reportException(int code, String message, Exception e) {
        android.util.Log.e("ClientAuthKey", "exception " + code + ": " + message, e);
    }

    public String getFrom() {
        return from;
    }

    public IParamsExtension getParamsExtension() {
        return paramsExtension;
    }

    public void setParamsExtension(IParamsExtension paramsExtension) {
        this.paramsExtension = paramsExtension;
    }
}
