// Stand-in for the Reaper ad network's loaded interstitial (com.fighter.loader.listener).
package com.fighter.loader.listener;

import android.app.Activity;

public interface InteractionExpressAdCallBack {
    void render();

    void showInteractionExpressAd(Activity activity);

    void destroy();
}
