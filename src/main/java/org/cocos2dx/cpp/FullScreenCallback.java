package org.cocos2dx.cpp;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Removes the cached ad when it is shown or fails to show, so cache() can start the next load right
 * away when autoCache is on. Dismissal keeps the entry, which is by then that next load.
 */
class FullScreenCallback extends FullScreenContentCallback {
  final AdmobConductor conductor;
  final String adName;
	FullScreenCallback(AdmobConductor conductor, String adName) {
    this.conductor = conductor;
    this.adName = adName;
  }
	@Override
  public void onAdFailedToShowFullScreenContent(AdError adError) {
    Log.d("AdContentCallback", "onAdFailedToShowFullScreenContent" );
    conductor.removeCacheName(adName);
    AdmobConductor.adViewDidFailToReceiveAdWithError(adName, adError.getMessage());
    if(conductor.autoCache) conductor.cache(adName);
  }
  @Override
  public void onAdShowedFullScreenContent() {
    Log.d("AdContentCallback", "onAdShowedFullScreenContent" );
    conductor.removeCacheName(adName);
    AdmobConductor.onAdShowedFullScreen(adName);
    if(conductor.autoCache) conductor.cache(adName);
  }
  @Override
  public void onAdDismissedFullScreenContent() {
    Log.d("AdContentCallback", "onAdDismissedFullScreenContent" );
    AdmobConductor.adViewDidDismissScreen(adName);
    if(conductor.autoCache) conductor.cache(adName);
  }
}
