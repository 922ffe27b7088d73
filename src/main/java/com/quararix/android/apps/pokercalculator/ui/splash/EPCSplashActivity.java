/*
 * Splash screen that shows its layout, keeps the display on and waits about one second on a
 * background thread before opening MainActivity.
 */
package com.quararix.android.apps.pokercalculator.ui.splash;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.ui.main.MainActivity;

public class EPCSplashActivity extends SplashActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void doInBackground() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Log.e("EPCSplashActivity", "doInBackground error: " + e.getMessage());
        }
    }

    @Override
    public Class<MainActivity> getNextActivity() {
        return MainActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startAsync must come after super.onCreate, because the base class creates the handler
        // and task there and both would still be null before it.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startAsync();
    }
}
