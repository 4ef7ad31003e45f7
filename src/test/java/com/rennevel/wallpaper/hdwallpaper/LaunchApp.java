package com.rennevel.wallpaper.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (not a test): launches the app in Robolectric the way a phone's launcher does
 * and prints what the screen shows. Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device has Play services, so the launch also checks the remote config.
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(services);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Started " + screen.getSimpleName() + " from the launcher intent");
        Gallery gallery = activity.findViewById(R.id.properties);
        String[] names = activity.getResources().getStringArray(R.array.thailand);
        for (int i = 0; i < gallery.getCount(); i++) {
            System.out.println((i == gallery.getSelectedItemPosition() ? " * " : "   ") + names[i]);
        }
        for (int id : new int[]{R.id.refund, R.id.visiting, R.id.folklore}) {
            System.out.println("[" + ((Button) activity.findViewById(id)).getText() + "]");
        }
    }
}
