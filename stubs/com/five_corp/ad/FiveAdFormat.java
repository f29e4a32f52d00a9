/*
 * Stand-in for the Five ad SDK's ad formats (an ad service, not rebuilt here).
 */
package com.five_corp.ad;

public enum FiveAdFormat {
  CUSTOM_LAYOUT, VIDEO_REWARD, INTERSTITIAL_PORTRAIT
}
