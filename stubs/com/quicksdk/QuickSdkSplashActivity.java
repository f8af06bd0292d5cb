// Stand-in for the channel SDK's splash screen (not rebuilt here): it fills the screen with
// getBackgroundColor(), then calls onSplashStop() once, a second later, on the main thread.
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashStop, 1000);
    }

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();
}
