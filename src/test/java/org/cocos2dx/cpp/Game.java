package org.cocos2dx.cpp;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: does the game's part under Robolectric. It starts AppActivity as Android
 * does, then makes the calls that the game's C++ makes through JNI, given in -Dcalls, and lets the
 * ads answer after each. The README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Game {
  @Test
  public void start() throws InterruptedException {
    Robolectric.buildActivity(AppActivity.class).setup();
    settle();
    for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
      if (call.isEmpty()) continue;
      String[] words = call.split(":", 2);
      String name = words.length > 1 ? words[1] : "";
      switch (words[0]) {
        case "launchAdmob": AdmobConductor.launchAdmob(); break;
        case "setAutoCache": AdmobConductor.setAutoCache(Boolean.parseBoolean(name)); break;
        case "cache": AdmobConductor.cache(name); break;
        case "show": AdmobConductor.show(name); break;
        case "hide": AdmobConductor.hide(name); break;
        case "showExclusive": AdmobConductor.getInstance().showExclusive(false, name); break;
        case "isLoaded": System.out.println("isLoaded " + name + " " + AdmobConductor.isLoaded(name)); break;
        case "isAvailable": System.out.println("isAvailable " + name + " " + AdmobConductor.isAvailable(name)); break;
        case "removeCacheObject": AdmobConductor.getInstance().removeCacheObject(AdmobConductor.getInstance().getCache(name)); break;
        case "tap": ((View) AdmobConductor.getInstance().getCache(name)).performClick(); break;
        default: throw new IllegalArgumentException("no such call: " + call);
      }
      settle();
    }
  }

  /** Lets the cache threads and the UI thread run for a bounded time, long enough for the ads' answers. */
  static void settle() throws InterruptedException {
    for (int i = 0; i < 10; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }
}
