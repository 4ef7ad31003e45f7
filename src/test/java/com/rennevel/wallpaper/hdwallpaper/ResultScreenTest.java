/*
 * Checks the hepatitis result screen that the gallery starts after the wallpaper is set. Its texts
 * come from settings. A rate prompt shows until the stored counters say otherwise, and the rate
 * button opens the store and records "transmit". After a rating the button alternates between
 * montenegro and a link. On resume the screen stays for one value of "kosher" and finishes for
 * another.
 */
package com.rennevel.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ResultScreenTest extends AppHarness {

    /** Sets the wallpaper from the gallery and opens the result screen it starts. */
    private ActivityController<hepatitis> setAndOpenResult(WallpaperActivity gallery) {
        // The screen is built from the intent the gallery actually started, so it gets the
        // gallery's extras.
        gallery.findViewById(R.id.refund).performClick();
        ActivityController<hepatitis> controller =
                Robolectric.buildActivity(hepatitis.class, nextStarted(gallery)).setup();
        // idle() runs what setup posted to the main looper before the texts are checked.
        idle();
        return controller;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextsRatePromptAndRateOpensStoreThenCloses() {
        hepatitis screen = setAndOpenResult(launch().get()).get();

        assertEquals(setting("sector"), text(screen, R.id.lettering));
        assertEquals(setting("protects"), text(screen, R.id.pseudo));
        assertEquals(setting("cigarette"), text(screen, R.id.situ));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.whenever).getVisibility());
        assertEquals(setting("dialysis"), ((Button) screen.findViewById(R.id.learner)).getText().toString());

        screen.findViewById(R.id.learner).performClick();
        assertEquals(Uri.parse(setting("woes") + app.getPackageName()), nextStarted(screen).getData());
        // Rating stores "transmit" as 1, the value the later tests seed to mean rated.
        assertEquals(1, prefs().getLong("transmit", 0));

        screen.findViewById(R.id.clamps).performClick();
        assertTrue(screen.isFinishing());
        // The first screen is finishing, so a new launch and result screen are used to check the
        // other close button.
        screen = setAndOpenResult(launch().get()).get();
        screen.findViewById(R.id.woody).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void promptHidesLaterAfterManyActionsAndMessageFollowsARating() {
        WallpaperActivity gallery = launch().get();
        // Seeding "remaining" from the "chorus" setting and "giles" at 15 hides woody and raises
        // "demanded" to 1.
        prefs().edit().putLong("remaining", Long.parseLong(setting("chorus"))).putLong("giles", 15).commit();
        hepatitis screen = setAndOpenResult(gallery).get();
        assertEquals(setting("cigarette"), text(screen, R.id.situ));
        assertEquals(View.GONE, screen.findViewById(R.id.woody).getVisibility());
        assertEquals(1, prefs().getLong("demanded", 0));

        // With "transmit" at 1 the message switches, the prompt hides and woody shows again.
        prefs().edit().putLong("transmit", 1).commit();
        screen = setAndOpenResult(gallery).get();
        assertEquals(setting("ainesh"), text(screen, R.id.situ));
        assertEquals(View.GONE, screen.findViewById(R.id.whenever).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.woody).getVisibility());
    }

    @Test
    public void afterRatingTheButtonAlternatesMoreAppsAndLink() {
        WallpaperActivity gallery = launch().get();
        prefs().edit().putLong("transmit", 1).commit();

        hepatitis screen = setAndOpenResult(gallery).get();
        // The first click after rating opens montenegro; the next screen's click opens the link
        // and sets "kosher" to the "nayath" setting.
        screen.findViewById(R.id.learner).performClick();
        assertEquals(montenegro.class.getName(), nextStarted(screen).getComponent().getClassName());

        screen = setAndOpenResult(gallery).get();
        screen.findViewById(R.id.learner).performClick();
        Intent link = nextStarted(screen);
        assertEquals(Uri.parse(setting("your") + setting("ameya")), link.getData());
        assertEquals(setting("nayath"), setting("kosher"));
    }

    @Test
    public void resumeStaysOnlyWhenComingBackFromAKnownScreen() {
        ActivityController<hepatitis> controller = setAndOpenResult(launch().get());
        // With "kosher" at the "ahijit" setting, resume keeps the screen and rewrites "kosher";
        // with the "nayath" setting, resume finishes it.
        prefs().edit().putString("kosher", setting("ahijit")).commit();
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        assertEquals(setting("openbsd"), setting("kosher"));

        prefs().edit().putString("kosher", setting("nayath")).commit();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
