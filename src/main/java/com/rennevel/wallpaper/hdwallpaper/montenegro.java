/*
 * Shows a screen of seven tiles whose titles, captions and store ids come from the "rendering"
 * preferences, and tapping a tile's icon opens its id through openStore. onCreate records homeTag
 * under "kosher", fills the labels, and may load an ad for the adKey slot under the same tests
 * hepatitis uses: both AdManager counts under the spec's limits, no rate click recorded, "spears"
 * set, and shouldShow pacing. The options menu offers a share action that sends the web store link
 * for this app.
 */
package com.rennevel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class montenegro extends Activity {


    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Each is read from prefs in onCreate; share and openStore depend on webPrefix, shareType,
     * marketPrefix and storePackage having been set there.
     */
    String homeTag, adKey, marketPrefix, webPrefix, linkPrefix, pushedValue, storePackage, shareType, passionateValue, emptyText;

    /**
     * Takes a View argument and closes the screen, the same effect as the close button.
     */
    public void exits(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rowing);

        Button closeButton = (Button) findViewById(R.id.loser);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        prefs = getSharedPreferences("rendering", MODE_PRIVATE);
        emptyText = "";
        // homeTag here comes from "powerful", not the key hepatitis uses; it is written under
        // "kosher" below, which hepatitis.onResume compares when the user returns.
        homeTag = prefs.getString("powerful", emptyText);
        adKey = prefs.getString("kamalapathi", emptyText);
        marketPrefix = prefs.getString("badges", emptyText);
        webPrefix = prefs.getString("woes", emptyText);
        linkPrefix = prefs.getString("your", emptyText);
        pushedValue = prefs.getString("pushed", emptyText);
        storePackage = prefs.getString("shadows", emptyText);
        shareType = prefs.getString("liners", "");
        passionateValue = prefs.getString("passionate", emptyText);

        getSharedPreferences("rendering", MODE_PRIVATE).edit().putString("kosher", homeTag).apply();

        TextView headerLabel = (TextView) findViewById(R.id.belonging);
        headerLabel.setText(prefs.getString("offense", emptyText));
        TextView subheaderLabel = (TextView) findViewById(R.id.tirtha);
        subheaderLabel.setText(prefs.getString("ramana", emptyText));


        // The icon and label variables are reused for all seven tiles; each tile gets a title, the
        // shared "deepthroat" caption and an icon click that opens its own store id.
        ImageView icon;
        icon = (ImageView) findViewById(R.id.novelties);

        TextView label = (TextView) findViewById(R.id.payne);
        label.setText(prefs.getString("deepthroat", emptyText));


        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is read from prefs at click time, not at onCreate, so a changed value
                // applies without reopening.
                openStore(montenegro.this, prefs.getString("mysimon", emptyText));

            }
        });

        // Title of the second tile; the same pattern repeats below with different keys.
        label = (TextView) findViewById(R.id.roof);

        label.setText(prefs.getString("monte", emptyText));

        icon = (ImageView) findViewById(R.id.placement);

        label = (TextView) findViewById(R.id.mahijith);

        label.setText(prefs.getString("deepthroat", emptyText));


        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Second tile opens the id stored under "lunar".
                openStore(montenegro.this, prefs.getString("lunar", emptyText));

            }
        });

        label = (TextView) findViewById(R.id.dylan);

        label.setText(prefs.getString("shattesh", emptyText));


        icon = (ImageView) findViewById(R.id.costing);

        label = (TextView) findViewById(R.id.broader);

        label.setText(prefs.getString("deepthroat", emptyText));


        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Third tile opens the id stored under "jehangir".
                openStore(montenegro.this, prefs.getString("jehangir", emptyText));

            }
        });

        label = (TextView) findViewById(R.id.doubts);

        label.setText(prefs.getString("leonard", emptyText));

        icon = (ImageView) findViewById(R.id.daily);

        label = (TextView) findViewById(R.id.jargon);

        label.setText(prefs.getString("deepthroat", emptyText));


        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fourth tile opens the id stored under "hector".
                openStore(montenegro.this, prefs.getString("hector", emptyText));

            }
        });

        label = (TextView) findViewById(R.id.madhup);

        label.setText(prefs.getString("relied", emptyText));


        icon = (ImageView) findViewById(R.id.sandal);

        label = (TextView) findViewById(R.id.fans);

        label.setText(prefs.getString("deepthroat", emptyText));


        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fifth tile opens the id stored under "avec".
                openStore(montenegro.this, prefs.getString("avec", emptyText));

            }
        });

        label = (TextView) findViewById(R.id.logos);

        label.setText(prefs.getString("pukhraj", emptyText));

        icon = (ImageView) findViewById(R.id.secunia);

        label = (TextView) findViewById(R.id.physiol);

        label.setText(prefs.getString("deepthroat", emptyText));


        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sixth tile opens the id stored under "eclipse".
                openStore(montenegro.this, prefs.getString("eclipse", emptyText));

            }
        });

        label = (TextView) findViewById(R.id.sankarshan);

        label.setText(prefs.getString("tusharkanti", emptyText));

        icon = (ImageView) findViewById(R.id.fingertips);

        label = (TextView) findViewById(R.id.diary);

        label.setText(prefs.getString("deepthroat", emptyText));

        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Seventh tile opens the id stored under "vibration".
                openStore(montenegro.this, prefs.getString("vibration", emptyText));

            }
        });

        label = (TextView) findViewById(R.id.ryan);

        label.setText(prefs.getString("oyster", emptyText));

        icon = (ImageView) findViewById(R.id.francois);

        label = (TextView) findViewById(R.id.napster);

        label.setText(prefs.getString("deepthroat", emptyText));

        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon with id francois opens the id stored under "thai".
                openStore(montenegro.this, prefs.getString("thai", emptyText));

            }
        });

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLL);
        // Sets a black background on the root layout.
        mainLayout.setBackgroundColor(Color.rgb(0, 0, 0));

        Gson gson = new Gson();
        String json = prefs.getString("floating", emptyText);
        AdConfig adConfig = gson.fromJson(json, AdConfig.class);
        // Gson returns null for an empty "floating" string, so a default AdConfig is used and the
        // field reads below cannot throw.
        if (adConfig == null) {
            adConfig = new AdConfig();
        }

        boolean showAd = false;

        if (adConfig.therapist41 == null) {
            adConfig.therapist41 = "";
        }

        AdManager.initPrefs(this);

        AdSlotSpec parser = new AdSlotSpec(adConfig.therapist41);


        // Same eligibility test as the first slot in hepatitis, here keyed by adKey from
        // "kamalapathi".
        if (AdManager.getDistanceCount(this, adKey) < parser.maxShows && AdManager.getLaminatedCount(this, adKey) < parser.maxCount && prefs.getLong("transmit", 0) < 1
                && prefs.getBoolean("spears", false)) {
            if (AdManager.shouldShow(this, adKey, parser.showAfter, parser.showRatio, parser.drawCount)) {
                showAd = true;
            }
        }

        // The load call gets the spec's ad type, unit, delay and adKey.
        if (showAd) {
            AdManager.setAdType(parser.adType);
            AdManager.loadAdAutoShow(parser.adUnit, this, parser.delayMillis, adKey);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.absence, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here and returns true; other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_share:
                share();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void share() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // Shares webPrefix plus this app's package name; shareType from "liners" is used as the
        // MIME type.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, webPrefix + getPackageName());
        sharingIntent.setType(shareType);
        // startActivity throws ActivityNotFoundException when no app accepts the share type.
        startActivity(sharingIntent);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passes every activity result to AdManager, as hepatitis does.
        AdManager.onResult(requestCode, resultCode, intent);
    }

    // Opens the id in the configured store app if it is installed, otherwise through the web prefix.
    public void openStore(Context context, String appId) {
        // Same lookup as hepatitis.openStore, using this activity's own prefix and package fields.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + appId));
        final PackageManager pm = context.getPackageManager();
        boolean found = false;
        List<ResolveInfo> matches = pm.queryIntentActivities(storeIntent, 0);
        for (ResolveInfo inf : matches) {
            if (inf.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                ActivityInfo aInfo = inf.activityInfo;
                ComponentName comp = new ComponentName(aInfo.applicationInfo.packageName, aInfo.name);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                storeIntent.setComponent(comp);
                context.startActivity(storeIntent);
                found = true;
                break;
            }
        }

        // Falls back to the web URI when no activity from storePackage was found.
        if (found == false) {
            storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + appId));
            context.startActivity(storeIntent);
        }
    }


}
