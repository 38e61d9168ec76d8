// Stand-in for the Reaper ad network's splash callbacks (com.fighter.loader.listener).
package com.fighter.loader.listener;

import org.json.JSONObject;

public interface SplashViewListener {
    void onJumpClicked();

    void onSplashAdClick();

    void onSplashAdDismiss();

    void onSplashAdFailed(String reason);

    void onSplashAdPresent();

    void onSplashAdShow();

    void onAdInfo(JSONObject adInfo);
}
