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

public class EquipTest extends AppHarness {

    @Test
    public void eachNetworkLoadsShowsForResultAndDestroys() {
        WallpaperActivity activity = launch().get();
        String tag = setting("breach");
        String total = setting("took");

        equip.mystical(setting("upgrades"));
        equip.figures("unit-1", activity, tag);
        assertFalse(equip.pdfs(activity));
        idle();
        assertTrue(equip.pdfs(activity));
        equip.remembers(activity, 500, tag);
        ShadowActivity.IntentForResult countdown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(pundarik.class.getName(), countdown.intent.getComponent().getClassName());
        assertEquals(tag, equip.kanal);
        assertEquals(1, equip.vivekananda(activity, tag));
        equip.controller(countdown.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(equip.pdfs(activity));
        equip.controller(countdown.requestCode, Activity.RESULT_OK, null);
        assertFalse(equip.pdfs(activity));
        equip.heman(activity);
        assertNull(equip.adMobInterstitial);

        equip.mystical(setting("whip"));
        equip.figures("unit-2", activity, tag);
        idle();
        assertTrue(equip.pdfs(activity));
        equip.heman(activity);
        assertFalse(equip.pdfs(activity));

        equip.mystical(setting("dominated"));
        equip.figures("game#video", activity, tag);
        idle();
        assertTrue(equip.pdfs(activity));
        equip.remembers(activity, 0, tag);
        assertEquals(2, equip.vivekananda(activity, tag));
        assertEquals(2, equip.vivekananda(activity, total));
        assertEquals(1, equip.sujit(activity, tag));
        assertEquals(1, equip.sujit(activity, total));
    }

    @Test
    public void autoShowGoesThroughTheCountdownAndShowsOncePerLoad() throws Exception {
        WallpaperActivity activity = launch().get();
        String tag = setting("breach");

        equip.mystical(setting("whip"));
        equip.biloxi("unit-3", activity, 500L, tag);
        idle();
        ShadowActivity.IntentForResult countdown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(pundarik.class.getName(), countdown.intent.getComponent().getClassName());
        assertEquals(1, equip.vivekananda(activity, tag));

        equip.mystical(setting("dominated"));
        equip.biloxi("game#video", activity, 0L, tag);
        idle();
        assertEquals(2, equip.vivekananda(activity, tag));
        assertEquals(1, equip.sujit(activity, tag));
        // the network reports the placement ready again once the next video is cached
        Field listener = UnityAds.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((IUnityAdsListener) listener.get(null)).onUnityAdsReady("video");
        idle();
        assertEquals(1, equip.sujit(activity, tag));
    }

    @Test
    public void everyNthCallPastTheStartWhileBelowTheCap() {
        WallpaperActivity activity = launch().get();
        List<Integer> shown = new ArrayList<>();
        for (int call = 1; call <= 9; call++) {
            if (equip.officially(activity, "rule", 2L, 3L, 101L)) shown.add(call);
        }
        assertEquals(Arrays.asList(3, 6, 9), shown);

        prefs().edit().putLong("mahabalarule", 101).commit();
        for (int call = 10; call <= 12; call++) {
            assertFalse(equip.officially(activity, "rule", 2L, 3L, 101L));
        }
    }

    @Test
    public void dailyCountersAreKeyedByTodayAndTag() {
        WallpaperActivity activity = launch().get();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        prefs().edit().putLong("distance" + yesterday + "day", 7).putLong("laminated" + today + "day", 2).commit();

        equip.mystical(setting("upgrades"));
        equip.figures("unit-1", activity, "day");
        idle();
        equip.remembers(activity, 0, "day");

        assertEquals(1, prefs().getLong("distance" + today + "day", 0));
        assertEquals(1, equip.vivekananda(activity, "day"));
        assertEquals(2, equip.sujit(activity, "day"));
        assertEquals(0, equip.sujit(activity, "other"));
    }
}
