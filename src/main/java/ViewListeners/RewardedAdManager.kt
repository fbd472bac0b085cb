/*
 * Loads a rewarded ad, holds it until shown, and reports on dismissal whether the user earned the
 * reward. showAd() needs a held ad. Dismissal or a show failure drops the ad, so each loaded ad is
 * shown at most once and a fresh loadAd() is needed afterwards. The reward flag is set through the
 * companion's onUserEarnedReward during showing.
 */
package ViewListeners

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdManager(private val _listener: RewardedAdListener, private val _unitId: String) {
    private var rewardedAd: RewardedAd? = null
    /**
     * Reset by each showAd() and read once the ad is dismissed.
     */
    private var rewardEarned: Boolean = false

    private fun onRewardEarned(item: RewardItem) {
        rewardEarned = true
    }

    fun loadAd(context: Context) {
        val adRequest = AdRequest.Builder().build()
        try {
            RewardedAd.load(context, _unitId, adRequest, object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    rewardedAd = null
                    _listener.onAdFailedToLoad(loadAdError)
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    this@RewardedAdManager.rewardedAd = rewardedAd
                    _listener.onAdLoaded(rewardedAd)
                }
            })
        } catch (exception: Exception) {
            // Synchronous load exceptions are reported with an empty message.
            _listener.onAdError("", exception)
        }
    }

    fun showAd(activity: Activity) {
        rewardEarned = false
        // The !! throws if no ad is loaded or the last one was already shown.
        rewardedAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                rewardedAd = null
                _listener.onRewardStatus(rewardEarned)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // On this path the ad is dropped and no reward status is reported.
                rewardedAd = null
            }

            override fun onAdShowedFullScreenContent() {
            }
        })
        rewardedAd!!.show(activity, RewardListener(this))
    }

    companion object {
        @JvmStatic
        fun onUserEarnedReward(owner: RewardedAdManager, item: RewardItem) = owner.onRewardEarned(item)
    }

    interface RewardedAdListener {
        fun onAdError(message: CharSequence, exception: Exception)
        fun onAdFailedToLoad(loadAdError: LoadAdError)
        fun onAdLoaded(rewardedAd: RewardedAd)
        fun onRewardStatus(earned: Boolean)
    }
}
