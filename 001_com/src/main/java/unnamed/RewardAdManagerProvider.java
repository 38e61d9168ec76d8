package unnamed;

import android.app.Application;
import android.app.Activity;

import com.qihoo.sdk.qhadsdk.reward.config.QHRewardCoreDataInterface;
import com.qihoo.sdk.qhadsdk.reward.listener.QHRewardListener;

/**
 * Hands QHRewardManager the reward-video manager of the news ad network. That network is an ad
 * service this build does not reach (see the news ad stand-ins in stubs/), so its manager answers
 * every load with "no ad".
 */
public class RewardAdManagerProvider {

    public static RewardSdkBase getRewardAdManager() {
        return new ZtRewardAdManager();
    }

    static class ZtRewardAdManager extends RewardSdkBase<String> {
        private QHRewardListener listener;

        @Override
        public void init(Application application, QHRewardCoreDataInterface config) {
        }

        @Override
        public String createRewardData(Activity activity, String sid, QHRewardListener listener) {
            if (listener != null) {
                this.listener = listener;
            }
            if (this.listener != null) {
                this.listener.onAdFailed(-1, "no ad");
            }
            return sid;
        }

        @Override
        public void release(String rewardData) {
        }

        @Override
        public void setListener(QHRewardListener listener) {
            this.listener = listener;
        }

        @Override
        public String getSdkTag() {
            return "ZT";
        }
    }
}
