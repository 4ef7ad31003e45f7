/*
 * Robolectric tests drive WallpaperActivity through launch, gallery selection, setting the
 * wallpaper, download, share, the storage-permission prompt and interstitial reloading, then check
 * preferences, stored settings and the activities it starts. The three helpers map a gallery
 * position to its image resource through the names array R.array.thailand, then compare that image
 * with what the preview or a saved file holds. Work placed in the harness's background list is run
 * by runBackground, so a test can check state before and after that work, or reorder the list
 * before it runs.
 */
package com.rennevel.wallpaper.hdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class WallpaperActivityTest extends AppHarness {

    /**
     * Takes the name at this position in R.array.thailand and resolves it to a resource ID of the
     * type named by setting("overly") in the app's package; getIdentifier gives 0 for a name it
     * cannot find.
     */
    private int wallpaperId(Activity activity, int position) {
        String name = activity.getResources().getStringArray(R.array.thailand)[position];
        return activity.getResources().getIdentifier(name, setting("overly"), activity.getPackageName());
    }

    /**
     * Returns every byte of the raw file, so the download test can demand an exact copy rather
     * than a re-encoded image; try-with-resources closes the stream even when the read throws.
     */
    private byte[] wallpaperBytes(Activity activity, int position) throws Exception {
        try (InputStream in = activity.getResources().openRawResource(wallpaperId(activity, position))) {
            return in.readAllBytes();
        }
    }

    /**
     * Samples two pixels instead of comparing whole bitmaps: each bitmap's centre, taken from its
     * own size (a 1080×1920 image gives 540, 960), and the pixel at (1, 1); both must match. Two
     * wallpapers must differ at one of these points for the assertFalse checks to hold, and a
     * preview drawable that is not a BitmapDrawable makes the cast throw.
     */
    private boolean previewShows(WallpaperActivity activity, int position) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.applied)).getDrawable()).getBitmap();
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), wallpaperId(activity, position));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2)
                && shown.getPixel(1, 1) == expected.getPixel(1, 1);
    }

    @Test
    public void launchLoadsSettingsResetsCountersStoresConfigAndShowsGallery() {
        // Seeds both counters with non-default values so a reset (remaining 4 to 0) can be told
        // apart from an increment (specified 2 to 3).
        prefs().edit().putLong("remaining", 4).putLong("specified", 2).commit();
        // Checks that the package's launch intent targets WallpaperActivity before the test
        // launches it directly.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WallpaperActivity.class.getName(), start.getComponent().getClassName());

        WallpaperActivity activity = launch().get();

        assertEquals(100, Integer.parseInt(setting("jury")));
        assertEquals(0, prefs().getLong("remaining", -1));
        assertEquals(3, prefs().getLong("specified", 0));
        // Only the range of this stored value is checked, 1 to 100 inclusive, not a fixed number.
        long draw = prefs().getLong("mahabala" + setting("breach"), 0);
        assertTrue(draw >= 1 && draw <= 100);
        assertTrue(prefs().getBoolean("spears", false));
        assertEquals(Long.parseLong(setting("jury")), prefs().getLong("betting", 0));
        AdConfig config = storedConfig();
        assertEquals(setting("equestrian"), config.solomon);
        assertEquals(Long.parseLong(setting("suspense")), config.colonial);

        Gallery gallery = activity.findViewById(R.id.properties);
        // The gallery lists one item per name in R.array.thailand and starts at position 0, whose
        // image the preview must already show.
        assertEquals(activity.getResources().getStringArray(R.array.thailand).length, gallery.getCount());
        assertEquals(0, gallery.getSelectedItemPosition());
        assertTrue(previewShows(activity, 0));
    }

    @Test
    public void selectingDecodesInBackgroundAndNewerSelectionCancelsOlder() {
        WallpaperActivity activity = launch().get();
        Gallery gallery = activity.findViewById(R.id.properties);

        // The preview is checked for position 1 only after runBackground has run the queued work.
        gallery.setSelection(1);
        runBackground();
        assertTrue(previewShows(activity, 1));
        assertFalse(previewShows(activity, 0));

        // Calling onItemSelected directly queues two decodes back to back, for position 2 and then
        // position 0, with nothing run in between.
        activity.onItemSelected(gallery, null, 2, 2);
        activity.onItemSelected(gallery, null, 0, 0);
        // The older decode would finish last: only the newer selection may reach the preview.
        Runnable older = background.remove(0);
        background.add(older);
        runBackground();
        assertTrue(previewShows(activity, 0));
    }

    @Test
    public void setWallpaperSetsDeviceWallpaperCountsAndOpensResultScreen() {
        WallpaperActivity activity = launch().get();

        // With no selection made after launch, position 0 is the image applied.
        activity.findViewById(R.id.refund).performClick();

        // Robolectric's shadow records the bitmap set for the system screen; only its width is
        // compared with the decoded resource, not its pixels.
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), wallpaperId(activity, 0)).getWidth(), set.getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // remaining was reset to 0 on launch, so 1 here means exactly one set.
        assertEquals(1, prefs().getLong("remaining", 0));
        assertEquals(1, prefs().getLong("giles", 0));
        assertEquals(setting("protects"), setting("symposium"));
        assertEquals(hepatitis.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void downloadCopiesImageIntoDownloadsAndShowsSavedPath() throws Exception {
        // Storage is granted first so the click downloads at once instead of asking for
        // permission.
        grantStorage();
        WallpaperActivity activity = launch().get();
        ((Gallery) activity.findViewById(R.id.properties)).setSelection(2);
        // Runs the work queued by selecting position 2 before the click; the saved file must then
        // hold image 2.
        runBackground();

        activity.findViewById(R.id.visiting).performClick();

        String name = activity.getResources().getStringArray(R.array.thailand)[2];
        // The expected file sits in the public Downloads folder, under the folder named by
        // setting("hold"), named after the wallpaper with the extension from setting("crashes").
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                setting("hold") + "/" + name + "." + setting("crashes"));
        // A byte-for-byte match shows the raw file was copied, not decoded and re-encoded.
        assertArrayEquals(wallpaperBytes(activity, 2), Files.readAllBytes(saved.toPath()));
        assertEquals(setting("drained") + setting("hold") + "/" + name + "." + setting("crashes"), setting("symposium"));
        assertEquals(1, prefs().getLong("ecuador", 0));
        assertEquals(hepatitis.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void shareOffersPngThroughFileProvider() {
        grantStorage();
        WallpaperActivity activity = launch().get();

        activity.findViewById(R.id.folklore).performClick();

        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName(), uri.getAuthority());
        assertEquals("image/png", share.getType());
        // The shared file is looked up by the URI's last path segment inside the cache subfolder
        // named by setting("tome"); a non-null decodeFile result shows a readable image was
        // written there.
        File written = new File(new File(app.getCacheDir(), setting("tome")), uri.getLastPathSegment());
        assertNotNull(BitmapFactory.decodeFile(written.getPath()));
    }

    @Test
    public void withoutPermissionDownloadAndShareAskThenRepeatOnGrant() {
        WallpaperActivity activity = launch().get();

        // Without a grant, the click requests WRITE_EXTERNAL_STORAGE; Robolectric records the
        // request and also starts an ACTION_REQUEST_PERMISSIONS intent, which the next assertion
        // checks.
        activity.findViewById(R.id.visiting).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(activity).getAction());
        // A denied result must start nothing, so the download is not retried.
        activity.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted(activity));
        // The grant is applied before the result is reported, so the retried download finds the
        // permission in place and counts ecuador once.
        grantStorage();
        activity.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(hepatitis.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(1, prefs().getLong("ecuador", 0));

        // The grant from above still holds for the app, so it is revoked before a fresh launch,
        // and the share path is then tested the same way.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = launch().get();
        activity.findViewById(R.id.folklore).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(activity).getAction());
        grantStorage();
        activity.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).getAction());
    }

    @Test
    public void backToGalleryReloadsShownInterstitial() {
        // The first launch stores the ad config, as the launch test checks, so editStoredConfig
        // has one to change before the second launch.
        launch().get().finish();
        editStoredConfig(c -> c.therapist22 = slot(0, "upgrades"));
        ActivityController<WallpaperActivity> controller = launch();
        WallpaperActivity activity = controller.get();
        // Keeps the interstitial built on launch so its identity can be compared after each
        // resume.
        com.google.android.gms.ads.InterstitialAd first = AdManager.adMobInterstitial;
        assertTrue(AdManager.isAdReady(activity));

        // A pause and resume while the ad is still loaded must keep the same object, compared by
        // reference.
        controller.pause().resume();
        runBackground();
        assertTrue("a ready ad is kept", first == AdManager.adMobInterstitial);

        // Showing the ad uses it up: the stub's show clears its loaded flag, so isAdReady turns
        // false.
        AdManager.showAdForResult(activity, 0, setting("breach"));
        assertFalse(AdManager.isAdReady(activity));
        // Resuming after the ad was shown must build a new interstitial and load it.
        controller.pause().resume();
        runBackground();
        assertNotSame(first, AdManager.adMobInterstitial);
        assertTrue(AdManager.isAdReady(activity));
    }
}
