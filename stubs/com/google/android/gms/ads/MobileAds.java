/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class MobileAds {
  static final String DOMAIN = "com.google.android.gms.ads";
  /** How long the ad service takes to answer. */
  static final long ANSWER_MILLIS = 100;
  private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

  /** Reports the one adapter here, ready, with the time it took. */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    final long start = SystemClock.uptimeMillis();
    later(() -> {
      Map<String, AdapterStatus> adapters = new HashMap<>();
      int latency = (int) (SystemClock.uptimeMillis() - start);
      adapters.put(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY, latency));
      listener.onInitializationComplete(new InitializationStatus(adapters));
    });
  }

  public static RequestConfiguration getRequestConfiguration() {
    return requestConfiguration;
  }

  public static void setRequestConfiguration(RequestConfiguration configuration) {
    requestConfiguration = configuration;
  }

  /** Answers a load later: loaded for an ad unit id, failed for an empty one. */
  public static void answerLoad(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
    later(() -> {
      if (adUnitId == null || adUnitId.isEmpty()) {
        failed.accept(new LoadAdError(1, "Invalid request: the ad unit id is empty.", DOMAIN));
      } else {
        loaded.run();
      }
    });
  }

  /** Runs an answer on the main looper after a while, as one from the network would come. */
  public static void later(Runnable answer) {
    new Handler(Looper.getMainLooper()).postDelayed(answer, ANSWER_MILLIS);
  }
}
