package com.qihoo360.accounts.ui.base.adapter.sms;

/** Which flow an SMS or email code page serves; the pages pass it on in their arguments. */
public enum SmsVerifyTag {
    LOGIN,
    REGISTER,
    FINDPWD,
    COMPLETE_INFO
}
