// Stand-in for the China Mobile one-tap sign-in SDK, which no registry serves.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/** The SDK's answer: a JSON object whose "resultCode" is "103000" on success. */
public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
