/*
 * Hosts the game's Cocos2d-x Lua activity and wires startup helpers, a screen wake lock and the
 * SDK lifecycle around it. onCreate sets up DeviceInfo and Permision before the base activity,
 * then SDKApi, a memory listener and native crash capture, and last forwards creation to Sdk. Most
 * lifecycle overrides call the superclass and then mirror the same event to Sdk. Memory-pressure
 * events and crash reports become small JSON strings keyed by "types" and go to Lua through
 * DeviceInfo.doCallLua. The wake lock is held from onResume until onPause or onDestroy.
 */
package com.ixviza.game;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.ixviza.lib.DeviceInfo;
import com.ixviza.lib.Permision;
import com.quicksdk.Sdk;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends AppActivity
{
    /**
     * Null whenever this activity has created no lock or has just released one; acquireWakeLock
     * only builds a lock while this is null, so a resume after a pause gets a fresh lock.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Kept in a field so the exact instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final MyCallback memoryCallback = new MyCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        DeviceInfo.init(this);
        Permision.init(this);
        releaseWakeLock();
        super.onCreate(savedInstanceState);
        // SDKApi stores this activity as its static context, so this must run before Lua calls any
        // SDKApi method that posts to the UI or GL thread.
        SDKApi.init(this);
        registerComponentCallbacks(memoryCallback);

        //初始化breakpad
        try
        {
            // Breakpad is only started when the external storage path is non-empty, and any
            // exception is caught so onCreate still reaches Sdk.onCreate.
            String sExternalPath = Cocos2dxHelper.getExternalStoragePath();
            Log.d("GameActivity", "initBreakpad=" + sExternalPath);
            if (!sExternalPath.isEmpty())
            {
                Cocos2dxRenderer.initBreakpad(sExternalPath);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Sdk.getInstance().onCreate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    public void onPause() {
        // Released before pausing so the screen may dim and sleep while the game is in the
        // background.
        releaseWakeLock();
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        // A SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, for as long as the game is
        // in the foreground.
        acquireWakeLock();
        super.onResume();
        // Focus handling is forced on every resume, whether or not the window has actually gained
        // focus yet.
        onWindowFocusChanged(true);
        Sdk.getInstance().onResume(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();
        // Unregistered before the activity is destroyed so the system stops delivering memory
        // events for it.
        unregisterComponentCallbacks(memoryCallback);
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permision.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static nested class, so it holds no reference to the activity; each memory event becomes a
     * JSON string for Lua, and configuration changes are ignored.
     */
    public static class MyCallback implements ComponentCallbacks2
    {
        @Override
        public void onTrimMemory(int iLevel)
        {
            JSONObject map = new JSONObject();
            try
            {
                map.put("types", "onTrimMemory");
                // The trim level passes through unchanged, for example TRIM_MEMORY_UI_HIDDEN gives
                // {"types":"onTrimMemory","level":20}.
                map.put("level", iLevel);
                DeviceInfo.doCallLua(map.toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {}

        @Override
        public void onLowMemory()
        {
            JSONObject map = new JSONObject();
            try
            {
                map.put("types", "onLowMemory");
                DeviceInfo.doCallLua(map.toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so it can be called without an activity instance; sends
     * {"types":"reportWhenCrash","msg":errorMsg} to Lua, and a JSON failure is only printed.
     */
    public static void reportWhenCrash(String errorMsg)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("types", "reportWhenCrash");
            data.put("msg", errorMsg);
            DeviceInfo.doCallLua(data.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void initCrashReport(String applicationID, boolean debug)
    {
        // Uses the application context so the crash reporter is not tied to this activity's
        // lifetime.
        CrashReport.initCrashReport(getApplicationContext(), applicationID, debug);
    }

    private void acquireWakeLock()
    {
        if (wakeLock == null)
        {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The lock is tagged with this class's canonical name.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock()
    {
        // The lock is only released, and the field cleared, when one exists and is currently held.
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
