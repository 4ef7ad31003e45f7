/*
 * Shows a gallery of bundled wallpaper images, decodes the selected full image in the background
 * into a large preview, and lets the user set it as the device wallpaper, save it to Downloads, or
 * share it through a chooser. At creation it first writes key/value settings from a bundled raw
 * resource into the "rendering" SharedPreferences, and only then reads most of its string fields
 * from those preferences, so the order of those steps matters. An ad configuration is kept as JSON
 * under "floating", with its version under "betting". That version is compared with a version held
 * in Firebase Realtime Database, and the config is then pushed, downloaded or applied as needed.
 * applyConfig, showInterstitialIfDue, onResume and the gallery adapter's getView all read that
 * stored configuration to decide when to call AdManager.
 */
package com.rennevel.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is its own gallery selection listener and its own click listener; the three buttons
 * registered in setupViews all arrive at onClick.
 */
public class WallpaperActivity extends Activity implements
        AdapterView.OnItemSelectedListener,
        View.OnClickListener {
    private ImageView wallpaperView;
    private Gallery gallery;

    /**
     * The adapter's count comes from this list, while positions chosen in the gallery index
     * fullImageIds, the image names array and this list alike.
     */
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> fullImageIds;

    /**
     * Bitmap currently shown in wallpaperView; DecodeTask recycles it before putting a newer one
     * in place.
     */
    private Bitmap shownBitmap;

    /**
     * While true, onItemSelected starts no new decode.
     */
    boolean decodeBlocked;

    /**
     * Version read from the remote "digging" node; it is null when that node does not exist.
     */
    Long fetchedVersion;
    /**
     * Version of the locally stored config, read from "betting", or configVersion after a default
     * has been saved.
     */
    Long localVersion;

    /**
     * Parsed from the "jury" preference. It is the bound for Random.nextInt, so it must be
     * positive or nextInt throws IllegalArgumentException. It is also the PNG quality passed in
     * shareWallpaper.
     */
    int randomRange;

    /**
     * Counts getView calls since the last interstitial check fired; compared against the config's
     * colonial and tough values.
     */
    int viewCount = 0;

    String archiveValue;
    String moreAppsTag;
    String marginsValue;
    String suffixOne;
    String suffixTwo;
    String suffixThree;
    String suffixFour;
    String suffixEight;
    String homeTag;
    String pathPartF;
    String suffixFive;
    String resultScreenTag;
    String suffixSix;
    String suffixSeven;
    String pathPartA;
    String selectedName;
    String pathPartC;
    String pathPartD;
    String errorSuffix;
    String skipMarker;
    String defaultTarget;
    String emptyString;
    /**
     * Drawn once per onCreate in the range 1..randomRange and compared with the config's corning
     * value in applyConfig.
     */
    long randomThreshold;
    /**
     * Incremented on each onResume; the first resume after onCreate makes it 1.
     */
    long resumeCount;
    /**
     * Counts interstitial checks fired from getView; zero selects the colonial threshold, anything
     * else the tough threshold.
     */
    long wallpaperChangeCount;
    /**
     * Version stamped on the default config, both locally and when pushed to the database.
     */
    long configVersion;
    long secondaryVersion;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Latest background decode; onItemSelected cancels it before starting another, and onDestroy
     * cancels it.
     */
    private DecodeTask decodeTask;
    FirebaseDatabase database;
    DatabaseReference digsRef;
    /**
     * Whole remote node as read by fetchRemoteConfig; null when the node is missing.
     */
    AdWrapper remoteState;
    /**
     * Set true once the remote version listener has answered, whether with data or with an error.
     */
    boolean dataLoaded;
    AdConfig newConfig;
    String databaseRoot;
    String cacheDirName;
    String adTag;
    AdConfig localConfig;
    AdConfig currentConfig;
    AdWrapper localState;
    boolean italyValue;
    String resumeTag;
    String dependencyValue;
    String preferenceValue;
    String nabbleValue;
    String generationValue;
    String pathPartE;
    String pathPartG;
    String tireValue;
    String resourceType;
    String chooserTitle;
    String region;
    /**
     * Never assigned here, so requests go out with code 0; onRequestPermissionsResult does not
     * check it.
     */
    int permissionRequestCode;
    /**
     * Remembers what to do once permission is granted: 1 means save, 2 means share.
     */
    int pendingAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These counters live per activity instance, so a recreated activity starts again from
        // zero.
        resumeCount = 0;
        wallpaperChangeCount = 0;
        prefs = getSharedPreferences("rendering", MODE_PRIVATE);
        editor = prefs.edit();

        // Must run before the reads below, because the keys they read are written by this call; it
        // also replaces prefs with a fresh instance.
        loadSettingsFromResource();

        // Default for every missing key, and the marker that means "nothing stored".
        emptyString = "";
        archiveValue = prefs.getString("archive", emptyString);
        tireValue = prefs.getString("tire", emptyString);
        marginsValue = prefs.getString("margins", emptyString);
        suffixOne = prefs.getString("wyndham", emptyString);
        suffixTwo = prefs.getString("terrible", emptyString);

        homeTag = prefs.getString("jawahar", emptyString);
        suffixThree = prefs.getString("laurie", emptyString);
        suffixFour = prefs.getString("breach", emptyString);
        resultScreenTag = prefs.getString("openbsd", emptyString);
        suffixFive = prefs.getString("romania", emptyString);
        suffixSix = prefs.getString("fleece", emptyString);
        moreAppsTag = prefs.getString("powerful", emptyString);
        suffixSeven = prefs.getString("kamalapathi", emptyString);
        suffixEight = prefs.getString("derive", emptyString);

        databaseRoot = prefs.getString("ojayit", emptyString);
        adTag = prefs.getString("performing", emptyString);
        resumeTag = prefs.getString("ahijit", emptyString);
        skipMarker = prefs.getString("liaison", emptyString);
        defaultTarget = prefs.getString("equestrian", emptyString);
        errorSuffix = prefs.getString("cottages", emptyString);
        pathPartF = prefs.getString("prof", emptyString);
        cacheDirName = prefs.getString("tome", emptyString);

        pathPartC = prefs.getString("restless", emptyString);
        pathPartA = prefs.getString("passionate", emptyString);
        nabbleValue = prefs.getString("nabble", emptyString);
        pathPartE = prefs.getString("ashes", emptyString);
        pathPartG = prefs.getString("fuckers", emptyString);
        pathPartD = prefs.getString("crashes", emptyString);

        dependencyValue = prefs.getString("memorandum", emptyString);
        preferenceValue = prefs.getString("minutes", emptyString);
        generationValue = prefs.getString("malarvendan", emptyString);
        tireValue = prefs.getString("tire", emptyString);
        region = prefs.getString("midlands", emptyString);
        resourceType = prefs.getString("overly", emptyString);
        chooserTitle = prefs.getString("flat", emptyString);

        // If "jury" is absent, the "archive" value is parsed instead; a non-numeric result throws
        // NumberFormatException and ends onCreate.
        configVersion = Long.parseLong(prefs.getString("jury", archiveValue));
        secondaryVersion = Long.parseLong(prefs.getString("oakwood", archiveValue));
        // Parsed from the same key as configVersion, so both hold the same number.
        randomRange = Integer.parseInt(prefs.getString("jury", archiveValue));

        randomRange = Integer.parseInt(prefs.getString("jury", archiveValue));

        PackageInfo pInfo = null;

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        viewCount = 0;

        // Runs before applyConfig, which is reached later in this method or from a database
        // callback.
        AdManager.initPrefs(this);

        // nextInt(n) yields 0..n-1, so adding 1 gives 1..n; for example a range of 100 gives
        // values from 1 to 100.
        randomThreshold = new Random().nextInt(randomRange) + 1;

        editor = prefs.edit();
        editor.putString("kosher", homeTag);
        // A missing key reads as 0, so the first launch stores 1 and each later launch adds one.
        editor.putLong("specified", prefs.getLong("specified", 0) + 1);
        // "remaining", "ecuador" and "demanded" restart at zero on every launch, while their
        // siblings "giles" and "parin" keep counting across launches.
        editor.putLong("remaining", 0);
        editor.putLong("ecuador", 0);
        editor.putLong("demanded", 0);
        // Each "mahabala" key built with one suffix gets its own draw in 1..randomRange; if two
        // suffixes are equal, the later draw overwrites the earlier one.
        long d1 = new Random().nextInt(randomRange) + 1;
        editor.putLong("mahabala" + suffixOne, d1);

        long d2 = new Random().nextInt(randomRange) + 1;
        editor.putLong("mahabala" + suffixTwo, d2);

        long d3 = new Random().nextInt(randomRange) + 1;
        editor.putLong("mahabala" + suffixThree, d3);

        long d4 = new Random().nextInt(randomRange) + 1;
        editor.putLong("mahabala" + suffixFour, d4);

        long d5 = new Random().nextInt(randomRange) + 1;
        editor.putLong("mahabala" + suffixFive, d5);

        long d6 = new Random().nextInt(randomRange) + 1;
        editor.putLong("mahabala" + suffixSix, d6);

        long d7 = new Random().nextInt(randomRange) + 1;
        editor.putLong("mahabala" + suffixSeven, d7);

        long d8 = new Random().nextInt(randomRange) + 1;
        editor.putLong("mahabala" + suffixEight, d8);

        // "spears" is set true on every launch and may be cleared by applyConfig; every ad check
        // below requires it to be true. "settlement" is reset to false here and is set true only
        // when the config's solomon equals skipMarker; while it is true, errors are shown as
        // toasts.
        editor.putBoolean("spears", true);
        editor.putBoolean("settlement", false);
        editor.putString("footnotes", prefs.getString("skipping", emptyString));

        // apply() updates the in-memory map at once and writes to disk later, so the reads below
        // already see these values.
        editor.apply();

        prefs = getSharedPreferences("rendering", MODE_PRIVATE);
        // The gallery is built before the config check so it appears regardless of network state.
        setupViews();

        /*
         * Check the local config for update
         */
        Gson gson = new Gson();
        String json = prefs.getString("floating", emptyString);
        localState = new AdWrapper();
        localVersion = 0L;

        // A stored config takes its version from "betting"; if "betting" is missing, the version
        // stays 0 and the default is saved below.
        if (!json.equals(emptyString)) {
            localState.gala = gson.fromJson(json, AdConfig.class);
            localVersion = prefs.getLong("betting", 0);
            localState.digging = localVersion;
        }
        /*
         * If no config in local storage, save the default
         */
        if (localVersion == 0) {
            // The default is saved with version configVersion, and localVersion is set to match so
            // that the checks below treat the local copy as current.
            saveLocalConfig();
            localVersion = configVersion;
        }
        /*
         * We have local config now
         * Let's check the remote one
         */
        /*
         * The remote config is only fetched if
         * Internet is available
         */
        if (isNetworkAvailable()) {
            // Also check if Play services are available
            try {
                if (isPlayServicesAvailable(this)) {
                    fetchedVersion = null;
                    /*
                     * fetch the remote config version
                     */
                    database = FirebaseDatabase.getInstance();


                    // Same path as the listener below; the listener builds its own reference
                    // rather than using this one.
                    digsRef = database.getReference(databaseRoot + prefs.getString("charan", emptyString)).child("digging");

                    dataLoaded = false;

                    // A single-value listener fires once with the current "digging" value and then
                    // detaches.
                    database.getReference(databaseRoot + prefs.getString("charan", emptyString)).child("digging").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            dataLoaded = true;
                            fetchedVersion = dataSnapshot.getValue(Long.class);
                            /*
                             * If null, that means remote config is not available
                             * In such case, push the local config to firebase
                             */
                            if (null == fetchedVersion) {
                                // When the remote node is absent, the default config is written
                                // there and fetchedVersion is treated as configVersion, so the
                                // comparisons below can continue.
                                pushNewConfig();
                                fetchedVersion = new Long(configVersion);
                            }

                            /*
                             * If remote version == local version, apply the local criteria
                             */
                            if (fetchedVersion.equals(localVersion)) {
                                applyConfig();
                            }
                            /*
                             * If remote config version == 999,
                             * we can assume this is the one manually edited
                             * Then we will use the latest config...
                             * Otherwise fetch the remote config
                             */
                            else if ((fetchedVersion == 999) && (localVersion >= configVersion)) {
                                applyConfig();
                            } else {
                                // Any other mismatch downloads the remote config; applyConfig then
                                // runs from that callback once the download is saved.
                                fetchRemoteConfig();
                            }
                        }

                        // BY DEFAULT IF ENCOUNTER ERROR
                        @Override
                        public void onCancelled(DatabaseError error) {
                            // On a database error, the local config is applied only if it is at
                            // least as new as the default.
                            dataLoaded = true;
                            boolean bolVal = getSharedPreferences("rendering", MODE_PRIVATE)
                                    .getBoolean("settlement", false);
                            if (bolVal) Toast.makeText(WallpaperActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                            if (localVersion >= configVersion) {
                                applyConfig();
                            }
                        }
                    });
                } else {
                    // Play services are unavailable, so the code falls back to the local config
                    // under the same version rule.
                    boolean bolVal = getSharedPreferences("rendering", MODE_PRIVATE)
                            .getBoolean("settlement", false);
                    if (bolVal) {
                        Toast.makeText(this, "mandy", Toast.LENGTH_LONG).show();
                    }
                    if (localVersion >= configVersion) {
                        applyConfig();
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while setting up the Firebase query ends up here, with the
                // same fallback.
                boolean bolVal = getSharedPreferences("rendering", MODE_PRIVATE)
                        .getBoolean("settlement", false);
                if (bolVal) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (localVersion >= configVersion) {
                    applyConfig();
                }
            }
        } else {
            // Offline, so only the local config is considered.
            if (localVersion >= configVersion) {
                applyConfig();
            }
        }

    }

    /*
     * Request storage permission for API 23+
     */
    private void requestStoragePermission() {
        // The answer arrives in onRequestPermissionsResult, which acts on the pendingAction set by
        // onClick.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }
    /*
     * Let's push the local config to remote if
     * remote config does not exists.
     */
    private void pushNewConfig() {
        // Builds the same default as saveLocalConfig from the bundled preference values. Each
        // parseLong throws NumberFormatException if its key is missing, because the fallback is
        // emptyString.
        newConfig = new AdConfig();
        newConfig.corning = Long.parseLong(prefs.getString("works", emptyString));
        newConfig.stepped = 0;
        newConfig.colonial = Long.parseLong(prefs.getString("suspense", emptyString));
        newConfig.tough = Long.parseLong(prefs.getString("dandak", emptyString));
        newConfig.worthwhile = Long.parseLong(prefs.getString("chorus", emptyString));
        newConfig.lakewood = prefs.getString("nucleotide", emptyString);
        newConfig.dispatched = prefs.getString("emphasized", emptyString);
        newConfig.vallarta = prefs.getString("ameya", emptyString);
        newConfig.solomon = defaultTarget;
        newConfig.therapist11 = emptyString;
        newConfig.therapist12 = emptyString;
        newConfig.therapist21 = emptyString;


        newConfig.therapist22 = emptyString;
        newConfig.therapist31 = emptyString;

        newConfig.therapist32 = emptyString;

        newConfig.therapist41 = emptyString;
        newConfig.therapist42 = emptyString;
        // Wrapped with configVersion as "digging", so the next launch's version query finds it
        // under the same root path.
        AdWrapper state = new AdWrapper();
        state.digging = configVersion;
        state.gala = newConfig;
        // setValue is asynchronous, and its completion is not observed here.
        database.getReference(databaseRoot + prefs.getString("charan", emptyString))
                .setValue(state);
    }
    /*
     * Local config saving
     */
    private void saveLocalConfig() {
        // Save config
        newConfig = new AdConfig();
        // Defaults come from the bundled settings; the all-empty therapist fields give each
        // AdSlotSpec an empty spec string.
        newConfig.corning = Long.parseLong(prefs.getString("works", emptyString));
        newConfig.stepped = 0;
        newConfig.colonial = Long.parseLong(prefs.getString("suspense", emptyString));
        newConfig.tough = Long.parseLong(prefs.getString("dandak", emptyString));
        newConfig.worthwhile = Long.parseLong(prefs.getString("chorus", emptyString));
        newConfig.lakewood = prefs.getString("nucleotide", emptyString);
        newConfig.dispatched = prefs.getString("emphasized", emptyString);
        newConfig.vallarta = prefs.getString("ameya", emptyString);
        newConfig.solomon = defaultTarget;
        newConfig.therapist11 = emptyString;
        newConfig.therapist12 = emptyString;
        newConfig.therapist21 = emptyString;
        newConfig.therapist22 = emptyString;
        newConfig.therapist31 = emptyString;
        newConfig.therapist32 = emptyString;
        newConfig.therapist41 = emptyString;
        newConfig.therapist42 = emptyString;
        Gson gson = new Gson();
        String json = gson.toJson(newConfig);
        // The version is stored separately from the JSON and later compared against the remote
        // "digging" value.
        editor.putLong("betting", configVersion);
        editor.putString("floating", json);
        editor.apply();
        prefs = getSharedPreferences("rendering", MODE_PRIVATE);
    }
    /*
     *  Fetch the remote config, and save it to local
     */
    private void fetchRemoteConfig() {
        /*
         * fetch the remote config
         */
        database.getReference(databaseRoot + prefs.getString("charan", emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteState = null;
                // Reads the whole node into an AdWrapper. A missing node gives null, and then
                // nothing is stored or applied.
                remoteState = dataSnapshot.getValue(AdWrapper.class);
                if (null != remoteState) {
                    editor = prefs.edit();
                    Gson gson = new Gson();
                    // Only the config part is serialized; its remote version becomes "betting", so
                    // the next launch compares against the downloaded version.
                    String json = gson.toJson(remoteState.gala);
                    editor.putString("floating", json);
                    editor.putLong("betting", remoteState.digging);
                    editor.apply();
                    prefs = getSharedPreferences("rendering", MODE_PRIVATE);
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Unlike the version query, a failure here only shows a toast and does not fall
                // back to applying the local config.
                Toast.makeText(WallpaperActivity.this, "purchased", Toast.LENGTH_LONG).show();
            }
        });
    }
    /*
     * APPLY LOCAL CRITERIA BASED ON THE STORED CONFIG
     */
    private void applyConfig() {
        Gson gson = new Gson();
        String json = prefs.getString("floating", emptyString);
        // Gson returns null for an empty string, so this method needs a stored config. Every
        // caller reaches it only after "floating" has been written.
        currentConfig = gson.fromJson(prefs.getString("floating", emptyString), AdConfig.class);
        // For example, a threshold of 73 against a corning of 50 clears "spears", which turns off
        // every ad check for the rest of this launch.
        if (randomThreshold > currentConfig.corning) {
            editor.putBoolean("spears", false);
            editor.apply();
            prefs = getSharedPreferences("rendering", MODE_PRIVATE);
        }
        // When solomon matches skipMarker, no ad is loaded and "settlement" is switched on
        // instead.
        if (currentConfig.solomon.equals(skipMarker)) {
            editor.putBoolean("settlement", true);
            editor.apply();
            prefs = getSharedPreferences("rendering", MODE_PRIVATE);
        } else {
            /*
             * APPLY CRITERIA
             */
            String ad2Str = currentConfig.therapist21;
            // A null field is replaced with an empty string before AdSlotSpec is built. The fix is
            // stored back into currentConfig, so later reads of the same object see the empty
            // string.
            if (null == ad2Str) {
                ad2Str = emptyString;
                currentConfig.therapist21 = ad2Str;
            }
            AdSlotSpec ad2 = new AdSlotSpec(ad2Str);
            // && short-circuits, so AdManager.shouldShow runs only when every earlier check passes.
            // Any "transmit" value of 1 or more blocks this block.
            if ((AdManager.getDistanceCount(WallpaperActivity.this, suffixThree) < ad2.maxShows)
                    && (AdManager.getLaminatedCount(this, suffixThree) < ad2.maxCount)
                    && (prefs.getLong("transmit", 0) < 1)
                    && (prefs.getBoolean("spears", false))
                    && (AdManager.shouldShow(WallpaperActivity.this, suffixThree, ad2.showAfter, ad2.showRatio, ad2.drawCount))
                    ) {
                AdManager.setAdType(ad2.adType);
                AdManager.loadAdAutoShow(ad2.adUnit, WallpaperActivity.this, ad2.delayMillis, suffixThree);

            }
            // The second slot is only loaded here, with no shouldShow check; it is shown later
            // through showInterstitialIfDue or reloaded in onResume.
            String ad3Str = currentConfig.therapist22;
            if (null == ad3Str) {
                ad3Str = emptyString;
                currentConfig.therapist22 = ad3Str;
            }
            AdSlotSpec ad3 = new AdSlotSpec(ad3Str);
            if ((AdManager.getDistanceCount(WallpaperActivity.this, suffixFour) < ad3.maxShows)
                    && (AdManager.getLaminatedCount(this, suffixFour) < ad3.maxCount)
                    && (prefs.getLong("transmit", 0) < 1)
                    && (prefs.getBoolean("spears", false))
                    ) {
                AdManager.setAdType(ad3.adType);
                AdManager.loadAd(ad3.adUnit, WallpaperActivity.this, suffixFour);

            }
        }

    }

    /**
     * Only write access is checked; the request also asks for read access, but read access alone
     * does not count here.
     */
    public boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static setter that DecodeTask uses to hand the decoded bitmap back to the activity.
     */
    static void setShownBitmap(WallpaperActivity view, Bitmap bmp) {
        view.shownBitmap = bmp;
    }

    static void setDecodeTask(WallpaperActivity view, DecodeTask t) {
        view.decodeTask = t;
    }
    /*
     * Set Device wallpaper
     */
    private void setWallpaperFromIndex(int position) {
        // try-with-resources closes the stream. RESULT_OK and the next screen follow only when
        // setWallpaper succeeds; an IOException is only logged.
        try (InputStream ins = getResources().openRawResource(fullImageIds.get(position))) {
            setWallpaper(ins);
            setResult(RESULT_OK);
            openNextScreen();
        } catch (IOException e) {
            Log.e("disney", e.getMessage());
        }
    }
    /*
     * Show interstitial if due
     */
    private void showInterstitialIfDue() {
        Gson gson = new Gson();
        // The config is parsed again on each call, so a config saved by fetchRemoteConfig during
        // this launch is seen here.
        currentConfig = gson.fromJson(prefs.getString("floating", emptyString), AdConfig.class);
        String ad3Str = currentConfig.therapist22;
        if (null == ad3Str) {
            ad3Str = emptyString;
            currentConfig.therapist22 = ad3Str;
        }
        AdSlotSpec ad3 = new AdSlotSpec(ad3Str);
        // The same gates as the second slot in applyConfig, plus shouldShow for this slot.
        if ((AdManager.getDistanceCount(WallpaperActivity.this, suffixFour) < ad3.maxShows)
                && (AdManager.getLaminatedCount(this, suffixFour) < ad3.maxCount)
                && (prefs.getLong("transmit", 0) < 1)
                && (prefs.getBoolean("spears", false))
                && (AdManager.shouldShow(WallpaperActivity.this, suffixFour, ad3.showAfter, ad3.showRatio, ad3.drawCount))
                ) {

            // Both the criteria above and AdManager.isAdReady must hold before AdManager.showAdForResult runs.
            if (AdManager.isAdReady(WallpaperActivity.this)) {
                AdManager.showAdForResult(WallpaperActivity.this, ad3.delayMillis, suffixFour);
            }
        }
    }

    /**
     * Resolves each name to a resource id of type resourceType in pkgName; getIdentifier returns 0
     * for an unknown name, and such names are skipped.
     */
    private void loadResourceIds(Resources r, String pkgName, int imagesResId, int thumbsResId) {
        // Load the full image ids
        String[] names = r.getStringArray(imagesResId);
        int resId;
        for (String name : names) {
            resId = r.getIdentifier(name, resourceType, pkgName);
            if (resId != 0) {
                fullImageIds.add(resId);
            }
        }
        // Load the thumbnail ids
        names = r.getStringArray(thumbsResId);
        for (String name : names) {
            resId = r.getIdentifier(name, resourceType, pkgName);
            if (resId != 0) {
                thumbnailIds.add(resId);
            }
        }
    }

    private void initResourceLists() {
        // 24 is only the initial capacity; the lists grow to hold every resolved name.
        thumbnailIds = new ArrayList<>(24);
        fullImageIds = new ArrayList<>(24);

        final String pkgName = this.getApplication().getPackageName();
        final Resources r = this.getResources();

        // The full-image names come from R.array.thailand and the thumbnail names from
        // R.array.nina.
        loadResourceIds(r, pkgName, R.array.thailand, R.array.nina);
    }

    // Open next Activity
    public void openNextScreen() {
        // "remaining" was reset in onCreate, so it counts screens opened in this launch, while
        // "giles" keeps growing across launches.
        editor = prefs.edit();
        editor.putString("symposium", prefs.getString("protects", emptyString));
        editor.putLong("remaining", prefs.getLong("remaining", 0) + 1);
        editor.putLong("giles", prefs.getLong("giles", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("rendering", MODE_PRIVATE);
        Intent intent = new Intent(this, hepatitis.class);
        startActivity(intent);
    }
    /**
     * Depends on selectedName having been set by saveWallpaperToDownloads, which is why both
     * callers run this only after that method returns true.
     */
    public void saveAndOpenWithPath() {
        editor = prefs.edit();
        // From "hold" onward this joins the same parts as the file path written in
        // saveWallpaperToDownloads.
        editor.putString("symposium", prefs.getString("drained", emptyString)
                + prefs.getString("hold", emptyString)
                + pathPartA + selectedName + pathPartC + pathPartD);
        editor.putLong("ecuador", prefs.getLong("ecuador", 0) + 1);
        editor.putLong("parin", prefs.getLong("parin", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("rendering", MODE_PRIVATE);
        Intent intent = new Intent(this, hepatitis.class);
        startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.visiting:
                // Storage access is granted at runtime from API 23 onward; on older releases it is
                // granted at install, so the action runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                            saveAndOpenWithPath();
                        }
                    } else {
                        // The chosen action is remembered across the permission dialog and
                        // performed in onRequestPermissionsResult.
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                } else if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                    saveAndOpenWithPath();
                }
                break;

            case R.id.refund:
                // Setting the wallpaper needs no storage permission because it reads straight from
                // raw resources.
                setWallpaperFromIndex(gallery.getSelectedItemPosition());
                break;
            case R.id.folklore:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {
                        pendingAction = 2;
                        requestStoragePermission();
                    }
                } else {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
        }
    }
    private void shareWallpaper(int position) {
        // The full image is decoded to a Bitmap and re-encoded as PNG into a subfolder of the app
        // cache, then offered through a chooser.
        InputStream ins = getResources().openRawResource(fullImageIds.get(position));
        Bitmap b = BitmapFactory.decodeStream(ins);
        try {
            ins.close();
            File mydir = new File(getCacheDir(), cacheDirName);
            mydir.mkdirs();
            // The path is built by joining strings, while the URI below uses new File(mydir,
            // rest); both must name the same file for the shared URI to point at what was written
            // here.
            FileOutputStream out = new FileOutputStream(mydir + pathPartE + pathPartF + pathPartC + pathPartG);
            // PNG is lossless, so Bitmap.compress ignores the quality argument for this format.
            b.compress(Bitmap.CompressFormat.PNG, randomRange, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File mydir = new File(getCacheDir(), cacheDirName);
        // The authority must match a FileProvider declared for this package, and getUriForFile
        // throws IllegalArgumentException for a file outside the paths that provider exposes.
        Uri myUri = FileProvider.getUriForFile(this, "com.rennevel.wallpaper.hdwallpaper", new File(mydir, pathPartF + pathPartC + pathPartG));
        if (null != myUri) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Grants the receiving app read access to the content URI it is handed.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(myUri, getContentResolver().getType(myUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
            Intent chooser = Intent.createChooser(shareIntent, chooserTitle);
            startActivity(chooser);
        }
    }
    @Override
    protected void onDestroy() {
        AdManager.destroyAds(this);
        super.onDestroy();
        // cancel(true) interrupts the worker thread, and onPostExecute does not run for a
        // cancelled task, so the bitmap it would have delivered is never attached.
        if (decodeTask != null && decodeTask.getStatus()!= AsyncTask.Status.FINISHED) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
    }
    @Override
    public void onItemSelected(AdapterView adapter, View gallery, int index, long arg3) {
        if (decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Aborts the in-flight BitmapFactory decode as well as the task, so only the latest
            // selection ends up in the preview.
            decodeTask.cancelDecode();
        }
        if (!decodeBlocked)
            decodeTask = (DecodeTask) new DecodeTask(this).execute(index);
    }
    @Override
    public void onNothingSelected(AdapterView adaptView) {
        // do nothing
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Check to see if we have to show Ad3
        prefs = getSharedPreferences("rendering", MODE_PRIVATE);
        // The resume that follows onCreate makes this 1, so the block below runs only when the
        // user returns to this screen.
        resumeCount++;
        String retrievedString = prefs.getString("kosher", emptyString);
        boolean b = retrievedString.equals(marginsValue);
        if (resumeCount > 1) {
            // Every branch under resumeCount > 1 ends with s true.
            boolean s = false;
            if (resumeCount == 2) {
                s = true;
                if (prefs.getString("kosher", emptyString).equals(resumeTag))
                    s = true;
                else if (prefs.getString("kosher", emptyString).equals(resumeTag))
                    s = true;
                else s = true;
            } else if (resumeCount > 2) {
                s = true;
            } else s = false;
            if (s) {
                // currentConfig must already have been set by applyConfig, showInterstitialIfDue
                // or the adapter's getView.
                String ad3Str = currentConfig.therapist22;
                if (null == ad3Str) {
                    ad3Str = emptyString;
                    currentConfig.therapist22 = ad3Str;
                }
                AdSlotSpec ad3 = new AdSlotSpec(ad3Str);
                if ((AdManager.getDistanceCount(WallpaperActivity.this, suffixFour) < ad3.maxShows)
                        && (AdManager.getLaminatedCount(this, suffixFour) < ad3.maxCount)
                        && (prefs.getLong("transmit", 0) < 1)
                        && (prefs.getBoolean("spears", false))
                        ) {
                    // When AdManager.isAdReady holds, the block runs only if AdManager.lastSource differs from
                    // suffixFour. Otherwise it runs unconditionally.
                    if (AdManager.isAdReady(WallpaperActivity.this)) {
                        if (!AdManager.lastSource.equals(suffixFour)) {
                            AdManager.destroyAds(WallpaperActivity.this);
                            AdManager.setAdType(ad3.adType);
                            AdManager.loadAd(ad3.adUnit, WallpaperActivity.this, suffixFour);
                        }
                    } else {
                        AdManager.setAdType(ad3.adType);
                        AdManager.loadAd(ad3.adUnit, WallpaperActivity.this, suffixFour);
                    }
                }
            }
            if (!s) WallpaperActivity.this.finish();
        }
    }
    // Request Storage permission callback
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Only the first result is checked, which is the write permission listed first in
        // requestStoragePermission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 1) {
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                    saveAndOpenWithPath();
                }
            }
            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to AdManager, including results from screens opened by
        // showAdForResult.
        AdManager.onResult(requestCode, resultCode, data);

    }
    /**
     * Supplies one thumbnail ImageView per entry of thumbnailIds; it also doubles as the trigger
     * for interstitial checks while the user scrolls.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        WallpaperActivity activity;

        ImageAdapter(WallpaperActivity activity) {
            // Cache the LayoutInflater to avoid asking for a new one each time.
            inflater = activity.getLayoutInflater();
            this.activity = activity;
        }
        public int getCount() {
            // The count comes from the thumbnails; the preview and save paths index the full-image
            // list with the same position.
            return activity.thumbnailIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        // Create a View for the indicated position
        public View getView(int position, View convertView, ViewGroup parent) {
            // Runs on every bind, including re-binds while scrolling, so the count tracks views
            // shown rather than distinct images.
            viewCount++;
            Gson gson = new Gson();
            // The config is parsed again on each bind; with nothing stored, Gson gives null and
            // all ad checks are skipped.
            currentConfig = gson.fromJson(prefs.getString("floating", emptyString), AdConfig.class);
            if (null != currentConfig) {
                if (wallpaperChangeCount == 0) {
                    // First check: with colonial 10, the 16th bind fires it, because 16 - 5 = 11
                    // exceeds 10; the counter then restarts.
                    if ((activity.viewCount - 5) > currentConfig.colonial) {
                        activity.showInterstitialIfDue();
                        activity.viewCount = 0;
                        wallpaperChangeCount++;
                    }
                } else {
                    // Check to see if we should show Interstitial
                    if (activity.viewCount > currentConfig.tough) {
                        activity.showInterstitialIfDue();
                        activity.viewCount = 0;
                        wallpaperChangeCount++;
                    }
                }
            }
            ImageView picture;

            // A recycled view is reused so scrolling does not inflate a new ImageView for each
            // item.
            if (convertView == null) {
                picture = (ImageView) inflater.inflate(
                        R.layout.utilizing, parent, false);
            } else {
                picture = (ImageView) convertView;
            }
            int imageResId = activity.thumbnailIds.get(position);
            picture.setImageResource(imageResId);
            Drawable d = picture.getDrawable();
            if (d != null) {
                d.setDither(true);
            } else {
                Log.e("myrtle", String.format("bins", imageResId, position));
            }
            return picture;
        }
    }
    private boolean saveWallpaperToDownloads(int position) {
        InputStream ins = getResources().openRawResource(fullImageIds.get(position));
        Bitmap b = BitmapFactory.decodeStream(ins);
        // The position indexes R.array.thailand directly, which matches fullImageIds only when
        // every name in that array resolved.
        selectedName = getResources().getStringArray(R.array.thailand)[position];
        String dirPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathPartE + prefs.getString("hold", emptyString) + pathPartA + selectedName + pathPartC + pathPartD);

        File directory = new File(dirPath);
        // The resource is reopened by name and its raw bytes are copied, so the saved file keeps
        // the bundled encoding instead of being re-compressed.
        InputStream mInputStream = getResources().openRawResource(getResources().getIdentifier(
                selectedName,
                resourceType, getPackageName()));
        try {
            ins.close();
            copyStream(mInputStream, directory);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning false stops the caller from recording the save and opening the next
            // screen.
            return false;
        }
        return true;
    }
    public void copyStream(InputStream input, File output) throws IOException {
        // Parent folders are created first; createNewFile leaves an existing file in place, and
        // the stream below then overwrites it.
        output.getParentFile().mkdirs();
        output.createNewFile();
        FileOutputStream mOutput = new FileOutputStream(output);
        byte[] buffer = new byte[1024];

        int size;
        // read returns -1 at the end of the stream; the loop also stops on a read of 0 bytes.
        while ((size = input.read(buffer)) > 0) {
            mOutput.write(buffer, 0, size);
        }
        input.close();
        mOutput.close();
    }

    /**
     * Builds a MediaStore images row marked pending, with relative_path and mime type taken from
     * the given values; the returned URI is not kept.
     */
    private void insertMediaEntry(File outputFile) {
        ContentValues values = new ContentValues();
        values.put("relative_path", outputFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, pathPartF + "/*");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put("is_pending", true);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Decodes one full image off the main thread and hands it to the activity, unless a newer
     * selection has cancelled it.
     */
    private class DecodeTask extends AsyncTask<Integer, Void, Bitmap> {
        WallpaperActivity activity;
        BitmapFactory.Options options;

        DecodeTask(WallpaperActivity activity) {
            this.activity = activity;
            this.options = new BitmapFactory.Options();
            this.options.inDither = false;
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 image needs about 8.3 MB.
            this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        void cancelDecode() {
            // requestCancelDecode sets options.mCancel, which onPostExecute checks in addition to
            // the task's own cancelled state.
            options.requestCancelDecode();
            super.cancel(true);
        }
        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }
            try {
                return BitmapFactory.decodeResource(
                        activity.getResources(),
                        activity.fullImageIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null)
                return;
            if (!isCancelled() && !options.mCancel) {
                if (activity.shownBitmap != null) {
                    // The old bitmap is recycled before the new one replaces it, so only one full
                    // image stays in memory.
                    activity.shownBitmap.recycle();
                }
                ImageView view = activity.wallpaperView;
                view.setImageBitmap(b);
                WallpaperActivity.setShownBitmap(activity, b);
                Drawable d = view.getDrawable();
                d.setFilterBitmap(true);
                d.setDither(true);
                view.postInvalidate();  //Re-draw
                // Clearing the reference stops onItemSelected and onDestroy from trying to cancel
                // a task that has already finished.
                WallpaperActivity.setDecodeTask(activity, null);
            } else {
                // A decode that finished after being cancelled is freed at once instead of being
                // shown.
                b.recycle();
            }
        }
    }
    // Create the media dir if it does not exist
    public static boolean ensureDirectory(String path) {
        // Returns true when the path already exists (a plain file at that path also counts) or
        // when mkdirs succeeds; only a failed mkdirs is logged.
        boolean bSuccess;
        File aDir = new File(path);
        if (!aDir.exists()) {
            bSuccess = aDir.mkdirs();
            if (!bSuccess) {
                Log.e("enjoy :: ", "sampled");
            }
        } else {
            bSuccess = true;
        }
        return bSuccess;
    }

    public boolean isPlayServicesAvailable(Context context) {
        // Any status other than SUCCESS, such as an update being required, counts as unavailable.
        final int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (statusCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    // Decode the bundled settings and store them in the preferences
    private String loadSettingsFromResource(){
        // Reads the raw resource as hex text, decodes it with decodeHexXor, and stores each
        // key/value line as a string preference.
        BufferedReader reader = null;
        try{
            InputStream stream = getResources().openRawResource(R.raw.realism);
            reader = new BufferedReader(new InputStreamReader(stream));
            // The buffer size comes from available(), and a single read is expected to fill it.
            char[] buffer = new char[stream.available()];
            reader.read(buffer);
            reader.close();
            String r = "com.rennevel.wallpaper.hdwallpaper";
            String encryptedMsg = new String(buffer);
            String str = encryptedMsg;
            String key = r+"google";
            // The key is itself derived by running encodeHexXor over a fixed string, and is then
            // used to decode the hex text.
            key = encodeHexXor(key, "repapllawdh"+"."+"repapllaw"+"."+"repapllawtrackcollub"+".moc");
            str = decodeHexXor(str, key);
            // Save preferences
            editor = prefs.edit();
            // Each line is split on double quotes, and the first and second quoted strings become
            // key and value. For example, a line "a" = "b" splits into four parts, storing key a
            // with value b. Lines with fewer than two quoted strings are skipped.
            String[] strs = str.split("\n");
            for(int i=0; i<strs.length; i++){
                String[] strsInner = strs[i].split("\"");
                if(strsInner.length > 3)
                {
                    String kStr = strsInner[1];
                    String vStr = strsInner[3];
                    editor.putString(kStr, vStr);
                }

            }
            editor.apply();
            prefs = getSharedPreferences("rendering", MODE_PRIVATE);
            // The returned string is always empty, and onCreate ignores it.
            return "";
        }
        catch (IOException e){
            Log.e("ContentValues", e.getMessage());
        }finally {
            if(reader != null){
                try{
                    reader.close();
                } catch (IOException e){
                    Log.e("ContentValues", e.getMessage());
                }
            }

        }

        return "";
    }

    private void setupViews() {
        viewCount = 0;
        setContentView(R.layout.topology);
        // The image lists must exist before the adapter is attached, because getCount reads
        // thumbnailIds.
        initResourceLists();

        setContentView(R.layout.topology);
        gallery = (Gallery) findViewById(R.id.properties);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With callbacks off during a fling, a decode starts only once the gallery settles on an
        // item.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.refund).setOnClickListener(this);
        findViewById(R.id.visiting).setOnClickListener(this);
        findViewById(R.id.folklore).setOnClickListener(this);

        wallpaperView = (ImageView) findViewById(R.id.applied);
    }

    /******************************************Helpers********************************************/

    private static String decodeHexXor(String hex, String xor){
        // Each pair of hex digits becomes one character, XORed with the key character at the same
        // index. The key is repeated until it is at least half the hex length; for example, "4a"
        // with key 'A' (0x41) gives 0x0b. A hex string of odd length throws
        // StringIndexOutOfBoundsException.
        StringBuilder hexString = new StringBuilder();
        String xorString = xor;
        while (xorString.length() < hex.length()/2) {
            xorString = xorString + xorString;
        }
        for (int i=0;i<hex.length();i+=2){
            String str = hex.substring(i, i+2);
            int decimal = Integer.parseInt(str, 16);
            int d = decimal ^ xorString.charAt(i/2);
            hexString.append(Character.toString((char) d));
        }
        return hexString.toString();
    }

    /**
     * Each character is XORed with the matching key character and written as lowercase hex, padded
     * to two digits; for example, 'A' ^ 'B' is 0x03, giving "03". Characters above 0xff produce
     * more than two digits.
     */
    private static String encodeHexXor(String str, String xor){
        String hexString = "";
        String xorString = xor;
        while (xorString.length() < str.length()) {
            xorString = xorString + xorString;
        }
        for (int i=0;i<str.length();i++){
            int ascii = Integer.valueOf(str.charAt(i));
            int xorAscii = Integer.valueOf(xorString.charAt(i));
            int xorInt = ascii ^ xorAscii;
            String sHex = Integer.toHexString(xorInt);
            if (sHex.length() < 2)
                sHex = "0" +sHex;
            if (i == 0)
                hexString = sHex;
            else
                hexString = hexString + sHex;
        }

        return hexString;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
