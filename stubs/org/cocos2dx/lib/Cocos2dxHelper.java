// Stand-in for the cocos2d-x engine's helper: only the members this project calls.
package org.cocos2dx.lib;

import android.os.Environment;
import android.os.Process;

public class Cocos2dxHelper {
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void terminateProcess() {
        Process.killProcess(Process.myPid());
    }
}
