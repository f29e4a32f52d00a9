/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads;

/** What interstitial and rewarded ads share: an ad shows once, and later the player closes it. */
public abstract class FullScreenAd {
  private FullScreenContentCallback callback = new FullScreenContentCallback() {};
  private boolean shown;

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.callback = callback;
  }

  /** Shows the ad; the reward, if any, comes before the player closes it. */
  protected void present(Runnable reward) {
    if (shown) {
      callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown.", MobileAds.DOMAIN));
      return;
    }
    shown = true;
    callback.onAdShowedFullScreenContent();
    MobileAds.later(() -> {
      if (reward != null) reward.run();
      callback.onAdDismissedFullScreenContent();
    });
  }
}
