/*
 * Checks the montenegro screen. Its texts come from settings, and opening it with an ad slot in
 * the stored config shows one ad that day. Its entries and share menu start intents built from
 * settings, and two buttons close it. It also opens with no stored config, and an entry resolves
 * to an installed store app when one is registered.
 */
package com.rennevel.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreAppsTest extends AppHarness {

    private montenegro open() {
        return Robolectric.buildActivity(montenegro.class).setup().get();
    }

    private static String text(montenegro screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEntriesOpensThemSharesAndCloses() {
        // One launch first lets the app write its settings and config, and the gallery is then
        // finished.
        launch().get().finish();
        editStoredConfig(c -> c.therapist41 = slot(0, "upgrades"));
        montenegro screen = open();
        // The screen's ad load is queued background work, so it runs only here; the count below
        // depends on it.
        runBackground();

        assertEquals(setting("offense"), text(screen, R.id.belonging));
        assertEquals(setting("deepthroat"), text(screen, R.id.payne));
        assertEquals(setting("monte"), text(screen, R.id.roof));
        assertEquals(setting("oyster"), text(screen, R.id.ryan));
        assertEquals(1, shownToday(screen, "kamalapathi"));

        screen.findViewById(R.id.novelties).performClick();
        // Each entry link is two settings joined and opened as a single URI.
        assertEquals(Uri.parse(setting("woes") + setting("mysimon")), nextStarted(screen).getData());
        screen.findViewById(R.id.francois).performClick();
        assertEquals(Uri.parse(setting("woes") + setting("thai")), nextStarted(screen).getData());

        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent share = nextStarted(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(setting("liners"), share.getType());
        // The shared text is the same prefix joined with the app's package name.
        assertEquals(setting("woes") + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.tirtha).performClick();
        assertTrue(screen.isFinishing());
        // The first screen is already finishing, so a new one is opened to check the second close
        // button.
        screen = open();
        screen.findViewById(R.id.loser).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void opensWithoutStoredConfig() {
        launch().get().finish();
        // Removing "floating" leaves no stored config, yet the screen still fills its texts.
        prefs().edit().remove("floating").commit();
        montenegro screen = open();
        assertEquals(setting("offense"), text(screen, R.id.belonging));
        screen.findViewById(R.id.loser).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void entryOpensInStoreAppWhenInstalled() {
        launch();
        Uri entry = Uri.parse(setting("badges") + setting("lunar"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreScreen";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = setting("shadows");
        // This makes that store app the handler for the VIEW intent of this exact URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, entry), store);
        montenegro screen = open();

        screen.findViewById(R.id.placement).performClick();
        Intent opened = nextStarted(screen);
        assertEquals(entry, opened.getData());
        assertEquals(setting("shadows"), opened.getComponent().getPackageName());
        assertEquals("StoreScreen", opened.getComponent().getClassName());
        // Only one intent is started: no second one follows the explicit store intent.
        assertNull(nextStarted(screen));
    }
}
