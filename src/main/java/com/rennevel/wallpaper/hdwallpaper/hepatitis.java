/*
 * Shows a rating prompt screen whose button texts, labels and ad settings come from the
 * "rendering" preferences, and decides on each launch whether to show a rating bar, a single
 * centered button, or ads. onCreate reads keys and counters into fields, parses two slot specs
 * from the JSON config under "floating", and asks AdManager whether to load ads for firstKey and
 * secondKey. The three click listeners share the activity's fields and prefs: the primary one
 * opens the store once, then either a configured link or montenegro, and the secondary one may
 * show an ad before finishing. onCreate, onResume and onDestroy write homeTag under "kosher", and
 * onResume reads that value first to decide whether to stay open.
 */
package com.rennevel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class hepatitis extends Activity {
    SharedPreferences prefs;
    AdConfig config;
    Button rateButton, laterButton;
    /**
     * Counts onResume calls since onCreate; the first resume follows creation directly, so
     * onResume only acts from the second one on.
     */
    long resumeCount = 0;
    String homeTag, firstKey, secondKey, resumeTag, adTag, storeTag, ratedKey, firstMode, secondMode, storePackage, emptyText, profValue, restlessValue, nabbleValue, ashesValue;
    /**
     * Counters loaded from prefs in onCreate; rateClicks mirrors "transmit" and promptCount
     * mirrors "demanded", and each is bumped in memory whenever its stored value is bumped.
     */
    long remainingCount, gilesCount, ecuadorCount, parinCount, rateClicks, specifiedCount, promptCount;
    private InterstitialAd interstitialAd;
    String marketPrefix, extraValue, crashesValue, webPrefix, cottagesValue;
    String pushedValue;
    /**
     * Intent flags added to the link opened by the primary button.
     */
    int linkFlags;
    /**
     * Shared editor field, reassigned before each write by onCreate and the primary listener.
     */
    SharedPreferences.Editor editor;
    String linkPrefix, defaultFlags, region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;
        config = new AdConfig();
        prefs = getSharedPreferences("rendering", MODE_PRIVATE);
        homeTag = prefs.getString("openbsd", "");
        firstKey = prefs.getString("romania", "");
        secondKey = prefs.getString("fleece", "");
        resumeTag = prefs.getString("ahijit", "");
        adTag = prefs.getString("performing", "");
        storeTag = prefs.getString("nayath", "");
        ratedKey = prefs.getString("took", "");
        firstMode = prefs.getString("motorcycle", "");
        secondMode = prefs.getString("tanks", "");
        storePackage = prefs.getString("shadows", "");
        emptyText = "";
        cottagesValue = prefs.getString("cottages", "");
        profValue = prefs.getString("prof", "");
        restlessValue = prefs.getString("restless", "");
        nabbleValue = prefs.getString("nabble", "");
        ashesValue = prefs.getString("ashes", "");
        extraValue = prefs.getString("fuckers", "");
        crashesValue = prefs.getString("crashes", "");
        marketPrefix = prefs.getString("badges", "");
        webPrefix = prefs.getString("woes", "");
        linkPrefix = prefs.getString("your", "");
        pushedValue = prefs.getString("pushed", "");
        defaultFlags = prefs.getString("tire", "");
        region = prefs.getString("midlands", "");
        // Falls back to the "tire" string when "notable" is absent; Integer.parseInt throws
        // NumberFormatException if the chosen string is not a decimal integer.
        linkFlags = Integer.parseInt(prefs.getString("notable", defaultFlags));

        // Marks this screen with homeTag under "kosher"; onResume compares this value to tell
        // which screen the user is returning from.
        getSharedPreferences("rendering", MODE_PRIVATE).edit().putString("kosher", homeTag).apply();

        Gson gson = new Gson();
        String json = prefs.getString("floating", "");
        // The slot specs therapist31 and therapist32 used below are read from this parsed config.
        AdConfig adConfig = gson.fromJson(json, AdConfig.class);

        // Read in pairs below: remaining+ecuador and giles+parin decide whether the later button
        // is hidden, and remaining+ecuador also picks the primary button's link stage.
        remainingCount = prefs.getLong("remaining", 0);
        ecuadorCount = prefs.getLong("ecuador", 0);
        gilesCount = prefs.getLong("giles", 0);
        parinCount = prefs.getLong("parin", 0);
        specifiedCount = prefs.getLong("specified", 0);
        rateClicks = prefs.getLong("transmit", 0);
        promptCount = prefs.getLong("demanded", 0);

        setContentView(R.layout.ultram);

        rateButton = (Button) findViewById(R.id.learner);
        rateButton.setText(prefs.getString("dialysis", ""));
        laterButton = (Button) findViewById(R.id.woody);
        laterButton.setText(prefs.getString("liver", ""));


        rateButton.setOnClickListener(new PrimaryClickListener(this));
        laterButton.setOnClickListener(new SecondaryClickListener(this));

        Button closeButton = (Button) findViewById(R.id.clamps);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.whenever);
        // Hidden by default; only the branch below that asks for a rating makes it visible.
        ratingBar.setVisibility(View.GONE);


        closeButton.setOnClickListener(new FinishClickListener(this));

        // AdSlotSpec is given an empty string rather than null when the first slot is not
        // configured.
        if (adConfig.therapist31 == null) {
            adConfig.therapist31 = "";
        }

        boolean showFirst = false;
        AdManager.initPrefs(this);

        // Spec for the first slot: limits maxShows and maxCount, pacing showAfter, showRatio and
        // drawCount, plus the ad type, unit and delay.
        AdSlotSpec firstParser = new AdSlotSpec(adConfig.therapist31);

        // The first slot is eligible only while both AdManager counts for firstKey stay under the
        // spec's limits, the rate button was never clicked ("transmit" is 0) and the "spears" flag
        // is on.
        if (AdManager.getDistanceCount(this, firstKey) < firstParser.maxShows && AdManager.getLaminatedCount(this, firstKey) < firstParser.maxCount && prefs.getLong("transmit", 0) < 1
                && prefs.getBoolean("spears", false)) {
            if (AdManager.shouldShow(this, firstKey, firstParser.showAfter, firstParser.showRatio, firstParser.drawCount)) {
                showFirst = true;
            }
        }

        // Shows the "ainesh" heading when ratedKey has a count, the first ad will show, rate was
        // clicked, or the prompt has appeared five or more times; otherwise the "cigarette"
        // heading and the rating bar.
        if (AdManager.getDistanceCount(this, ratedKey) != 0 || showFirst == true || (rateClicks >= 1 || (promptCount >= 5))) {
            ((TextView) findViewById(R.id.situ)).setText(prefs.getString("ainesh", ""));
        } else {
            ((TextView) findViewById(R.id.situ)).setText(prefs.getString("cigarette", ""));
            ratingBar.setVisibility(View.VISIBLE);

            gson = new Gson();
            json = prefs.getString("floating", "");
            adConfig = gson.fromJson(json, AdConfig.class);

            if (adConfig.therapist32 == null) {
                adConfig.therapist32 = "";
            }


            AdSlotSpec secondParser = new AdSlotSpec(adConfig.therapist32);


            // The empty branch keeps both buttons. The else branch runs when the
            // spears-and-ratedKey test fails and either remaining+ecuador exceeds worthwhile with
            // lakewood equal to region, or giles+parin exceeds 15 with remaining+ecuador above 1.
            // Example: worthwhile 10, region not matching, remaining+ecuador 4, giles+parin 20:
            // the first part fails, the second holds, so the later button is hidden.
            if (((prefs.getBoolean("spears", false) == true && AdManager.getDistanceCount(this, ratedKey) != 0)) || (((remainingCount + ecuadorCount) <= adConfig.worthwhile || !(adConfig.lakewood.equals(region)))
                    && ((gilesCount + parinCount) <= 15 || ((remainingCount + ecuadorCount) <= 1)))) {
            } else {
                Button woody_button = (Button) findViewById(R.id.woody);
                woody_button.setVisibility(View.GONE);

                Button button = (Button) findViewById(R.id.learner);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();

                // Drop the rule that aligns the button to the parent's right edge.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

                // Center the button in its parent.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            /*
                Add rules to RelativeLayout.LayoutParams and then set
                its rules onto the button you want using button.setLayoutParams();
            */

                button.setLayoutParams(params);
                // Counts each showing of the single-button prompt; once "demanded" reaches 5,
                // later launches take the "ainesh" heading and skip this branch.
                editor = prefs.edit();
                editor.putLong("demanded", prefs.getLong("demanded", 0) + 1);
                editor.apply();
                prefs = getSharedPreferences("rendering", MODE_PRIVATE);
                // Keeps the in-memory count in step with the stored one for the primary listener's
                // checks.
                promptCount = promptCount + 1;
            }
        }
        ((TextView) findViewById(R.id.lettering)).setText(prefs.getString("sector", ""));
        ((TextView) findViewById(R.id.pseudo)).setText(prefs.getString("symposium", ""));


        // Only the first slot passes through shouldShow pacing before loading; its load call also
        // gets the spec's delay.
        if (showFirst) {
            AdManager.setAdType(firstParser.adType);
            AdManager.loadAdAutoShow(firstParser.adUnit, this, firstParser.delayMillis, firstKey);
        }

        // adConfig may be the instance re-parsed in the rating branch; therapist32 is guarded
        // again either way before parsing.
        if (adConfig.therapist32 == null) {
            adConfig.therapist32 = "";
        }

        AdSlotSpec secondParser = new AdSlotSpec(adConfig.therapist32);

        // Loads the second slot under the same limits as the first but without the shouldShow
        // check; the secondary button later checks isAdReady before showing it.
        if (AdManager.getDistanceCount(this, secondKey) < secondParser.maxShows && AdManager.getLaminatedCount(this, secondKey) < secondParser.maxCount && prefs.getLong("transmit", 0) < 1
                && prefs.getBoolean("spears", false)) {
            AdManager.setAdType(secondParser.adType);
            AdManager.loadAd(secondParser.adUnit, this, secondKey);
        }

    }


    @Override
    protected void onDestroy() {
        // Leaves homeTag under "kosher" as this screen is destroyed.
        getSharedPreferences("rendering", MODE_PRIVATE).edit().putString("kosher", homeTag).apply();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        boolean popup = false;
        super.onResume();
        resumeCount = resumeCount + 1;

        // The first onResume comes straight after onCreate, so the return checks start with the
        // second.
        if (resumeCount > 1) {

            if (resumeCount > 1) {

                // Stay open only when returning from one of the known screens.
                if (getSharedPreferences("rendering", MODE_PRIVATE).getString("kosher", "").equals(resumeTag)) {

                    popup = true;

                } else if (getSharedPreferences("rendering", MODE_PRIVATE).getString("kosher", "").equals(adTag)) {
                    // Returning from an ad keeps the screen open only when AdManager's last
                    // placement was the first slot.
                    if (AdManager.lastPlacement.equals(firstKey)) {
                        popup = true;
                    }
                } else if (getSharedPreferences("rendering", MODE_PRIVATE).getString("kosher", "").equals(homeTag)) {
                    popup = true;
                }

            }

            // Prepares the second slot again: a ready ad loaded for another source is destroyed
            // and replaced, a ready ad for secondKey is kept, and one is loaded when none is
            // ready.
            if (popup == true) {


                Gson gson = new Gson();
                String json = prefs.getString("floating", "");
                AdConfig settings = gson.fromJson(json, AdConfig.class);

                if (settings.therapist32 == null) {
                    settings.therapist32 = "";
                }

                AdSlotSpec secondParser = new AdSlotSpec(settings.therapist32);

                if (AdManager.getDistanceCount(this, secondKey) < secondParser.maxShows && AdManager.getLaminatedCount(this, secondKey) < secondParser.maxCount && prefs.getLong("transmit", 0) < 1
                        && prefs.getBoolean("spears", false)) {
                    if (AdManager.isAdReady(this)) {
                        if (!AdManager.lastSource.equals(secondKey)) {
                            AdManager.destroyAds(this);
                            AdManager.setAdType(secondParser.adType);
                            AdManager.loadAd(secondParser.adUnit, this, secondKey);
                        }
                    } else {
                        AdManager.setAdType(secondParser.adType);
                        AdManager.loadAd(secondParser.adUnit, this, secondKey);
                    }
                }

            }

            // Any tag other than the three checked above closes this screen; in both branches
            // "kosher" goes back to homeTag so the next return is judged afresh.
            if (popup == false) {
                getSharedPreferences("rendering", MODE_PRIVATE).edit().putString("kosher", homeTag).apply();
                finish();
            } else {
                getSharedPreferences("rendering", MODE_PRIVATE).edit().putString("kosher", homeTag).apply();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Every result is passed to AdManager unchanged; this activity handles no results of its
        // own.
        AdManager.onResult(requestCode, resultCode, intent);

    }

    /**
     * Handles the rate button in three stages chosen by stored counters and the "dispatched" mode.
     */
    class PrimaryClickListener implements View.OnClickListener {
        final hepatitis activity;

        PrimaryClickListener(hepatitis activity) {
            this.activity = activity;
        }

        /**
         * Parsed once when the listener is built in onCreate, after prefs has been assigned; it
         * reads the outer prefs field directly.
         */
        AdConfig settings = new Gson().fromJson(prefs.getString("floating", ""), AdConfig.class);

        @Override
        public void onClick(View view) {

            // First stage: while ratedKey has no count, rate was never clicked and the prompt
            // appeared fewer than five times, it opens this app's store page and records the
            // click.
            if (AdManager.getDistanceCount(activity, ratedKey) == 0 && activity.rateClicks < 1 && activity.promptCount < 5) {
                try {
                    openStore(activity, activity.getPackageName());
                    activity.editor = activity.prefs.edit();
                    // From here on "transmit" is at least 1, which fails every ad slot check in
                    // this class and in montenegro.
                    activity.editor.putLong("transmit", 1 + activity.prefs.getLong("transmit", 0));
                    activity.editor.apply();
                    prefs = getSharedPreferences("rendering", MODE_PRIVATE);
                    activity.rateClicks = activity.rateClicks + 1;
                } catch (ActivityNotFoundException anfe) {
                    // If no activity handles the store or web intent, the screen just closes.
                    activity.finish();
                }
            } else if ((((activity.remainingCount + activity.ecuadorCount) % 2 == 0) && settings.dispatched.toLowerCase().equals(firstMode))
                    || settings.dispatched.toLowerCase().equals(secondMode)) {
                // Second stage: reached when remaining+ecuador is even and the lowercased mode
                // equals firstMode, or whenever it equals secondMode. Example: remaining+ecuador 3
                // with only firstMode matching falls through to the third stage.
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkPrefix + activity.prefs.getString("ameya", "")));
                linkIntent.addFlags(linkFlags);
                try {
                    // Sets "kosher" to storeTag before leaving, so onResume can see where the user
                    // is returning from.
                    getSharedPreferences("rendering", MODE_PRIVATE).edit().putString("kosher", storeTag).apply();
                    activity.startActivity(linkIntent);
                } catch (ActivityNotFoundException anfe) {
                    activity.finish();
                }
            } else {
                // Third stage: the montenegro screen opens on top of this one.
                Intent infoIntent = new Intent(activity, montenegro.class);
                activity.startActivity(infoIntent);
            }
        }
    }

    /**
     * Handles the later button: it closes the screen, unless the second slot passes the same
     * limits, pacing says to show and an ad is loaded, in which case the ad is shown instead.
     */
    class SecondaryClickListener implements View.OnClickListener {
        final hepatitis activity;

        SecondaryClickListener(hepatitis activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Gson gson = new Gson();
            String json = prefs.getString("floating", "");
            AdConfig adConfig = gson.fromJson(json, AdConfig.class);

            if (adConfig.therapist32 == null) {
                adConfig.therapist32 = "";
            }

            AdSlotSpec secondParser = new AdSlotSpec(adConfig.therapist32);

            if (AdManager.getDistanceCount(activity, secondKey) < secondParser.maxShows && AdManager.getLaminatedCount(activity, secondKey) < secondParser.maxCount && prefs.getLong("transmit", 0) < 1
                    && prefs.getBoolean("spears", false)) {
                if (AdManager.shouldShow(activity, secondKey, secondParser.showAfter, secondParser.showRatio, secondParser.drawCount)) {

                    if (AdManager.isAdReady(activity)) {
                        // The screen stays open here; showAdForResult gets the spec's delay and
                        // secondKey.
                        AdManager.showAdForResult(activity, secondParser.delayMillis, secondKey);
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }

        }
    }

    /**
     * Handles the close button by finishing the activity.
     */
    class FinishClickListener implements View.OnClickListener {
        final hepatitis activity;

        FinishClickListener(hepatitis activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }

    // Opens the id in the configured store app if it is installed, otherwise through the web prefix.
    public void openStore(Context context, String appId) {
        // Both URI prefixes come from prefs ("badges" and "woes"), so the store and web link forms
        // are config-driven.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + appId));
        final PackageManager pm = context.getPackageManager();
        boolean found = false;
        // Only an activity from storePackage is targeted; other apps that handle the same URI are
        // skipped.
        List<ResolveInfo> matches = pm.queryIntentActivities(storeIntent, 0);
        for (ResolveInfo inf : matches) {
            if (inf.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                ActivityInfo aInfo = inf.activityInfo;
                ComponentName comp = new ComponentName(aInfo.applicationInfo.packageName, aInfo.name);
                // NEW_TASK lets the call start from any Context; the other two flags reset or
                // clear an existing store task.
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                storeIntent.setComponent(comp);
                context.startActivity(storeIntent);
                found = true;
                break;
            }
        }

        // Without an activity from storePackage, the web URI is opened through normal intent
        // resolution instead.
        if (found == false) {
            storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + appId));
            context.startActivity(storeIntent);
        }
    }
}
