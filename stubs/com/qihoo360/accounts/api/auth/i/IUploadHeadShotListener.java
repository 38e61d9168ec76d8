// Stand-in for the account (sign-in) service's client library, which no registry serves.
package com.qihoo360.accounts.api.auth.i;

/** The outcome of an avatar upload; success hands back the account's new Q and T cookies. */
public interface IUploadHeadShotListener {
    void onUploadError(int errorType, int errorCode, String errorMessage);

    void onUploadSuccess(String url, String q, String t);
}
