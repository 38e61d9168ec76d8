// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.model;

/** An image captcha: its session id (sc) and the image bytes. */
public class CaptchaData {
    public String sc;
    public byte[] bytes;
}
