/*
 * Holds the event IDs that callers pass as statId to Rtick.addStat or Rtick.addStatNumber. Each ID
 * is a fixed numeric string, and the constant names group them by screen: main page, personal
 * center, sharing, help and update, and splash ads. No other members are declared, so the class
 * serves only as a table of these IDs.
 */
package com.qihoo.smarthome.app.features.rtick;

public class Stat {
    public static final String START_UP_APP = "2041";

    /**
     * These IDs are strings, not ints, so the leading zeros in "0004" and "0005" are sent exactly
     * as written.
     */
    public static final String MAIN_ADD_DEVICE = "0004";
    public static final String MAIN_ENTER_MYCENTER = "0005";

    public static final String MYCENTER_ENTER_PERSONAL_DETAIL = "2000";
    public static final String MAKE_SUER_CHANGE_SEX = "2001";
    public static final String MAKE_SUER_CHANGE_BIRTHDAY = "2002";
    public static final String ENTER_MESSAAGE_CENTER = "2003";

    /**
     * Sharing, help, about and update events continue in the same 2xxx series as the
     * personal-center IDs.
     */
    public static final String ENTER_SHARE_MANAGE_CENTER = "2005";
    public static final String MAKE_SURE_PHONE_SHARE = "2006";
    public static final String MAKE_SUER_QR_SHARE = "2007";
    public static final String RECIVED_SHARE_SUCCESS = "2008";
    public static final String ENTER_SWEEPER_QR = "2009";
    public static final String ENTER_USER_LEADER = "2010";
    public static final String ENTER_USER_COMMON_PROBLEM = "2011";
    public static final String ENTER_ABOUT_ME = "2012";
    public static final String CHECK_APP_UPDATE = "2013";
    public static final String ENTER_FUNCTION_INTRODUCE = "2014";

    //广告
    public static final String SPLASH_AD_CLICK = "2019";
}
