// Stand-in for Google Mobile Ads / Play services (com.google.android.gms, not served here); see the class comment.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for Google Mobile Ads' reward listener (the SDK is not served here); the stand-in never
 * pays a reward, so nothing calls it.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
