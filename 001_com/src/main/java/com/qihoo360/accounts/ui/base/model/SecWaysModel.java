package com.qihoo360.accounts.ui.base.model;

import java.io.Serializable;

/** An account's security contacts: its sign-in email, security email and security phone. */
public class SecWaysModel implements Serializable {
    public String mLoginEmail;
    public String mSecEmail;
    public SecMobile mSecMobile;

    /** A security phone: its zone (such as "+86") and number. */
    public static class SecMobile implements Serializable {
        public String mZone;
        public String mNumber;
    }
}
