/*
 * Makes each Robolectric test start like a fresh app process. Before each test it empties the
 * database root and resets the static fields of AdManager, UnityAds and FileProvider. It also
 * routes paused AsyncTask work into a list, so tests choose when that work runs. launch() opens
 * the launcher activity and drains the list, while the helpers read settings from the "rendering"
 * preferences and edit the JSON config the app stores under "floating".
 */
package com.rennevel.wallpaper.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Starts the app as the launcher does; settings are read only after the app's own load. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    Application app;
    /**
     * Holds queued AsyncTask bodies; they stay here until runBackground() runs them.
     */
    final List<Runnable> background = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AdManager, the database replacement, the Unity stand-in and the FileProvider's path cache
        // keep static state for the whole process, which a new app process would not have.
        FirebaseDatabase.getInstance().getReference("").setValue(null);
        clearStatics(AdManager.class);
        clearStatics(UnityAds.class);
        clearStatics(FileProvider.class);
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            Object value = field.get(null);
            // Collections and maps are emptied in place before the final check, so final ones are
            // cleared too; other final fields are left alone.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (Modifier.isFinal(field.getModifiers())) {
                continue;
            } else if (field.getType() == boolean.class) {
                field.setBoolean(null, false);
            } else if (field.getType() == int.class) {
                field.setInt(null, 0);
            } else {
                field.set(null, null);
            }
        }
    }

    ActivityController<WallpaperActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WallpaperActivity> controller =
                Robolectric.buildActivity(WallpaperActivity.class, intent).setup();
        // setup() takes the activity through create, start and resume, and the work the app queued
        // meanwhile runs here.
        runBackground();
        return controller;
    }

    /** Runs the queued background work, then the main thread's queue. */
    void runBackground() {
        idle();
        // Calling idle() first lets main-thread posts queue their tasks. The list is then copied
        // and cleared before running, so tasks queued by running ones wait for the next call
        // instead of changing the list mid-loop.
        List<Runnable> tasks = new ArrayList<>(background);
        background.clear();
        tasks.forEach(Runnable::run);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("rendering", 0);
    }

    String setting(String key) {
        // A missing key gives "" rather than null.
        return prefs().getString(key, "");
    }

    void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // A package named com.google.android.gms makes the package manager list Play services as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    AdConfig storedConfig() {
        return new Gson().fromJson(setting("floating"), AdConfig.class);
    }

    /** Changes the config stored on the device, as a later launch reads it. */
    void editStoredConfig(Consumer<AdConfig> change) {
        AdConfig config = storedConfig();
        change.accept(config);
        // commit() writes synchronously, so the next launch reads the changed config.
        prefs().edit().putString("floating", new Gson().toJson(config)).commit();
    }

    /** An ad slot spec for AdSlotSpec, in its order: min,delay,max,start,ratio,draws,type,unit. */
    String slot(long delay, String typeKey) {
        // For example, slot(3000, "upgrades") gives "5,3000,5,0,1,101," followed by that setting
        // and ",unit#place".
        return "5," + delay + ",5,0,1,101," + setting(typeKey) + ",unit#place";
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    long shownToday(Activity activity, String tagKey) {
        return AdManager.getDistanceCount(activity, setting(tagKey));
    }
}
