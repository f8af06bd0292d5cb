// Stand-in for the cocos2d-x renderer (not rebuilt here): breakpad is native, so initBreakpad only
// logs the path it is given, under the tag "Cocos2dxRenderer".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxRenderer {
    public static void initBreakpad(String path) {
        Log.i("Cocos2dxRenderer", "initBreakpad: " + path);
    }
}
