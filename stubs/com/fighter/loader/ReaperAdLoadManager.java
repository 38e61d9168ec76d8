// Stand-in for the Reaper ad network's load manager: no ad is ever served, so each splash request
// ends in onSplashAdFailed and each interstitial request in onFailed.
package com.fighter.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.fighter.loader.adspace.ReaperAdSpace;
import com.fighter.loader.adspace.ReaperSplashAdSpace;
import com.fighter.loader.listener.InteractionExpressAdListener;
import com.fighter.loader.listener.SplashViewListener;

public class ReaperAdLoadManager {
    public void reportPV(String positionId) {
    }

    public void loadSplashAd(ReaperSplashAdSpace adSpace, Activity activity, ViewGroup container, SplashViewListener listener) {
        if (listener != null) {
            listener.onSplashAdFailed("no ad");
        }
    }

    public void loadInteractionAd(ReaperAdSpace adSpace, Activity activity, InteractionExpressAdListener listener) {
        if (listener != null) {
            listener.onFailed(adSpace.getPositionId(), "no ad");
        }
    }
}
