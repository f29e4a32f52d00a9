/*
 * Shows the wrapped interstitial over the conductor's activity; showInterstitialAd() posts it to
 * the UI thread.
 */
package org.cocos2dx.cpp;

import com.google.android.gms.ads.interstitial.InterstitialAd;

class InterstitialShowTask implements Runnable {
  final AdmobConductor conductor;
  final InterstitialAd ad;
  InterstitialShowTask(AdmobConductor conductor, InterstitialAd ad) {
    this.conductor = conductor;
    this.ad = ad;
  }
  @Override
  public void run() {
    ad.show(conductor.activity);
  }
}
