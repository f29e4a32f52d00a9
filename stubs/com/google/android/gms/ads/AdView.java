/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's view. */
public class AdView extends View {
  private AdSize adSize;
  private String adUnitId;
  private AdListener adListener = new AdListener() {};
  private boolean paused;

  public AdView(Context context) {
    super(context);
  }

  public AdSize getAdSize() {
    return adSize;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /** The listener that is set when the answer comes hears it. */
  public void loadAd(AdRequest request) {
    MobileAds.answerLoad(adUnitId, () -> adListener.onAdLoaded(), error -> adListener.onAdFailedToLoad(error));
  }

  public void pause() {
    paused = true;
  }

  public void resume() {
    paused = false;
  }

  public boolean isPaused() {
    return paused;
  }

  /** A player's tap: the ad opens, and the player comes back. */
  @Override
  public boolean performClick() {
    boolean handled = super.performClick();
    adListener.onAdClicked();
    adListener.onAdOpened();
    adListener.onAdClosed();
    return handled;
  }
}
