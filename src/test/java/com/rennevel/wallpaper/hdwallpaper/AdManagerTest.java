/*
 * Drives AdManager's static ad state through an activity launched by the harness, using setting
 * values from the app's preferences as ad types and tags. The tests cover readiness after the main
 * looper runs, showing through the pundarik countdown, and consuming an ad only on RESULT_OK. They
 * also cover auto-show once per load, the start/ratio/cap rule of shouldShow, and daily counters
 * keyed by date and tag.
 */
package com.rennevel.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AdManagerTest extends AppHarness {

    @Test
    public void eachNetworkLoadsShowsForResultAndDestroys() {
        WallpaperActivity activity = launch().get();
        String tag = setting("breach");
        String total = setting("took");

        AdManager.setAdType(setting("upgrades"));
        AdManager.loadAd("unit-1", activity, tag);
        // The ad becomes ready only once idle() runs the load's callbacks on the main looper, so
        // readiness is checked on both sides of idle().
        assertFalse(AdManager.isAdReady(activity));
        idle();
        assertTrue(AdManager.isAdReady(activity));
        // A 500 ms delay goes through the countdown screen, which is started for a result. The
        // show is counted at once, before any result returns.
        AdManager.showAdForResult(activity, 500, tag);
        ShadowActivity.IntentForResult countdown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(pundarik.class.getName(), countdown.intent.getComponent().getClassName());
        assertEquals(tag, AdManager.lastPlacement);
        assertEquals(1, AdManager.getDistanceCount(activity, tag));
        // A cancelled countdown keeps the ad ready; only the RESULT_OK below consumes it.
        AdManager.onResult(countdown.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(AdManager.isAdReady(activity));
        AdManager.onResult(countdown.requestCode, Activity.RESULT_OK, null);
        assertFalse(AdManager.isAdReady(activity));
        AdManager.destroyAds(activity);
        assertNull(AdManager.adMobInterstitial);

        AdManager.setAdType(setting("whip"));
        AdManager.loadAd("unit-2", activity, tag);
        idle();
        assertTrue(AdManager.isAdReady(activity));
        AdManager.destroyAds(activity);
        assertFalse(AdManager.isAdReady(activity));

        AdManager.setAdType(setting("dominated"));
        AdManager.loadAd("game#video", activity, tag);
        idle();
        assertTrue(AdManager.isAdReady(activity));
        // This network's show also adds to the laminated count. Both counts rise under the total
        // tag as well, where distance is 2 because the first show was counted there too.
        AdManager.showAdForResult(activity, 0, tag);
        assertEquals(2, AdManager.getDistanceCount(activity, tag));
        assertEquals(2, AdManager.getDistanceCount(activity, total));
        assertEquals(1, AdManager.getLaminatedCount(activity, tag));
        assertEquals(1, AdManager.getLaminatedCount(activity, total));
    }

    @Test
    public void autoShowGoesThroughTheCountdownAndShowsOncePerLoad() throws Exception {
        WallpaperActivity activity = launch().get();
        String tag = setting("breach");

        AdManager.setAdType(setting("whip"));
        AdManager.loadAdAutoShow("unit-3", activity, 500L, tag);
        idle();
        ShadowActivity.IntentForResult countdown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(pundarik.class.getName(), countdown.intent.getComponent().getClassName());
        assertEquals(1, AdManager.getDistanceCount(activity, tag));

        AdManager.setAdType(setting("dominated"));
        AdManager.loadAdAutoShow("game#video", activity, 0L, tag);
        idle();
        assertEquals(2, AdManager.getDistanceCount(activity, tag));
        assertEquals(1, AdManager.getLaminatedCount(activity, tag));
        // the network reports the placement ready again once the next video is cached
        Field listener = UnityAds.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((IUnityAdsListener) listener.get(null)).onUnityAdsReady("video");
        idle();
        // The count is still 1, because a second ready signal for the same load does not show the
        // ad again.
        assertEquals(1, AdManager.getLaminatedCount(activity, tag));
    }

    @Test
    public void everyNthCallPastTheStartWhileBelowTheCap() {
        WallpaperActivity activity = launch().get();
        List<Integer> shown = new ArrayList<>();
        for (int call = 1; call <= 9; call++) {
            // With start 2, ratio 3 and cap 101, calls 1 to 9 pass only at calls 3, 6 and 9.
            if (AdManager.shouldShow(activity, "rule", 2L, 3L, 101L)) shown.add(call);
        }
        assertEquals(Arrays.asList(3, 6, 9), shown);

        // Storing 101 under the tag's counter key puts the count at the cap, so every later call
        // is refused whatever its position.
        prefs().edit().putLong("mahabalarule", 101).commit();
        for (int call = 10; call <= 12; call++) {
            assertFalse(AdManager.shouldShow(activity, "rule", 2L, 3L, 101L));
        }
    }

    @Test
    public void dailyCountersAreKeyedByTodayAndTag() {
        WallpaperActivity activity = launch().get();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Yesterday is now minus 86,400,000 ms; its seeded count of 7 must not leak into today's
        // distance count.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        prefs().edit().putLong("distance" + yesterday + "day", 7).putLong("laminated" + today + "day", 2).commit();

        AdManager.setAdType(setting("upgrades"));
        AdManager.loadAd("unit-1", activity, "day");
        idle();
        AdManager.showAdForResult(activity, 0, "day");

        // The show writes today's count under "distance", the yyyyMMdd date and the tag, starting
        // from 0. The laminated count of 2 seeded for today is read back unchanged.
        assertEquals(1, prefs().getLong("distance" + today + "day", 0));
        assertEquals(1, AdManager.getDistanceCount(activity, "day"));
        assertEquals(2, AdManager.getLaminatedCount(activity, "day"));
        assertEquals(0, AdManager.getLaminatedCount(activity, "other"));
    }
}
