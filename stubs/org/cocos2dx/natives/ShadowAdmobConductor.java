/*
 * Stand-in for the game's C++ side (not rebuilt here): a Robolectric shadow that takes the place of
 * AdmobConductor's native methods. Each callback prints one line, its name and then its arguments,
 * and keeps it in received.
 */
package org.cocos2dx.natives;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AdmobConductor;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdmobConductor.class)
public class ShadowAdmobConductor {
  /** The folder that GetResourceDataString reads from in place of the app's assets, when it is set. */
  public static final String RESOURCES = "resources";
  /** The lines of the callbacks the game received, in order. */
  public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

  private static void receive(Object... words) {
    StringBuilder line = new StringBuilder();
    for (Object word : words) line.append(line.length() == 0 ? "" : " ").append(word);
    System.out.println(line);
    received.add(line.toString());
  }

  /** The text of a resource file. */
  @Implementation
  protected static String GetResourceDataString(String file) {
    String folder = System.getProperty(RESOURCES);
    try {
      if (folder != null) return new String(Files.readAllBytes(Paths.get(folder, file)), StandardCharsets.UTF_8);
      try (InputStream in = Cocos2dxActivity.getContext().getAssets().open(file)) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Implementation
  protected static void adViewDidReceiveAd(String name) {
    receive("adViewDidReceiveAd", name);
  }

  @Implementation
  protected static void adViewDidFailToReceiveAdWithError(String name, String error) {
    receive("adViewDidFailToReceiveAdWithError", name, error);
  }

  @Implementation
  protected static void adViewWillPresentScreen(String name) {
    receive("adViewWillPresentScreen", name);
  }

  @Implementation
  protected static void adViewWillDismissScreen(String name) {
    receive("adViewWillDismissScreen", name);
  }

  @Implementation
  protected static void adViewDidDismissScreen(String name) {
    receive("adViewDidDismissScreen", name);
  }

  @Implementation
  protected static void onAdShowedFullScreen(String name) {
    receive("onAdShowedFullScreen", name);
  }

  @Implementation
  protected static void onInitialComplete(String adapter, String status, String latency) {
    receive("onInitialComplete", adapter, status, latency);
  }

  @Implementation
  protected static void reward(String name, String type, double amount) {
    receive("reward", name, type, amount);
  }
}
