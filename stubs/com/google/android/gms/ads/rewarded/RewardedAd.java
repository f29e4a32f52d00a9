/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
  /** The reward that the ad unit is set to give on the ad service. */
  private final RewardItem reward = new RewardItem("coins", 10);

  public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
    RewardedAd ad = new RewardedAd();
    MobileAds.answerLoad(adUnitId, () -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
  }

  public void show(Activity activity, OnUserEarnedRewardListener listener) {
    present(() -> listener.onUserEarnedReward(reward));
  }
}
