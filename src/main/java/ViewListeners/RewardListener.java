/*
 * Relays the reward item granted when a user earns a rewarded-ad reward to the static
 * RewardedAdManager.onUserEarnedReward, along with the manager passed to the constructor.
 */
package ViewListeners;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardListener implements OnUserEarnedRewardListener {
    public final RewardedAdManager owner;

    public RewardListener(RewardedAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        RewardedAdManager.onUserEarnedReward(this.owner, rewardItem);
    }
}
