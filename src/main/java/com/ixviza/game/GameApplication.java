/*
 * Application class that keeps QuickSdkApplication's setup and adds nothing of its own.
 */
package com.ixviza.game;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
