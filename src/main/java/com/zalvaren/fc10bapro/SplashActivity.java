/*
 * Shows the splash layout, then posts a delayed finish on the main looper, so the activity closes
 * itself after SHOW_MILLIS (2000 ms) without blocking the UI thread and MainActivity is shown
 * again.
 */
package com.zalvaren.fc10bapro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Started by MainActivity on the first launch. It shows the app's name for a moment, then finishes
 * itself, which leaves MainActivity showing.
 */
public class SplashActivity extends Activity {
    private static final long SHOW_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SHOW_MILLIS);
    }
}
