/*
 * Checks the pundarik countdown screen, which takes a time in "sizes" and a message in
 * "footnotes". It shows the message in text much brighter than its background, and once the time
 * is up it finishes with RESULT_OK and an extra named by a setting. With no time it stays open.
 */
package com.rennevel.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
        // The content root's first child is the screen's layout, whose first child is the message.
        ViewGroup screen = (ViewGroup) ((ViewGroup) countdown.findViewById(android.R.id.content)).getChildAt(0);
        TextView message = (TextView) screen.getChildAt(0);
        assertEquals(setting("skipping"), message.getText().toString());
        Drawable background = countdown.getWindow().getDecorView().getBackground();
        assertTrue(luminance(message.getCurrentTextColor()) - luminance(colorOf(background)) > 0.5);

        // Idling 1900 ms and then 200 more brackets the 2000 ms deadline: the screen is still open
        // at 1900 and finishing by 2100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(countdown.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(countdown.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(countdown).getResultCode());
        assertTrue(shadowOf(countdown).getResultIntent().hasExtra(setting("sponsoring")));
    }

    private static int colorOf(Drawable background) {
        // Drawing the background into a 1×1 bitmap gives its color whatever Drawable type the
        // window uses.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 1, 1);
        background.draw(new Canvas(pixel));
        return pixel.getPixel(0, 0);
    }

    private static double luminance(int color) {
        // Gives a weighted brightness from 0 to 1: white gives (0.299 + 0.587 + 0.114) × 255 / 255
        // = 1.0, and black gives 0.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    }

    @Test
    public void withoutTimeStays() {
        launch();
        pundarik countdown = open(new Intent(app, pundarik.class));
        // Five minutes of looper time without a "sizes" extra still leave the screen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(countdown.isFinishing());
    }
}
