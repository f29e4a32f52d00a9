/*
 * Stand-in for the Five ad SDK's config (an ad service, not rebuilt here).
 */
package com.five_corp.ad;

import java.util.EnumSet;

public class FiveAdConfig {
  public final String appId;
  /** The ad formats to use. */
  public EnumSet<FiveAdFormat> formats;
  /** Test mode. */
  public boolean isTest;

  public FiveAdConfig(String appId) {
    this.appId = appId;
  }
}
