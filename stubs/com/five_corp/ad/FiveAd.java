/*
 * Stand-in for the Five ad SDK (an ad service, not rebuilt here): starting it only keeps its config.
 */
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
  /** The config the SDK was started with, or null while it is not started. */
  public static FiveAdConfig config;

  /** Starts the SDK. */
  public static void initialize(Context context, FiveAdConfig config) {
    FiveAd.config = config;
  }
}
