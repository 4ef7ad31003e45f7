/*
 * Loads and shows interstitial ads from AdMob, Facebook Audience Network or Unity Ads, picking the
 * network by comparing a lowercased type string with network names stored in the "rendering"
 * preferences. initPrefs must run first and setAdType picks the network. loadAd then fills primary
 * slots for a later isAdReady and showAdForResult, while loadAdAutoShow fills backup slots and
 * shows by itself through showAdDirect once the network reports a load. Both show paths either
 * show at once or start pundarik for a result and wait for onResult, and the directShow flag tells
 * showLoadedAd which slot to use. All state is static and shared, and per-day counters of show
 * requests ("distance") and of click-type events ("laminated") are kept in the same preferences.
 */
package com.rennevel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {
    /**
     * Built anew for each AdMob load and shared by both AdMob slots; only the latest request is
     * kept.
     */
    private static AdRequest adRequest;
    /**
     * Context for toasts raised from listeners; both load methods set it, so a toast appears on
     * whichever activity loaded last.
     */
    private static Context activityContext;
    /**
     * Lowercased network name set by setAdType; while it is null the network comparisons throw and
     * the calling method's catch block handles it, and destroyAds checks for null and does
     * nothing.
     */
    private static String adType;
    /**
     * Facebook slot filled by loadAd and shown when directShow is false.
     */
    private static InterstitialAd fbInterstitial;
    /**
     * Facebook slot filled by loadAdAutoShow and shown when directShow is true; each new auto-show
     * load destroys the previous one first.
     */
    private static InterstitialAd fbInterstitialBackup;
    /**
     * Request code used to start pundarik; onResult acts only on results carrying it. Parsed once
     * in initPrefs.
     */
    private static int adRequestCode;
    /**
     * Primary AdMob slot, filled by loadAd, checked by isAdReady and shown when directShow is
     * false.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Backup AdMob slot filled by loadAdAutoShow; destroyAds nulls it, which also stops a pending
     * auto-show.
     */
    private static com.google.android.gms.ads.InterstitialAd adMobInterstitialBackup;
    /**
     * Stored network names; every dispatch tests AdMob first, then Facebook, then Unity, so if two
     * stored names were equal the earlier test wins.
     */
    private static String interstitialType;
    private static String admobType;
    private static String unityType;
    /**
     * Set true by showAdDirect and false by showAdForResult; showLoadedAd reads it later, possibly
     * after pundarik returns, so a show call made in between switches which slot is shown.
     */
    private static boolean directShow;
    /**
     * Application context of pendingActivity, used for toasts in showAdForResult and showLoadedAd;
     * null until showAdForResult runs.
     */
    private static Context appContext;
    /**
     * Activity of the latest load; isAdReady and showAdForResult compare its local class name with
     * the caller's, and Unity shows and showAdDirect's pundarik launch use it.
     */
    private static Activity currentActivity;
    /**
     * Activity passed to showAdForResult; pundarik is started from it.
     */
    private static Activity pendingActivity;
    /**
     * Unity ids parsed from loadAdAutoShow's "gameId#placementId" unit string; the placement is
     * shown when directShow is true.
     */
    public static String unityGameId = "";
    /**
     * Counterparts parsed by loadAd; isAdReady checks this placement and non-direct shows use it.
     */
    public static String unityGameIdOther = "";
    public static String unityPlacementId = "";
    public static String unityPlacementIdOther = "";
    /**
     * Source of the latest loadAdAutoShow; its listeners read this field when counting, so events
     * from an earlier, still live load are credited to the newest source.
     */
    public static String referralTag;
    public static String lastPlacement;
    /**
     * Source of the latest loadAd, read by its listeners in the same way.
     */
    public static String sourceTag;
    /**
     * Source of whichever load ran last, from either load method.
     */
    public static String lastSource;

    /**
     * Number of load calls since initPrefs; isAdReady returns false while it is zero. It rises
     * before the network branch, so a load that fails still counts.
     */
    private static int loadCount;
    /**
     * Handle to the "rendering" store, reassigned by most public methods; showLoadedAd, destroyAds
     * and the listeners use whatever handle was set last.
     */
    private static SharedPreferences prefs;
    /**
     * Fallback text for the request-code preference, read from "archive".
     */
    private static String archive;
    /**
     * Default for every string read here and the replacement used when stripping dashes from day
     * strings.
     */
    private static String empty;
    /**
     * Stripped from the day string when building counter keys; it is set only by initPrefs, so
     * counter keys cannot be built before initPrefs has run.
     */
    private static String dash;
    /**
     * Appended to AdMob error codes and to several log lines; read from "cottages".
     */
    private static String errorSuffix;

    /**
     * Accepts any string and lowercases only the argument, so a stored network name with capitals
     * never matches; a null placement throws here, and an unknown one falls through to the toast
     * branches.
     */
    public static void setAdType(String placement) {
        adType = placement.toLowerCase();
    }

    /**
     * Runs its body only while interstitialType is null; every getString here defaults to "", so
     * after one run the guard stays closed and later calls do nothing.
     */
    public static void initPrefs(Activity activity) {
        if (interstitialType == null) {
            prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
            loadCount = 0; empty = ""; errorSuffix = prefs.getString("cottages", empty);
            archive = prefs.getString("archive", empty); interstitialType = prefs.getString("whip", empty); admobType = prefs.getString("upgrades", empty);
            // The "melanoma" value, or the "archive" value when it is absent, must be a decimal
            // integer; otherwise parseInt throws out of initPrefs after interstitialType is
            // already set, so dash stays unset and the guard blocks another try.
            unityType = prefs.getString("dominated", empty); adRequestCode = Integer.parseInt(prefs.getString("melanoma", archive));
            dash = "-";
        }
    }

    /**
     * Returns today's "distance" count for a placement, i.e. how many show requests the show
     * methods counted for it; a missing key gives 0, so each new day starts from zero.
     */
    public static long getDistanceCount(Activity activity, String placement) {
        // The java.sql.Date string has the yyyy-mm-dd form in the default time zone, so the key is
        // "distance" + yyyymmdd + placement, e.g. "distance" + yyyymmdd + "home".
        String label = "distance" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + placement;
        prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
        return prefs.getLong(label, 0);
    }

    /**
     * Same keying as getDistanceCount, for the "laminated" counts that listeners raise when the
     * user leaves the app from an AdMob ad, clicks a Facebook ad, or a Unity ad completes or
     * errors.
     */
    public static long getLaminatedCount(Activity activity, String placement) {
        String label = "laminated" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + placement;
        prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
        return prefs.getLong(label, 0);
    }

    /**
     * Counts every call under "issuing"+tag before deciding, so a false answer still advances the
     * count. The cap count comes from "mahabala"+tag; when nothing is stored there it reads 0, so
     * any positive maxCount passes and a maxCount of 0 or less always gives false.
     */
    public static Boolean shouldShow(Activity activity, String tag, Long showAfter, Long showRatio, Long maxCount) {
        prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
        SharedPreferences.Editor settings = prefs.edit();
        String label = "issuing" + tag;
        Long counted = prefs.getLong(label, 0);
        counted = counted + 1;
        // apply updates the in-memory store at once and writes to disk in the background, so the
        // next call reads the new count.
        settings.putLong(label, counted);
        settings.apply();
        prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
        Long shown = prefs.getLong("mahabala" + tag, 0);

        // true on every showRatio-th call past the first showAfter calls, while below maxCount
        Long remainder = counted - showAfter - 1;
        if (counted > showAfter && remainder % showRatio == 0 && shown < maxCount) {
            return true;
        }
        return false;
    }

    /**
     * Loads into the backup slots and shows as soon as the network reports a load. showAfter is
     * passed on as showAdDirect's delayMillis, so a non-zero value routes through pundarik first.
     * Failures, including a null adType, are caught and only toasted when the "settlement" flag is
     * set.
     */
    public static void loadAdAutoShow(final String s, Activity activity, final Long showAfter, final String source) {

        // Fetched before the try so the catch block has a handle for its "settlement" check; a
        // null activity throws here, outside the catch.
        prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
        try {
            // Each load replaces the shared activity, context and source, so listeners of an
            // earlier, still pending load show on and count against the newest ones.
            currentActivity = activity;
            activityContext = activity;
            referralTag = source;
            lastSource = source;
            ++loadCount;

            if (adType.equals(admobType)) {
                // A new AdMob object on every call; the previous backup reference is simply
                // replaced.
                adMobInterstitialBackup = new com.google.android.gms.ads.InterstitialAd(activity);
                adMobInterstitialBackup.setAdUnitId(s);
                adRequest = new AdRequest.Builder().build();
                adMobInterstitialBackup.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // destroyAds nulls this slot, so this check lets it cancel a pending
                        // auto-show.
                        if (adMobInterstitialBackup != null) {
                            // showAdDirect sets directShow, so showLoadedAd then picks this backup
                            // slot.
                            showAdDirect(currentActivity, showAfter, source);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Only logged and, in debug mode, toasted; no retry or other network is
                        // tried.
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("settlement", false)) {
                            Toast.makeText(activityContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Adds one to two of today's "laminated" counters in a single apply: one
                        // keyed by referralTag and one keyed by the string stored under "took",
                        // which is empty when unset.
                        SharedPreferences.Editor settings = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String label = "laminated" + today.replace(dash, empty) + referralTag;
                        Long counter = prefs.getLong(label, 0);
                        counter += 1;
                        settings.putLong(label, counter);
                        // Both reads see the stored values from before apply, so when referralTag
                        // equals the "took" string the same key is read twice from its old value
                        // and ends up one higher, not two.
                        counter = prefs.getLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
                        counter += 1;
                        settings.putLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
                        settings.apply();
                        prefs = currentActivity.getSharedPreferences("rendering", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                    }
                });
                adMobInterstitialBackup.loadAd(adRequest);
            } else if (adType.equals(interstitialType)) {

                // Releases the previous backup before replacing it.
                if (fbInterstitialBackup != null) {
                    fbInterstitialBackup.destroy();
                }
                fbInterstitialBackup = new InterstitialAd(
                        activity, s);
                final InterstitialAdListener adListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        // Same two-counter update as the AdMob leave-app case, raised on a
                        // Facebook click.
                        SharedPreferences.Editor settings = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String label = "laminated" + today.replace(dash, empty) + referralTag;
                        Long counter = prefs.getLong(label, 0);
                        counter += 1;
                        settings.putLong(label, counter);
                        counter = prefs.getLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
                        counter += 1;
                        settings.putLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
                        settings.apply();
                        prefs = currentActivity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("settlement", false)) {
                            Toast.makeText(activityContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Show the ad
                        if (fbInterstitialBackup != null) {
                            // Shows through showAdDirect with showAfter as the delay, like the
                            // AdMob path.
                            showAdDirect(currentActivity, showAfter, source);
                        }
                    }
                };

                fbInterstitialBackup.setAdListener(adListener);
                fbInterstitialBackup.loadAd();


            } else if (adType.equals(unityType)) {
                // s must be exactly "gameId#placementId"; split drops trailing empty parts, so
                // "abc#" gives one part and, like "a#b#c", goes to the toast branch.
                String[] splitString = s.split("#");
                // Cleared first so a malformed string leaves no ids from an earlier load.
                unityGameId = "";
                unityPlacementId = "";
                if (splitString.length == 2) {
                    unityGameId = splitString[0];
                    unityPlacementId = splitString[1];
                    // When the placement is already ready, nothing is initialized or shown here.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        // The "settlement" flag is also passed as Unity's test-mode argument, so
                        // the debug switch turns on test mode too.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            // Kept per listener, so each listener triggers at most one show.
                            private boolean shown;

                            @Override
                            public void onUnityAdsReady(String zoneId) {
                                // Ready events for other placements are ignored, and so is the
                                // placement's next ready event once this load has been shown.
                                if (zoneId.equals(unityPlacementId) && !shown) {
                                    shown = true;
                                    showAdDirect(currentActivity, showAfter, source);
                                }
                            }


                            @Override
                            public void onUnityAdsStart(String zoneId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
                                // A completed view adds to the same two "laminated" counters,
                                // keyed by the referralTag current when the view finishes.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor settings = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String label = "laminated" + today.replace(dash, empty) + referralTag;
                                    Long counter = prefs.getLong(label, 0);
                                    counter += 1;
                                    settings.putLong(label, counter);
                                    counter = prefs.getLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
                                    counter += 1;
                                    settings.putLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
                                    settings.apply();
                                    prefs = currentActivity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // skipped views are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    // An errored view is counted exactly like a completed one.
                                    SharedPreferences.Editor settings = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String label = "laminated" + today.replace(dash, empty) + referralTag;
                                    Long counter = prefs.getLong(label, 0);
                                    counter += 1;
                                    settings.putLong(label, counter);
                                    counter = prefs.getLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
                                    counter += 1;
                                    settings.putLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
                                    settings.apply();
                                    prefs = currentActivity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                // Logged and, in debug mode, toasted; no fallback network is
                                // tried.
                                System.out.println(message);
                                if (prefs.getBoolean("settlement", false)) {
                                    Toast.makeText(activityContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("settlement", false));
                    }
                } else if (prefs.getBoolean("settlement", false)) {
                    // Malformed Unity unit string: the "scented" text appears only in debug mode,
                    // and otherwise the call ends with only the shared fields changed.
                    Toast.makeText(activityContext, prefs.getString("scented", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception exception) {
            // Any runtime failure above, including a null adType or an SDK exception, ends here
            // and the method returns normally.
            System.out.println(exception.getMessage());
            if (prefs.getBoolean("settlement", false)) {
                Toast.makeText(activityContext, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the primary slots for a later isAdReady and showAdForResult; unlike loadAdAutoShow no
     * listener shows anything, Unity ids go to the Other fields, and failures are also logged
     * under "rusty".
     */
    public static void loadAd(final String unitName, Activity activity, String source) {
        prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            activityContext = activity;
            sourceTag = source;
            lastSource = sourceTag;
            ++loadCount;
            if (adType.equals(admobType)) {

                // Replaces the primary AdMob object, so isAdReady reports false until this new one
                // loads.
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                adMobInterstitial.setAdUnitId(unitName);
                adRequest = new AdRequest.Builder().build();
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("rusty", errorCode + errorSuffix);
                        if (prefs.getBoolean("settlement", false)) {
                            Toast.makeText(activityContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                        // Code to be executed when an ad request fails.
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Counts under sourceTag, the source of the latest loadAd, not
                        // referralTag.
                        SharedPreferences.Editor settings = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String label = "laminated" + today.replace(dash, empty) + sourceTag;
                        Long counter = prefs.getLong(label, 0);
                        counter += 1;
                        settings.putLong(label, counter);
                        counter = prefs.getLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
                        counter += 1;
                        settings.putLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
                        settings.apply();
                        prefs = currentActivity.getSharedPreferences("rendering", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                    }
                });
                adMobInterstitial.loadAd(adRequest);
            } else if (adType.equals(interstitialType)) {

                // Releases the previous primary Facebook ad before replacing it.
                if (fbInterstitial != null) {
                    fbInterstitial.destroy();
                }
                fbInterstitial = new InterstitialAd(
                        activity, unitName);
                final InterstitialAdListener adListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        SharedPreferences.Editor settings = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String label = "laminated" + today.replace(dash, empty) + sourceTag;
                        Long counter = prefs.getLong(label, 0);
                        counter += 1;
                        settings.putLong(label, counter);
                        counter = prefs.getLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
                        counter += 1;
                        settings.putLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
                        settings.apply();
                        prefs = currentActivity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.e("rusty", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("settlement", false)) {
                            Toast.makeText(activityContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }
                };

                fbInterstitial.setAdListener(adListener);
                fbInterstitial.loadAd();


            } else if (adType.equals(unityType)) {
                // Same "gameId#placementId" rule as loadAdAutoShow, written to the Other fields
                // that isAdReady and non-direct shows read.
                String[] splitString = unitName.split("#");
                unityGameIdOther = "";
                unityPlacementIdOther = "";
                if (splitString.length == 2) {
                    unityGameIdOther = splitString[0];
                    unityPlacementIdOther = splitString[1];
                    // If the placement is already ready, initialize is skipped and isAdReady can
                    // report true straight away.
                    if (!UnityAds.isReady(unityPlacementIdOther)) {
                        UnityAds.initialize(currentActivity, unityGameIdOther, new IUnityAdsListener() {


                            // Ready events are ignored; the ad waits for showAdForResult.
                            @Override
                            public void onUnityAdsReady(String zoneId) {

                            }

                            @Override
                            public void onUnityAdsStart(String zoneId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
                                // Completed views count against sourceTag in the same two
                                // "laminated" counters.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor settings = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String label = "laminated" + today.replace(dash, empty) + sourceTag;
                                    Long counter = prefs.getLong(label, 0);
                                    counter += 1;
                                    settings.putLong(label, counter);
                                    counter = prefs.getLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
                                    counter += 1;
                                    settings.putLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
                                    settings.apply();
                                    prefs = currentActivity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // skipped views are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    // Errored views are counted like completed ones.
                                    SharedPreferences.Editor settings = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String label = "laminated" + today.replace(dash, empty) + sourceTag;
                                    Long counter = prefs.getLong(label, 0);
                                    counter += 1;
                                    settings.putLong(label, counter);
                                    counter = prefs.getLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
                                    counter += 1;
                                    settings.putLong("laminated" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
                                    settings.apply();
                                    prefs = currentActivity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("settlement", false)) {
                                    Toast.makeText(activityContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("settlement", false));
                    }
                }

            } else if (prefs.getBoolean("settlement", false)) {
                // Only an unknown adType reaches this toast; a malformed Unity string in this
                // method is ignored without any message.
                Toast.makeText(activityContext, activityContext.getSharedPreferences("rendering", Context.MODE_PRIVATE).getString("scented", empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {
            System.out.println(exception.getMessage());
            Log.e("rusty", exception.getMessage() + errorSuffix);
            if (prefs.getBoolean("settlement", false)) {
                Toast.makeText(activityContext, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when the caller has the same activity class as the last loader, at least
     * one load has run, and the primary slot of the current network reports loaded; the backup
     * slots filled by loadAdAutoShow are never checked.
     */
    public static boolean isAdReady(Activity activity) {

        if (currentActivity == null) {
            return false;
        }
        if (activity == null) return false;
        boolean returnResult = false;
        prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
        // Compares local class names, so a different instance of the same activity class passes.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }
        try {
            // Guards against slots that were never filled by a load in this process.
            if (loadCount == 0) {
                return false;
            }

            if (adType.equals(admobType)) {
                if (adMobInterstitial == null) {
                    return false;
                }
                returnResult = adMobInterstitial.isLoaded();
            } else if (adType.equals(interstitialType)) {
                if (fbInterstitial == null) {
                    return false;
                }
                returnResult = fbInterstitial.isAdLoaded();
            } else if (adType.equals(unityType)) {
                unityGameId = "";
                unityPlacementId = "";
                // Unity readiness is checked for the placement that loadAd parsed.
                returnResult = UnityAds.isReady(unityPlacementIdOther);
            } else if (prefs.getBoolean("settlement", false)) {
                // An unknown adType toasts in debug mode and returns false.
                Toast.makeText(activity, prefs.getString("scented", empty), Toast.LENGTH_LONG).show();
            }
            return returnResult;
        } catch (Exception e) {
            // Any exception, for example from a null adType, leads to false.
            Log.e("rusty", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("settlement", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }


    }

    /**
     * Shows the primary slot for placement str, after a pundarik round-trip when delayMillis is
     * non-zero. It needs currentActivity from an earlier load: when null the class-name check
     * throws into the catch block, and when another activity class loaded, only the debug toast
     * "firoz" appears and nothing is counted.
     */
    public static void showAdForResult(Activity activity, long delayMillis, String str) {

        prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
        // Cleared before any check, so even a rejected call switches a pending pundarik result to
        // the primary slot.
        directShow = false;
        try {
            pendingActivity = activity;
            appContext = pendingActivity.getApplicationContext();
            if (!currentActivity.getLocalClassName().equals(pendingActivity.getLocalClassName())) {
                if (prefs.getBoolean("settlement", false)) {
                    Toast.makeText(appContext, prefs.getString("firoz", empty), Toast.LENGTH_LONG).show();
                }
                return;
            }
            lastPlacement = str;
            // Counts the request before showing, under today's "distance" key for str and under
            // the key from "took"; the count rises even if pundarik returns without RESULT_OK or
            // no ad is loaded.
            SharedPreferences.Editor settings = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();
            String label = "distance" + today.replace(dash, empty) + str;
            Long counter = prefs.getLong(label, 0);
            counter += 1;
            settings.putLong(label, counter);
            counter = prefs.getLong("distance" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
            counter += 1;
            settings.putLong("distance" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
            settings.apply();
            prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
            // A non-zero delayMillis opens pundarik for a result, passing it as "sizes". The ad shows
            // only when onResult later sees RESULT_OK with adRequestCode. Zero shows at once.
            if (delayMillis != 0) {

                final Intent intent = new Intent(appContext, pundarik.class);
                intent.putExtra("sizes", delayMillis);
                intent.putExtra("footnotes", prefs.getString("footnotes", empty));
                // Started from pendingActivity; the ad shows only if the activity result reaches
                // onResult.
                pendingActivity.startActivityForResult(intent, adRequestCode);
            } else {
                showLoadedAd();
            }


        } catch (Exception e) {
            Log.e("rusty", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("settlement", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Counterpart of showAdForResult for the backup slots, called by loadAdAutoShow's listeners.
     * It skips the activity-class check and launches pundarik from currentActivity with
     * activityContext, so it relies on a load having set both.
     */
    public static void showAdDirect(Activity activity, long delayMillis, String str) {

        prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
        // Makes showLoadedAd use the backup slot and unityPlacementId.
        directShow = true;
        try {
            lastPlacement = str;
            SharedPreferences.Editor settings = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();
            String label = "distance" + today.replace(dash, empty) + str;
            Long counter = prefs.getLong(label, 0);
            counter += 1;
            settings.putLong(label, counter);
            counter = prefs.getLong("distance" + today.replace(dash, empty) + prefs.getString("took", empty), 0);
            counter += 1;
            settings.putLong("distance" + today.replace(dash, empty) + prefs.getString("took", empty), counter);
            settings.apply();
            prefs = activity.getSharedPreferences("rendering", Context.MODE_PRIVATE);
            if (delayMillis != 0) {
                // Before pundarik opens, "kosher" is set from "ahijit"; showLoadedAd overwrites it
                // from "performing" just before it shows.
                prefs.edit().putString("kosher", prefs.getString("ahijit", empty)).apply();
                final Intent intent = new Intent(activityContext, pundarik.class);
                intent.putExtra("sizes", delayMillis);
                intent.putExtra("footnotes", prefs.getString("footnotes", empty));
                currentActivity.startActivityForResult(intent, adRequestCode);
            } else {
                showLoadedAd();
            }


        } catch (Exception e) {
            // Failures are only toasted in debug mode; nothing is logged here.
            if (prefs.getBoolean("settlement", false)) {
                Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Releases both slots of the current network only: AdMob slots are nulled, Facebook slots are
     * destroyed but stay assigned, and Unity needs nothing. Slots of a network other than adType
     * are left alone.
     */
    public static void destroyAds(Activity activity) {
        try {
            if (adType != null) {

                if (adType.equals(admobType)) {
                    if (adMobInterstitial != null) {
                        adMobInterstitial = null;
                    }
                    if (adMobInterstitialBackup != null) {
                        adMobInterstitialBackup = null;
                    }
                } else if (adType.equals(interstitialType)) {
                    if (fbInterstitial != null) {
                        fbInterstitial.destroy();
                    }
                    if (fbInterstitialBackup != null) {
                        fbInterstitialBackup.destroy();
                    }
                } else if (!adType.equals(unityType)) {
                    // Only an unknown adType reaches this toast; prefs is the handle left by an
                    // earlier call, since this method does not fetch one.
                    if (prefs.getBoolean("settlement", false)) {
                        Toast.makeText(activity, prefs.getString("scented", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("rusty", e.getMessage());
            if (prefs.getBoolean("settlement", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    static void onResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, and any result other than RESULT_OK, show nothing,
        // though the show request was already counted.
        if (requestCode == adRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showLoadedAd();
            }
        }
    }

    /**
     * Shows the slot that directShow selects for the current network, first copying the
     * "performing" preference into "kosher"; a null slot is skipped without a message. It relies
     * on prefs and adType set by earlier calls and uses appContext for toasts.
     */
    static void showLoadedAd() {

        try {
            String str = prefs.getString("performing", empty);
            if (adType.equals(admobType)) {
                if (directShow) {
                    if (adMobInterstitialBackup != null) {
                        prefs.edit().putString("kosher", str).apply();
                        // Reached on the auto-show path only after onAdLoaded, or through onResult
                        // for a delayed auto-show.
                        adMobInterstitialBackup.show();
                    }
                } else {
                    if (adMobInterstitial != null) {
                        prefs.edit().putString("kosher", str).apply();
                        adMobInterstitial.show();
                    }
                }
            } else if (adType.equals(interstitialType)) {
                if (directShow) {
                    if (fbInterstitialBackup != null) {
                        prefs.edit().putString("kosher", str).apply();
                        fbInterstitialBackup.show();
                    }
                } else {
                    if (fbInterstitial != null) {
                        prefs.edit().putString("kosher", str).apply();
                        fbInterstitial.show();
                    }
                }
            } else if (adType.equals(unityType)) {
                // Unity shows the placement that matches the path: unityPlacementId for auto-show
                // loads, unityPlacementIdOther for loadAd.
                if (directShow) {
                    prefs.edit().putString("kosher", str).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("kosher", str).apply();
                    UnityAds.show(currentActivity, unityPlacementIdOther);
                }
            } else if (prefs.getBoolean("settlement", false)) {
                // Unknown adType: the "scented" text appears only in debug mode.
                Toast.makeText(appContext, prefs.getString("scented", empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("rusty", e.getMessage());
            if (prefs.getBoolean("settlement", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


}
