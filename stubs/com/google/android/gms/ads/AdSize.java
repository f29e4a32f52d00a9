/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/** A width and a height in dp. */
public class AdSize {
  /** The width that fills its container. */
  public static final int FULL_WIDTH = -1;

  private final int width;
  private final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidthInPixels(Context context) {
    return Math.round(width * context.getResources().getDisplayMetrics().density);
  }

  public int getHeightInPixels(Context context) {
    return Math.round(height * context.getResources().getDisplayMetrics().density);
  }

  /** A banner anchored at the screen's edge: 15% of the screen's height, from 50 to 90 dp high. */
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int height = Math.round(metrics.heightPixels / metrics.density * 0.15f);
    return new AdSize(width, Math.max(50, Math.min(90, height)));
  }
}
