/*
 * Shows a full-screen, untitled screen with a centred white message taken from the launching
 * intent's "footnotes" extra. If the "sizes" extra gives a positive duration, a one-shot timer
 * closes the screen after that many milliseconds. On closing, it returns RESULT_OK with an extra
 * whose name is read from the "sponsoring" preference. The timer is cancelled when the activity is
 * destroyed.
 */
package com.rennevel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class pundarik extends Activity {
    Bundle extras;

    String resultKey;
    long durationMillis;
    String message;
    SharedPreferences prefs;
    CountDownTimer timer;
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        // With no extras, the duration is zero, so no timer starts and the message is empty.
        if(extras == null) {
            durationMillis= 0; message="";
        } else {
            // getLong yields 0 when "sizes" is absent, which also skips the timer.
            durationMillis= extras.getLong("sizes");
            message = extras.getString("footnotes");
        }

        prefs = getSharedPreferences("rendering",  MODE_PRIVATE);
        // Defaults to an empty string, so the result extra would then be named "".
        resultKey = prefs.getString("sponsoring","");

        // copy the stored "ahijit" value into "kosher"
        prefs.edit().putString("kosher", prefs.getString("ahijit", "")).apply();

        // requestWindowFeature has to run before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        RelativeLayout relLayout = new RelativeLayout(this);
        TextView textView = new TextView(this);

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relLayout.setLayoutParams(relLayoutParams);

        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relLayout.addView(textView, relLayoutParams2);
        setContentView(relLayout);

        if (durationMillis>0) {
            // The tick interval equals the total duration, so only onFinish matters: a 3000 ms
            // duration shows the message for three seconds, then finishes.
            timer = new CountDownTimer(durationMillis, durationMillis) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent intent = new Intent();
                    // Only the extra's name carries information; its value is always empty.
                    intent.putExtra(resultKey, "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer stays null when no positive duration was given; cancelling stops onFinish from
        // running after destruction.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
