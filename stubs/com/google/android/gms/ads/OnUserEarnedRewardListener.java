// Stand-in for the Google Mobile Ads SDK, not the SDK: there is no ad server, so every load delivers an ad.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
