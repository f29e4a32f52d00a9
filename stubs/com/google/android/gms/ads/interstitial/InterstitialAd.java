/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd extends FullScreenAd {
  public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    InterstitialAd ad = new InterstitialAd();
    MobileAds.answerLoad(adUnitId, () -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
  }

  public void show(Activity activity) {
    present(null);
  }
}
