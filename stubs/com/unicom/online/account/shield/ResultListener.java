// Stand-in for the China Unicom one-tap sign-in SDK, which no registry serves.
package com.unicom.online.account.shield;

/** The SDK's answer as JSON text: "resultCode" "100" on success, with "resultData". */
public interface ResultListener {
    void onResult(String result);
}
