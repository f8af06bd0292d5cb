// Stand-in for the channel SDK's Application (not rebuilt here): a plain Application.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
