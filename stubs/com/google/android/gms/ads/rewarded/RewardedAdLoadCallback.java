// Stand-in for the Google Mobile Ads SDK, not the SDK: there is no ad server, so every load delivers an ad.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/**
 * Unlike the SDK's class, this stub extends no AdLoadCallback base.
 */
public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
