/*
 * Shows the splash layout for 1.5 seconds, then starts LoginActivity and finishes, so back from
 * login does not return to the splash.
 */
package com.telmelin.profiletracker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Splash_Screen extends BaseActivity {

    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Handler() takes the looper of the thread running onCreate, the main thread, so the
        // delayed Runnable runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash_Screen.this, LoginActivity.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
