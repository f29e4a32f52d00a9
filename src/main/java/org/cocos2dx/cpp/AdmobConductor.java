/*
 * Shows AdMob banner, interstitial and rewarded ads for the Cocos2d-x app, driven by JSON read
 * from ads_config.json through native code, and reports ad events back through native callbacks.
 * init() must run first: it parses the "android" section, adds the two overlay layouts and starts
 * the SDKs; launchAdmob() then selects the "AdMob" section and, with autoCache on, loads each
 * configured ad on its own thread. admob_cache maps each ad name to its AdView, its loaded
 * full-screen ad, or the name string as a placeholder while a load runs, and cache() loads nothing
 * for a name that has an entry. banner_status holds each banner's wanted visibility, which the
 * UI-thread toggles read when they run, so the most recent show or hide decides.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobConductor {
  /**
   * Shared instance, created lazily by getInstance(); it holds the layouts, config and caches that
   * the static entry points use.
   */
  @SuppressLint("StaticFieldLeak")
  private static AdmobConductor instance;
  /**
   * Full-screen RelativeLayout added in init(); top-aligned banners are added to it.
   */
  public RelativeLayout adLayer = null;
  /**
   * Overlay anchored bottom-centre and sized to the adaptive banner in init(); bottom-aligned
   * banners are added to it.
   */
  public FrameLayout adLayer_bottom = null;
  private float screenWidth = 0.0f;
  private float screenHeight = 0.0f;
  /**
   * Set by getAdSize() on its first call; 0 means not yet computed.
   */
  private float heightRatio = 0.0f;
  /**
   * Display size in pixels, captured once in init(); getAdSize() divides heightPixels by the ad
   * layer height.
   */
  public int widthPixels = 0;
  public int heightPixels = 0;
  /**
   * Static, so it outlives the instance and marks init() as done; the UI-thread posts go through
   * it.
   */
  public static AppActivity activity;
  /**
   * When true, ad events call cache() again so the next ad is loading before it is needed; set it
   * with setAutoCache() before launchAdmob() for it to affect the startup loads.
   */
  boolean autoCache = true;
  /**
   * The "android" section of ads_config.json, set by init().
   */
  JsonObject mediator_object;
  /**
   * The "AdMob" section; null until launchAdmob() assigns it, while getType(), cache() and show()
   * dereference it.
   */
  JsonObject admob_object;
  /**
   * Ad name to AdView, loaded InterstitialAd or RewardedAd, or the name String as a placeholder
   * while a load runs; guarded by synchronizing on the map itself.
   */
  Map<String,Object> admob_cache = new HashMap<String,Object>();
  /**
   * Banner name to wanted visibility; a name never set reads as hidden.
   */
  Map<String,Boolean> banner_status = new HashMap<String,Boolean>();
/**
 * Version name read in init(), or "unknown" when the package lookup fails.
 */
