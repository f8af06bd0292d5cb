package com.ixviza.game;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/** Drives what a device and the game's Lua would, and reads what reached Lua from the engine stand-in's log. */
public final class Driver {
    private Driver() {}

    /** Starts the activity that the manifest's launcher intent names, as a device's launcher would. */
    public static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixviza.game");
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The values that reached Lua, once the GL thread has run what was queued. */
    public static List<String> luaCalls(Cocos2dxActivity activity) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(done::countDown);
        assertTrue(done.await(10, SECONDS));
        return logs(Cocos2dxLuaJavaBridge.TAG);
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Answers the activity's pending permission request, as the system's dialog would. */
    public static void answerPermissions(Activity activity, String[] names, int... results) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(names), List.of(request.intent.getStringArrayExtra(
                PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
