package com.rennevel.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class CountdownTest extends AppHarness {

    private pundarik open(Intent intent) {
        return Robolectric.buildActivity(pundarik.class, intent).setup().get();
    }

    @Test
    public void showsMessageThenReturnsOkWithNamedExtraAfterTheTime() {
        launch();
        pundarik countdown = open(new Intent(app, pundarik.class)
                .putExtra("sizes", 2000L).putExtra("footnotes", setting("skipping")));
        ViewGroup screen = (ViewGroup) ((ViewGroup) countdown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(setting("skipping"), ((TextView) screen.getChildAt(0)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(countdown.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(countdown.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(countdown).getResultCode());
        assertTrue(shadowOf(countdown).getResultIntent().hasExtra(setting("sponsoring")));
    }

    @Test
    public void withoutTimeStays() {
        launch();
        pundarik countdown = open(new Intent(app, pundarik.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(countdown.isFinishing());
    }
}