public static String sAppVersion = "";

  /**
   * Declared native, so these are implemented through JNI on the native side, which receives ad
   * events keyed by the configured ad name.
   */
  public static native void adViewDidReceiveAd(String name);
  public static native void adViewDidFailToReceiveAdWithError(String name, String error);
  public static native void adViewWillPresentScreen(String name);
  public static native void adViewWillDismissScreen(String name);
  public static native void adViewDidDismissScreen(String name);
  public static native void onAdShowedFullScreen(String name);
  /**
   * Receives comma-separated parallel lists built in init(), one position per mediation adapter.
   */
  public static native void onInitialComplete(String adapter, String status, String latency);
  /**
   * Returns the text of a bundled resource file; init() parses its result as JSON.
   */
  public static native String GetResourceDataString(String file);
  /**
   * Forwards the reward type and amount that the SDK reports for a rewarded ad.
   */
  public static native void reward(String name, String type, double amount);
  public static native float getScreenWidth();
  public static native float getScreenHeight();

  private static int nend_ad_count = 0;

  private AdSize adSize;

  // Creates the ad for the given name unless it is already cached
  public static synchronized void cache(final String adName) {
    // Static synchronized, so calls from the launch threads and from ad callbacks run one at a
    // time.
    try {
      // Throws if adName has no object under "ads", or if launchAdmob() has not yet set
      // admob_object, before anything is created.
      JsonObject targetOBJ = getInstance().admob_object.get("ads").getAsJsonObject().get(adName).getAsJsonObject();
      String type = getInstance().getType(adName);
      // Any entry stops a new load: a banner's AdView, a loaded ad, or the name string placed
      // while a load runs.
      if(getInstance().getCache(adName)==null) {
        boolean test = getInstance().admob_object.get("test").getAsBoolean();
        getInstance().admob_object.get("testdevice").getAsString();
        String unit_id = targetOBJ.get("id").getAsString();
        if(type.compareTo("banner")==0) {
          String align_mode = targetOBJ.get("alignment").getAsString();
          int height = targetOBJ.get("height").getAsInt();
          // Test mode uses a fixed test unit id instead of the configured one.
          String banner_id = test ? "ca-app-pub-3940256099942544/6300978111" : unit_id;
          // An alignment other than "top" or "bottom" creates no view and leaves the cache empty
          // for this name.
          if(align_mode.compareTo("top")==0) {
            // hide is the inverse of the current show flag: when show() set it true first, the
            // banner comes up visible; on an autoCache startup load the flag is unset, so the
            // banner is created hidden.
            Object adView = getInstance().genBannerId(adName, banner_id, height, true, !getInstance().isShowStatus(adName));
            // The AdView is cached at once, before its load finishes, so a later call does not
            // create a second view.
            getInstance().addCacheName(adName, adView);
          }else if(align_mode.compareTo("bottom")==0) {
            Object adView = getInstance().genBannerId(adName, banner_id, height, false, !getInstance().isShowStatus(adName));
            getInstance().addCacheName(adName, adView);
          }
        }else if(type.compareTo("interstitial")==0) {
          // Interstitial and rewarded loads run on the UI thread and report back only through
          // callbacks; false means the ad is cached without being shown.
          getInstance().genInterstitialAdId(unit_id, adName, false);
        }else if(type.compareTo("rewarded_video")==0) {
          getInstance().genRewardedAdId(unit_id, adName, false);
        }
      }
    }catch(Exception e) {
      throw e;
    }
  }

  /**
   * Computes the ratio of screen height to ad layer height once, on first use. For example, 1920
   * px over a 960 px layer gives 2.0, so a height of 50 becomes 100. The layer must be laid out
   * first, or its height is 0.
   */
  private AdSize getAdSize(int height) {
    if (heightRatio==0.0f) {
      heightRatio = (float) heightPixels / adLayer.getHeight();
    }
    return new AdSize(AdSize.FULL_WIDTH, (int) (height*heightRatio));
  }

  /**
   * Returns an anchored adaptive banner size for the full display width in dp, e.g. 1080 px at
   * density 2.625 gives 411 dp; the SDK chooses the height for the current orientation.
   */
  private AdSize getAdaptiveBannerAdSize() {
    // Determine the screen width to use for the ad width.
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    int adWidthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;
    int adWidth = (int) (adWidthPixels / density);

    // Get adaptive ad size and return for setting on the ad view.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
  }



  /**
   * Lazily creates the shared instance; creation is not synchronized.
   */
  public static AdmobConductor getInstance() {
    if(instance == null) instance = new AdmobConductor();
    return instance;
  }

  /**
   * Builds a default AdRequest with no extras; a build failure is logged and rethrown.
   */
  final AdRequest getRequestAtAdapter(final String AdapterName) {
    try {

      AdRequest adRequest = new AdRequest.Builder().build();
      return adRequest;
    }catch(Exception e) {
      Log.d("getRequestAtAdapter", e.getMessage() );
      throw e;
    }
  }
  /**
   * Only banners are hidden: the flag is cleared first and the UI-thread task reads it when it
   * runs, so a show() that comes after this still leaves the banner visible in whichever order the
   * two tasks run.
   */
  public static void hide(final String name) {

    final String type = getInstance().getType(name);
    final Object cache = getInstance().getCache(name);
    if(type.compareTo("banner")==0) {
      getInstance().setShowStatus(name, false);
      // Needs a cached entry for the name; the class is compared exactly, so only an AdView entry
      // is toggled.
      if(AdView.class==cache.getClass()) {
        final AdView adView = (AdView)cache;
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if(getInstance().isShowStatus(name)) {
              adView.resume();
              adView.setVisibility(View.VISIBLE);
            }else{
              // pause() and resume() are paired with the visibility change, so a hidden banner is
              // also paused.
              adView.pause();
              adView.setVisibility(View.GONE);
            }
          }
        });
      }
    }else if(type.compareTo("interstitial")==0) {
      // full-screen ads have nothing to hide
    }else if(type.compareTo("rewarded_video")==0) {



    }
  }

  public static boolean isAvailable(final String name) {

    return true;
  }

  /**
   * A banner name always reports loaded. A full-screen entry counts only when it is the loaded ad
   * object: a placeholder String fails the cast and the catch returns false, no entry gives null
   * and false, and an unknown name throws in getType() and also returns false.
   */
  public static boolean isLoaded(String name) {
    try {
      boolean ret = false;
      Object cache = getInstance().getCache(name);
      String type = getInstance().getType(name);
      if(type.compareTo("banner")==0) {
        ret = true;
      }else if(type.compareTo("interstitial")==0) {
        InterstitialAd admob = (InterstitialAd) cache;
        if(admob!=null) ret = true;
      }else if(type.compareTo("rewarded_video")==0) {
        RewardedAd admob = (RewardedAd) cache;
        if(admob!=null) ret = true;
      }
      return ret;
    }catch(Exception e) {
      return false;
    }
  }

  /**
   * Reads under the banner_status lock; a name never set returns false.
   */
  private boolean isShowStatus(String name) {
    boolean ret = false;
    synchronized (banner_status) {
      Object stt = banner_status.get(name);
      if(stt!=null) ret = (boolean)stt;
    }
    return ret;
  }

  /**
   * Needs init() first for mediator_object; any exception, such as a missing "AdMob" section, is
   * printed and the rest of the setup is skipped.
   */
  public static void launchAdmob() {
    JsonObject mediator_object;
    JsonObject admob_object;

    GetResourceDataString("ads_config.json");

    try {
      mediator_object = getInstance().mediator_object;
      admob_object = mediator_object.get("AdMob").getAsJsonObject();
      // In test mode the comma-separated "testdevice" ids plus one fixed id are registered before
      // the startup loads begin, e.g. "a,b" yields three ids.
      if(admob_object.get("test").getAsBoolean()) {
        String testdevice = admob_object.get("testdevice").getAsString();
        String[] ret = testdevice.split(",");
        List<String> testDevices = new ArrayList<>();
        testDevices.addAll(Arrays.asList(ret));
        testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();
        MobileAds.setRequestConfiguration(configuration);
      }

      // Assigned only after the test configuration, so cache(), getType() and show() fail until
      // this line has run.
      getInstance().admob_object = admob_object;
      if(getInstance().autoCache) {
        // キャッシュ用に生成
        JsonObject ads = admob_object.get("ads").getAsJsonObject();
        Iterator<Map.Entry<String, JsonElement>> ads_itr = ads.entrySet().iterator();
        while(ads_itr.hasNext ()){
          Map.Entry<String, JsonElement> entry = ads_itr.next();
          final String adName = entry.getKey();
          // One thread per configured ad; cache() is synchronized, so these run one after another,
          // while the full-screen loads are posted to the UI thread.
          new Thread(new Runnable() {@Override public void run() { cache(adName); }}).start();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Affects only later loads and event handlers; launchAdmob() reads it once for the startup
   * loads.
   */
  public static void setAutoCache(boolean auto) {
    getInstance().autoCache = auto;
  }
  /**
   * Writes under the same lock that isShowStatus() reads.
   */
  private void setShowStatus(String name, boolean stt) {
    synchronized (banner_status) {
      banner_status.put(name, stt);
    }
  }
  /**
   * Shows a banner by setting its flag and posting a visibility toggle, or shows a cached
   * full-screen ad; the config lookups below throw for an unknown name or a missing "id".
   */
  public static void show(final String adName) {
    try {

      JsonObject ads_object;
      JsonObject targetOBJ;
      JsonElement id_object;
      String type = getInstance().getType(adName);
      Object cache = getInstance().getCache(adName);
      ads_object = getInstance().admob_object.get("ads").getAsJsonObject();
      targetOBJ = ads_object.get(adName).getAsJsonObject();
      id_object = targetOBJ.get("id");
      final String unit_id = id_object.getAsString();

      if(type.compareTo("banner")==0) {

        if(cache==null) {  // キャッシュにない場合（初回表示）
          getInstance().setShowStatus(adName, true);
          // cache() runs synchronously here and genBannerId() caches the AdView before returning,
          // so the getCache() below finds it unless the alignment was neither top nor bottom.
          getInstance().cache(adName);
          // キャッシュに入ったバナーを取得
          Object adView = getInstance().getCache(adName);
          if(adView instanceof AdView) {
            if(adView!=null) {
              // The flag is read again on the UI thread, so a hide() that comes before this task
              // runs still wins.
              activity.runOnUiThread(new Runnable() { @Override public void run() {
                if(getInstance().isShowStatus(adName)) {
                  ((AdView)adView).resume();
                  ((AdView)adView).setVisibility(View.VISIBLE);
                }else{
                  ((AdView)adView).pause();
                  ((AdView)adView).setVisibility(View.GONE);
                }

              }
              });
            }
          }
        }else{  // キャッシュにある場合（2回目以降の表示）
          // A banner whose load failed was removed from the cache, so it takes the first-show path
          // above and gets a new AdView.
          final Object admob = cache;
          if(admob instanceof AdView) {
            final AdView adView = (AdView)admob;
            getInstance().setShowStatus(adName, true);
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if(getInstance().isShowStatus(adName)) {
                  adView.resume();
                  adView.setVisibility(View.VISIBLE);
                }else{
                  adView.pause();
                  adView.setVisibility(View.GONE);
                }
              }
            });
          }
        }

      }else if(type.compareTo("interstitial")==0) {
        // Only a loaded InterstitialAd is shown here; with a placeholder or no entry, instanceof
        // is false and nothing happens, the same condition that isLoaded() reports.
        if (cache instanceof InterstitialAd) {
          InterstitialAd admob = (InterstitialAd)cache;
          if(admob!=null) {    // キャッシュにあった場合
            getInstance().showInterstitialAd(adName, admob);
          }else{   // キャッシュにない場合
            getInstance().genInterstitialAdId(unit_id, adName, true);
          }
        }

      }else if(type.compareTo("rewarded_video")==0) {
        // Rewarded ads follow the same rule: a placeholder String or no entry shows nothing.
        if (cache instanceof RewardedAd) {    // キャッシュを確認
          RewardedAd admob = (RewardedAd)cache;
          if (admob!=null) {    // キャッシュにあった場合
            getInstance().showReward(adName, admob);
          }else{    // キャッシュにない場合
            getInstance().genRewardedAdId(unit_id, adName, true);
          }
        }
      }

    }catch(Exception e){
      throw e;
    }
  }
  /**
   * The callback is attached before the show is posted, so show and dismiss events reach
   * FullScreenCallback; the show itself runs on the UI thread.
   */
  final void showInterstitialAd(final String adName, final InterstitialAd interstitialAd) {
    interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this, adName));
    activity.runOnUiThread(new InterstitialShowTask(this, interstitialAd));
  }

  /**
   * Show failure and an earned reward remove the cached ad before calling cache(), because cache()
   * skips names that still have an entry; dismissal removes it only while it is still this ad, so a
   * load that the reward started is kept. On onAdShowedFullScreenContent the entry stays, so that
   * cache() call loads nothing.
   */
  final void showReward(final String adName, final RewardedAd rewardedAd) {
    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        Log.d("ContentCallback", "onAdDismissedFullScreenContent" );
        getInstance().removeCacheObject(rewardedAd);
        adViewDidDismissScreen(adName);
        if(autoCache) cache(adName);
      }
      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("ContentCallback", "onAdFailedToShowFullScreenContent" );
        getInstance().removeCacheName(adName);
        adViewDidFailToReceiveAdWithError(adName, adError.getMessage());
        if(autoCache) cache(adName);
      }
      @Override
      public void onAdShowedFullScreenContent() {
        Log.d("ContentCallback", "onAdShowedFullScreenContent" );
        onAdShowedFullScreen(adName);
        if(autoCache) cache(adName);
      }
    });

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
    // Runs on the UI thread; reward() passes the SDK's type and amount to the native side before
    // the entry is cleared.
    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
      @Override
      public void onUserEarnedReward(RewardItem rewardItem) {
        reward(adName, rewardItem.getType(), rewardItem.getAmount());
        getInstance().removeCacheName(adName);
        if(autoCache) cache(adName);
      }
    });
      }
    });
  }


  /**
   * Replaces any entry under the same name; callers store placeholder strings as well as ads.
   */
  public void addCacheName(String name, Object obj) {
    synchronized (admob_cache) {
      admob_cache.put(name, obj);
    }
  }

  /**
   * Creates the AdView on the calling thread but loads and attaches it on the UI thread, returning
   * the view before it is attached or loaded.
   */
  Object genBannerId(final String adName, final String unit_id, final int height, final boolean top, final boolean hide) {
    // A banner not created hidden is marked visible here, so the onAdLoaded toggle shows it.
    getInstance().setShowStatus(adName, !hide);
    final AdView adView = new AdView(activity);

    // The adaptive size is kept in the adSize field; the height argument only sizes the bottom
    // slot.
    adSize=getAdaptiveBannerAdSize();
    adView.setAdSize(adSize);
    adView.setAdUnitId(unit_id);

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        adView.loadAd(getRequestAtAdapter("Banner"));

        if(top) {
          adLayer.addView(adView);
        }else {
          DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
          // A bottom banner's slot is height dp in pixels, e.g. 50 at density 3.0 gives 150 px,
          // across the full width.
          FrameLayout.LayoutParams adLayer_bottom_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(height * metrics.density));
          adLayer_bottom_lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
          adLayer_bottom.addView(adView, adLayer_bottom_lp);
        }
        // Click, open and close call cache(), which loads nothing while this view is still cached;
        // a failed load removes the entry, so the next show() or cache() builds a fresh view.
        adView.setAdListener(new AdListener() {
          @Override public void onAdClicked() { adViewWillDismissScreen(adName); if(autoCache) cache(adName); }
          @Override public void onAdClosed() { adViewDidDismissScreen(adName); if(autoCache) cache(adName); }
          @Override public void onAdFailedToLoad(LoadAdError loadAdError) { adViewDidFailToReceiveAdWithError(adName, loadAdError.getMessage()); getInstance().removeCacheName(adName); }
          @Override public void onAdImpression() { Log.d("onAdImpression", adName ); }
          @Override public void onAdLoaded() {
            adViewDidReceiveAd(adName);
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Toggles this listener's own view, which a failed refresh may have freed from the cache.
                if(getInstance().isShowStatus(adName)) {
                  adView.resume();
                  adView.setVisibility(View.VISIBLE);
                }else{
                  adView.pause();
                  adView.setVisibility(View.GONE);
                }
              }
            }
            );
          }
          @Override public void onAdOpened() { adViewWillPresentScreen(adName); if(autoCache) cache(adName); }
        });
      }
    });

    return adView;
  }

  /**
   * Posts to the UI thread, which places the name string as a placeholder and then replaces it
   * with the ad on load or removes it on failure.
   */
  public void genInterstitialAdId(final String adUnitId, final String adName, final boolean showAfterLoad) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        boolean test = admob_object.get("test").getAsBoolean();
        // Test mode uses a fixed test unit id in place of adUnitId.
        final String unit_id = test ? "ca-app-pub-3940256099942544/1033173712" : adUnitId;
        // The placeholder makes cache() skip this name while the load runs.
        addCacheName(adName, adName);
        InterstitialAd.load(activity, unit_id, getRequestAtAdapter("Interstitial"),new InterstitialAdLoadCallback() {
          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.d("onAdFailedToLoad", adName + ":" + unit_id);
            adViewDidFailToReceiveAdWithError(adName, loadAdError.getMessage());
            removeCacheName(adName);
            // With autoCache on, a failed interstitial load is retried at once through cache().
            if(autoCache) cache(adName);
          }

          @Override
          public void onAdLoaded(final InterstitialAd interstitialAd) {
            // The loaded ad replaces the placeholder; isLoaded() and show() look for this object.
            removeCacheName(adName);
            addCacheName(adName, interstitialAd);
            adViewDidReceiveAd(adName);
            // When true, the ad is shown as soon as it arrives.
            if(showAfterLoad) {
              showInterstitialAd(adName, interstitialAd);
            }
          }
        });
      }});

  }

  /**
   * Same flow as genInterstitialAdId(), but a failed rewarded load is not retried here.
   */
  public void genRewardedAdId(final String adUnitId, final String adName, final boolean showAfterLoad) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        boolean test = admob_object.get("test").getAsBoolean();
        final String unit_id = test ? "ca-app-pub-3940256099942544/5354046379" : adUnitId;
        addCacheName(adName, adName);
        RewardedAd.load(activity, unit_id, getRequestAtAdapter("Reward"), new RewardedAdLoadCallback() {
          @Override
          public void onAdLoaded(RewardedAd rewardedAd) {
            removeCacheName(adName);
            addCacheName(adName, rewardedAd);
            adViewDidReceiveAd(adName);
            if(showAfterLoad) {
              showReward(adName, rewardedAd);
            }
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.d("onAdFailedToLoad", adName + ":" + unit_id);
            adViewDidFailToReceiveAdWithError(adName, loadAdError.getMessage());
            removeCacheName(adName);
          }
        });
      }});
  }

  /**
   * Returns null when the name has no entry.
   */
  public Object getCache(String name) {
    Object ret = null;
    synchronized (admob_cache) {
      ret = admob_cache.get(name);
    }
    return ret;
  }

  /**
   * Finds the name whose cached value has the same hashCode as obj, checking every entry; the last
   * match wins, and null means none matched.
   */
  public String getNameObject(Object obj) {
	  String ret = null;
	  synchronized (admob_cache) {
	    Iterator<Map.Entry<String,Object>> itr = admob_cache.entrySet().iterator();
	    while(itr.hasNext ()){
	    	Map.Entry<String,Object> entry = itr.next();
        if(admob_cache.get(entry.getKey()).hashCode()==obj.hashCode()) {
          ret = entry.getKey();
        }
	    }
	  }
	  return ret;
  }

  public float getSHeight() {
    return screenHeight;
  }
  public float getSWidth() {
    return screenWidth;
  }


  /**
   * Reads ads.<name>.type; throws for a name missing from the config, and synchronizing on
   * admob_object throws before launchAdmob() has set it.
   */
  public String getType(String name) {
    String ret = null;
    try {
      synchronized (admob_object) {
        ret = admob_object.get("ads").getAsJsonObject().get(name).getAsJsonObject().get("type").getAsString();
      }
    }catch(Exception e) {
      throw e;
    }
    return ret;
  }

  /**
   * Runs once: a later call returns at once because activity is already set. It must run before
   * launchAdmob(), which reads the mediator_object stored here.
   */
  public void init(AppActivity act) throws IOException {

    if(activity!=null) return;
    JsonObject mediator_object;
    String str = GetResourceDataString("ads_config.json");
    // Throws if the file is not a JSON object or has no "android" object.
    JsonObject json = JsonParser.parseString(str).getAsJsonObject();
    mediator_object = getInstance().mediator_object =json.get("android").getAsJsonObject();

    activity = act;
    adLayer = new RelativeLayout(activity);

    FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		        FrameLayout.LayoutParams.MATCH_PARENT);
    rlp.gravity = Gravity.CENTER;
    // Covers the whole content area, so top banners are laid out inside it.
    activity.addContentView(adLayer, rlp);
    // 最下部に追加する場合のレイアウト
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

    AdSize adSize = getAdaptiveBannerAdSize();


    adLayer_bottom = new FrameLayout(activity);
    adLayer_bottom.setBackgroundColor(Color.TRANSPARENT);
    adLayer_bottom.setForegroundGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    // The bottom container is sized to the adaptive banner's width and height in pixels.
    FrameLayout.LayoutParams adLayer_bottom_lp = new FrameLayout.LayoutParams(adSize.getWidthInPixels(act),
            adSize.getHeightInPixels(activity));
    adLayer_bottom_lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    activity.addContentView(adLayer_bottom, adLayer_bottom_lp);

    Display display = act.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    widthPixels = outMetrics.widthPixels;
    heightPixels = outMetrics.heightPixels;

    // FiveAD
    JsonObject FiveObj = mediator_object.get("Five").getAsJsonObject();
    if(FiveObj.size()!=0) {
      boolean testMode = FiveObj.get("testMode").getAsBoolean();
      String FiveAdId = FiveObj.get("AppId").getAsString();


      FiveAdConfig config = new FiveAdConfig(FiveAdId);
      config.formats = EnumSet.of(
              FiveAdFormat.CUSTOM_LAYOUT, FiveAdFormat.VIDEO_REWARD,
              FiveAdFormat.INTERSTITIAL_PORTRAIT);
      config.isTest = testMode;
      FiveAd.initialize(activity, config);
    }

    // On completion three comma-joined lists are built in the same adapter order, e.g. adapter A
    // ready at 120 and B not ready give "A,B", "ready,not ready" and "120,0".
    MobileAds.initialize(act,new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
          String adapterClass = "";
          String initState = "";
          String latency = "";
          for (Map.Entry<String, AdapterStatus> entry : initializationStatus.getAdapterStatusMap().entrySet() ) {
            String sp = "";
            // The separator is empty only before the first adapter name.
            if(adapterClass.length()==0) {
              sp = "";
            }else{
              sp = ",";
            }
            adapterClass += sp + entry.getKey();
            if(entry.getValue().getInitializationState() == AdapterStatus.State.READY) {
              initState += sp + "ready";
              latency += sp + entry.getValue().getLatency();
            }else{
              initState += sp + "not ready";
              latency += sp + "0";
            }
          }
          onInitialComplete(adapterClass, initState, latency);
        }
      }
    );

    PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
    try {
      // バージョン名取得
      PackageInfo packageInfo;

      // Reads versionName for this fixed package name; when it is not found, the catch sets
      // "unknown".
      packageInfo = pm.getPackageInfo("org.cocos2dx.cpp.ImagePicker", PackageManager.GET_META_DATA);
      sAppVersion = packageInfo.versionName;
    }catch(PackageManager.NameNotFoundException e) {
      sAppVersion = "unknown";
    }

  }

  /**
   * No-op when the name has no entry.
   */
  public void removeCacheName(String name) {
    synchronized (admob_cache) {
      admob_cache.remove(name);
    }
  }

  /**
   * Removes an entry by its value, looked up through getNameObject(); nothing happens when no
   * entry matches.
   */
  public void removeCacheObject(Object obj) {
    String oname = getNameObject(obj);
    if(oname!=null) {
      synchronized (admob_cache) {
        admob_cache.remove(oname);
      }
    }
  }

  /**
   * Posts one toggle per other cached entry; each other AdView follows adName's show flag rather
   * than its own, and non-banner entries are skipped on the UI thread.
   */
  public void showExclusive(final boolean bottom, final String adName) {
    // The tasks are posted while the cache lock is held but run later on the UI thread.
    synchronized (admob_cache) {
      Iterator<Map.Entry<String,Object>> itr = admob_cache.entrySet().iterator();
      while(itr.hasNext ()){
        Map.Entry<String,Object> entry = itr.next();
        final Object admob = admob_cache.get(entry.getKey());
        if(entry.getKey().compareTo(adName)==0) continue;
        activity.runOnUiThread(new Runnable() { @Override public void run() {
          if (admob instanceof AdView) {
            AdView adView = (AdView)admob;
            if (adView != null) {
              if(getInstance().isShowStatus(adName)) {
                adView.resume();
                adView.setVisibility(View.VISIBLE);
              }else{
                adView.pause();
                adView.setVisibility(View.GONE);
              }
            }
          }
        }});
      }
    }
  }
}
