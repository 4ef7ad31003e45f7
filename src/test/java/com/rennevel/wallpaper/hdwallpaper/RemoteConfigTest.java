/*
 * Checks how a launch reconciles the stored ad config with the Firebase Realtime Database copy at
 * a path built from two settings. With Play services installed, a first launch pushes an AdWrapper
 * holding the local version ("betting") and config. A remote whose version is one higher is
 * adopted on the next launch, while the same version, 999 or no network keeps the local config.
 * Further tests check that corning switches ads off or on, that solomon sets "settlement", and
 * that browsing the gallery shows the loaded interstitial through the countdown.
 */
package com.rennevel.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Gallery;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class RemoteConfigTest extends AppHarness {

    private DatabaseReference remote() {
        return FirebaseDatabase.getInstance().getReference(setting("ojayit") + setting("charan"));
    }

    private AdWrapper readRemote() {
        // An array holds the result because the anonymous listener can only write to an
        // effectively final local. idle() delivers the read before returning, and null comes back
        // if none arrived.
        AdWrapper[] read = new AdWrapper[1];
        remote().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(AdWrapper.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    @Test
    public void firstLaunchPushesLocalConfigAndNewerRemoteOneIsFetchedAndApplied() {
        installPlayServices();
        launch().get().finish();
        AdWrapper pushed = readRemote();
        assertNotNull(pushed);
        assertEquals(prefs().getLong("betting", 0), pushed.digging);
        assertEquals(storedConfig().colonial, pushed.gala.colonial);
        assertEquals(setting("equestrian"), pushed.gala.solomon);

        // Setting the version one above the pushed one, with a changed solomon, makes the remote
        // copy newer.
        pushed.digging = pushed.digging + 1;
        pushed.gala.solomon = setting("liaison");
        remote().setValue(pushed);
        launch();

        assertEquals(pushed.digging, prefs().getLong("betting", 0));
        assertEquals(setting("liaison"), storedConfig().solomon);
        assertTrue(prefs().getBoolean("settlement", false));
    }

    @Test
    public void sameVersionHandEditedAndOfflineApplyTheLocalConfig() {
        installPlayServices();
        launch().get().finish();
        long version = prefs().getLong("betting", 0);
        // Applying the stored config is seen by its corning of 0, which switches ads off.
        editStoredConfig(c -> c.corning = 0);
        AdWrapper edited = readRemote();
        edited.gala.solomon = setting("liaison");

        // With the same version, the launch applies the local config, whose corning of 0 turns
        // "spears" off, and solomon keeps its local value.
        remote().setValue(edited);
        launch();
        assertFalse(prefs().getBoolean("spears", true));
        assertEquals(setting("equestrian"), storedConfig().solomon);

        // A digging of 999 also leaves the stored version and solomon unchanged.
        edited.digging = 999;
        remote().setValue(edited);
        launch();
        assertFalse(prefs().getBoolean("spears", true));
        assertEquals(version, prefs().getLong("betting", 0));
        assertEquals(setting("equestrian"), storedConfig().solomon);

        edited.digging = version + 1;
        remote().setValue(edited);
        // A null active network puts the device offline, so even version + 1 is not fetched.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch();
        assertFalse(prefs().getBoolean("spears", true));
        assertEquals(version, prefs().getLong("betting", 0));
    }

    @Test
    public void criteriaSwitchAdsOffTurnOnMessagesOrLoadTheSlots() {
        launch().get().finish();
        editStoredConfig(c -> {
            c.corning = 0;
            // therapist21 gets a slot with no delay, whose shows are counted under the "laurie"
            // tag setting.
            c.therapist21 = slot(0, "upgrades");
        });
        WallpaperActivity activity = launch().get();
        // A corning of 0 switches ads off, so the slot shows nothing.
        assertFalse(prefs().getBoolean("spears", true));
        assertEquals(0, shownToday(activity, "laurie"));

        // Setting corning to the number held in "jury" switches ads on, and the slot shows once.
        editStoredConfig(c -> c.corning = Long.parseLong(setting("jury")));
        activity = launch().get();
        assertTrue(prefs().getBoolean("spears", false));
        assertEquals(1, shownToday(activity, "laurie"));
        assertEquals(setting("performing"), setting("kosher"));

        editStoredConfig(c -> c.solomon = setting("liaison"));
        activity = launch().get();
        // A solomon equal to the "liaison" setting sets "settlement", and the day's count stays at
        // 1.
        assertTrue(prefs().getBoolean("settlement", false));
        assertEquals(1, shownToday(activity, "laurie"));
    }

    @Test
    public void browsingShowsTheLoadedInterstitialThroughTheCountdown() {
        launch().get().finish();
        editStoredConfig(c -> {
            c.colonial = 0;
            c.tough = 1000;
            c.therapist22 = slot(3000, "upgrades");
        });
        WallpaperActivity activity = launch().get();
        Gallery gallery = activity.findViewById(R.id.properties);

        ShadowActivity.IntentForResult countdown = shadowOf(activity).getNextStartedActivityForResult();
        // Each getView call for position 0 acts as one browsing step; at most six are made,
        // stopping once a countdown has started.
        for (int views = 0; views < 6 && countdown == null; views++) {
            gallery.getAdapter().getView(0, null, gallery);
            countdown = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(pundarik.class.getName(), countdown.intent.getComponent().getClassName());
        // The slot's delay of 3000 reaches the countdown as its "sizes" time.
        assertEquals(3000, countdown.intent.getLongExtra("sizes", 0));
        assertEquals(1, shownToday(activity, "breach"));
        assertTrue(AdManager.adMobInterstitial.isLoaded());

        // Returning RESULT_OK from the countdown shows the interstitial, so it is no longer
        // loaded.
        shadowOf(activity).receiveResult(countdown.intent, Activity.RESULT_OK, new Intent());
        assertFalse(AdManager.adMobInterstitial.isLoaded());
        assertEquals(setting("performing"), setting("kosher"));
    }
}
