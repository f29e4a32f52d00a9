/*
 * Drives AdmobConductor under Robolectric the way the game would, with its native callbacks
 * replaced by ShadowAdmobConductor, which records each callback as a line in received. Each test
 * starts AppActivity, calls the conductor's static entry points, and then runs the main looper so
 * that the SDK's delayed answers arrive. It then checks the recorded lines, the cached ad objects
 * and the banner views. Tests wait either with await, which polls for one line, or with
 * Game.settle, which runs for a fixed span. Both are bounded, so a missing answer fails the test
 * instead of hanging it.
 */
package org.cocos2dx.cpp;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.five_corp.ad.FiveAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.natives.ShadowAdmobConductor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.cocos2dx.natives.ShadowAdmobConductor.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmobConductorTest {
  /**
   * Holds the ads_config.json that start(five, ads) writes; JUnit deletes it after each test.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * AdmobConductor is a singleton that keeps its activity for the life of the process, and the
   * sandbox outlives a test: each test clears both, so that its AppActivity starts a fresh one.
   */
  @Before
  public void newProcess() {
    ReflectionHelpers.setStaticField(AdmobConductor.class, "instance", null);
    AdmobConductor.activity = null;
    // FiveAd.config is how a test tells that the Five SDK was started, so
    // emptyFiveSectionSkipsTheFiveSdk needs it null beforehand.
    FiveAd.config = null;
    // received is static and shared by every test, so without this, count and await would match
    // lines from earlier tests.
    received.clear();
    // A folder left set by start(five, ads) would otherwise make the next test read that test's
    // config instead of the app's assets.
    System.clearProperty(ShadowAdmobConductor.RESOURCES);
  }

  /**
   * setup() drives the activity through create, start and resume, so AppActivity.onCreate has run
   * when this returns.
   */
  static AppActivity start() {
    return Robolectric.buildActivity(AppActivity.class).setup().get();
  }

  /** Starts with a config of the test's own, given to the game's resource loader. */
  AppActivity start(String five, String ads) throws IOException {
    // The caller's text becomes the bodies of the ads and Five objects, so start("", "") gives a
    // config with no ads and an empty Five section.
    Files.writeString(folder.getRoot().toPath().resolve("ads_config.json"), "{\"android\": {\"AdMob\": {"
        + "\"test\": false, \"testdevice\": \"\", \"ads\": {" + ads + "}}, \"Five\": {" + five + "}}}");
    // Set before start, so anything that reads resources during onCreate already sees this folder.
    System.setProperty(ShadowAdmobConductor.RESOURCES, folder.getRoot().getPath());
    return start();
  }

  /** Starts with the shipped config, auto-cache off, and caches the named ads. */
  static void cached(String... names) throws InterruptedException {
    start();
    // Turned off before launch so that launchAdmob loads nothing and each name below is cached on
    // its own.
    AdmobConductor.setAutoCache(false);
    AdmobConductor.launchAdmob();
    for (String name : names) {
      AdmobConductor.cache(name);
      // Waits for each load in turn, so the next cache call starts only after the previous ad has
      // answered.
      await("adViewDidReceiveAd " + name);
    }
  }

  /** Lets the ads answer until the game has received the line, for a bounded time. */
  static void await(String line) throws InterruptedException {
    // Allows up to 200 rounds, each moving the main looper 50 ms of simulated time, about 10 s in
    // all. An SDK answer is posted 100 ms ahead, so it arrives within two rounds. The sleep gives
    // threads other than the looper time to run.
    for (int i = 0; i < 200 && !received.contains(line); i++) {
      Thread.sleep(5);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    // Runs whether or not the loop found the line, so a timeout fails with the lines that did
    // arrive.
    assertTrue(line + " in " + received, received.contains(line));
  }

  /**
   * Matches by prefix because lines carry arguments after the name, such as the error text after
   * the ad name.
   */
  static long count(String prefix) {
    return received.stream().filter(line -> line.startsWith(prefix)).count();
  }

  static AdView banner(String name) {
    // getCache returns Object, so a name that holds no banner throws ClassCastException here.
    return (AdView) AdmobConductor.getInstance().getCache(name);
  }

  /**
   * A shown banner must be VISIBLE and resumed; a hidden one must be GONE and paused.
   */
  static void assertShown(boolean shown, AdView banner) {
    assertEquals(shown ? View.VISIBLE : View.GONE, banner.getVisibility());
    assertEquals(!shown, banner.isPaused());
  }

  @Test
  public void startAddsTheLayersStartsTheSdksAndReadsTheVersion() throws Exception {
    AppActivity activity = start();
    AdmobConductor conductor = AdmobConductor.getInstance();
    // The latency reads 100 because the SDK posts its init answer 100 ms ahead, and Robolectric's
    // clock moves only as idleFor advances it.
    await("onInitialComplete com.google.android.gms.ads.MobileAds ready 100");
    assertSame(activity, conductor.adLayer.getContext());
    FrameLayout.LayoutParams bottom = (FrameLayout.LayoutParams) conductor.adLayer_bottom.getLayoutParams();
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottom.gravity);
    assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bottom.width);
    assertTrue(bottom.height > 0);
    assertEquals("000000", FiveAd.config.appId);
    assertTrue(FiveAd.config.isTest);
    assertEquals("1.0", AdmobConductor.sAppVersion);

    // A second start must keep the first activity and conductor and must not initialize the SDK
    // again, as the single onInitialComplete line shows.
    start();
    assertSame(activity, AdmobConductor.activity);
    assertSame(conductor, AdmobConductor.getInstance());
    assertEquals(1, count("onInitialComplete"));
  }

  @Test
  public void emptyFiveSectionSkipsTheFiveSdk() throws Exception {
    start("", "");
    assertNull(FiveAd.config);
  }

  @Test
  public void launchSetsTestDevicesAndCachesEveryAd() throws Exception {
    start();
    AdmobConductor.launchAdmob();
    assertEquals(Arrays.asList("33BE2250B43518CCDA7DE426D04EE231", "B3BF42B376D02D56E4AB22369113D5FF"),
        MobileAds.getRequestConfiguration().getTestDeviceIds());
    for (String name : new String[] {"banner_top", "banner_bottom", "interstitial", "rewarded"}) {
      await("adViewDidReceiveAd " + name);
    }
  }

  @Test
  public void launchWithAutoCacheOffCachesNothing() throws Exception {
    start();
    AdmobConductor.setAutoCache(false);
    AdmobConductor.launchAdmob();
    // Waits for a fixed time, because the test checks that no line arrives, so there is nothing to
    // await.
    Game.settle();
    assertEquals(0, count("adViewDidReceiveAd"));
    assertTrue(AdmobConductor.getInstance().admob_cache.isEmpty());
  }

  @Test
  public void cachePutsBannersInTheirLayersHiddenAndLoadsFullScreenAds() throws Exception {
    cached("banner_top", "banner_bottom", "interstitial");
    AdmobConductor conductor = AdmobConductor.getInstance();
    assertSame(conductor.adLayer, banner("banner_top").getParent());
    assertShown(false, banner("banner_top"));
    assertSame(conductor.adLayer_bottom, banner("banner_bottom").getParent());
    float density = conductor.adLayer.getResources().getDisplayMetrics().density;
    // Expects 50 dp in pixels, truncated by the int cast; at density 2.0 that is 100.
    assertEquals((int) (50 * density), banner("banner_bottom").getLayoutParams().height);
    assertTrue(conductor.getCache("interstitial") instanceof InterstitialAd);
  }

  @Test
  public void bannerOfAnotherAlignmentCachesNothing() throws Exception {
    // An alignment other than top or bottom is expected to leave no cache entry and to produce no
    // adView callback at all.
    start("", "\"middle\": {\"type\": \"banner\", \"id\": \"unit\", \"alignment\": \"center\", \"height\": 50}");
    AdmobConductor.launchAdmob();
    Game.settle();
    assertNull(AdmobConductor.getInstance().getCache("middle"));
    assertEquals(0, count("adView"));
  }

  @Test
  public void failedLoadReportsAndFreesTheNameAndOnlyInterstitialsRetry() throws Exception {
    // Every id is empty, and the SDK answers a load with an empty ad unit id with a load error, so
    // all three loads fail.
    start("", "\"bar\": {\"type\": \"banner\", \"id\": \"\", \"alignment\": \"top\", \"height\": 50},"
        + "\"inter\": {\"type\": \"interstitial\", \"id\": \"\"}, \"video\": {\"type\": \"rewarded_video\", \"id\": \"\"}");
    AdmobConductor.launchAdmob();
    Game.settle();
    assertEquals(1, count("adViewDidFailToReceiveAdWithError bar "));
    assertEquals(1, count("adViewDidFailToReceiveAdWithError video "));
    // Only the interstitial is expected to load again after failing, so its failure line repeats
    // during settle.
    assertTrue(count("adViewDidFailToReceiveAdWithError inter ") > 1);
    assertNull(AdmobConductor.getInstance().getCache("bar"));
    assertNull(AdmobConductor.getInstance().getCache("video"));

    // The failed banner is expected to stay in the top layer after its name leaves the cache, so
    // it is taken from the view tree.
    AdView bar = (AdView) AdmobConductor.getInstance().adLayer.getChildAt(0);
    bar.setAdUnitId("unit");  // the banner's next refresh gets an ad
    // A fresh load on the kept view is expected to report under its old name, with the banner
    // still hidden.
    bar.loadAd(new AdRequest.Builder().build());
    await("adViewDidReceiveAd bar");
    assertShown(false, bar);
  }

  @Test
  public void showHideShowExclusiveAndTapOnBanners() throws Exception {
    cached("banner_bottom");
    // A name that is not cached yet is expected to load first and be shown when its ad arrives.
    AdmobConductor.show("banner_top");
    await("adViewDidReceiveAd banner_top");
    AdView top = banner("banner_top");
    assertShown(true, top);
    // With false, this is expected to bring up banner_bottom, the banner that is not named.
    AdmobConductor.getInstance().showExclusive(false, "banner_top");
    Game.settle();
    assertShown(true, banner("banner_bottom"));
    AdmobConductor.hide("banner_top");
    Game.settle();
    assertShown(false, top);

    // performClick fires clicked, opened and closed in that order, and the test expects the last
    // three lines to follow them.
    top.performClick();
    assertEquals(Arrays.asList("adViewWillDismissScreen banner_top", "adViewWillPresentScreen banner_top",
        "adViewDidDismissScreen banner_top"), received.subList(received.size() - 3, received.size()));
  }

  @Test
  public void latestOfShowAndHideWinsOverARunningLoad() throws Exception {
    // With no names, this leaves the conductor started and launched, with auto-cache off and
    // nothing loaded.
    cached();
    // All of these calls come before any load answers 100 ms later, so the final state must follow
    // the last call: top hidden, bottom shown.
    AdmobConductor.show("banner_top");
    AdmobConductor.hide("banner_top");
    AdmobConductor.cache("banner_bottom");
    AdmobConductor.hide("banner_bottom");
    AdmobConductor.show("banner_bottom");
    await("adViewDidReceiveAd banner_top");
    await("adViewDidReceiveAd banner_bottom");
    assertShown(false, banner("banner_top"));
    assertShown(true, banner("banner_bottom"));
  }

  @Test
  public void showOfALoadedInterstitialShowsItAndLoadsTheNext() throws Exception {
    start();
    AdmobConductor.launchAdmob();
    await("adViewDidReceiveAd interstitial");
    AdmobConductor.show("interstitial");
    await("onAdShowedFullScreen interstitial");
    await("adViewDidDismissScreen interstitial");
    // More than one received line means another interstitial was loaded after the dismissal.
    assertTrue(count("adViewDidReceiveAd interstitial") > 1);
  }

  @Test
  public void interstitialShownTwiceFromTheGameThreadFailsTheSecondTime() throws Exception {
    cached("interstitial");
    // Shows from a thread other than the main one. The second show meets an ad that was already
    // shown, and the SDK's error is expected to reach the game as a load failure.
    Thread game = new Thread(() -> {
      AdmobConductor.show("interstitial");
      AdmobConductor.show("interstitial");
    });
    game.start();
    // The join is bounded, so a call that blocks shows up as a failed await and not as a hung
    // test.
    game.join(5000);
    await("adViewDidFailToReceiveAdWithError interstitial The ad has already been shown.");
    assertEquals(1, count("onAdShowedFullScreen interstitial"));
  }

  @Test
  public void showOfALoadedRewardedAdRewardsAndLoadsTheNext() throws Exception {
    start();
    AdmobConductor.launchAdmob();
    await("adViewDidReceiveAd rewarded");
    AdmobConductor.show("rewarded");
    // The reward amount is the integer 10 passed on as a double; it arrives before the dismissal.
    await("reward rewarded coins 10.0");
    await("adViewDidDismissScreen rewarded");
    // Gives the next rewarded load time to answer before the count.
    Game.settle();
    assertTrue(received.contains("onAdShowedFullScreen rewarded"));
    assertTrue(count("adViewDidReceiveAd rewarded") > 1);
  }

  @Test
  public void fullScreenAdIsLoadedAndShownOnlyOnceItsLoadEnds() throws Exception {
    cached();
    assertFalse(AdmobConductor.isLoaded("interstitial"));
    AdmobConductor.cache("interstitial");
    // A cache call alone is not enough; the ad counts as loaded only once its answer arrives.
    assertFalse(AdmobConductor.isLoaded("interstitial"));
    // A show during the load is expected not to show the ad when it arrives, which the zero
    // onAdShowedFullScreen count checks.
    AdmobConductor.show("interstitial");
    await("adViewDidReceiveAd interstitial");
    assertEquals(0, count("onAdShowedFullScreen"));
    assertTrue(AdmobConductor.isLoaded("interstitial"));
    assertTrue(AdmobConductor.isLoaded("banner_top"));
    assertTrue(AdmobConductor.isAvailable("rewarded"));
  }

  @Test
  public void removeCacheObjectFreesTheNameOfThatAd() throws Exception {
    cached("interstitial");
    AdmobConductor conductor = AdmobConductor.getInstance();
    Object ad = conductor.getCache("interstitial");
    // getNameObject is the reverse lookup of getCache, from an ad object to its name.
    assertEquals("interstitial", conductor.getNameObject(ad));
    conductor.removeCacheObject(ad);
    assertNull(conductor.getCache("interstitial"));
  }
}
