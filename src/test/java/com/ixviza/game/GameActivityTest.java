/*
 * Runs GameActivity under Robolectric and checks what it passes on: the SDK init result and memory
 * and crash events reach Lua through handles set on SDKApi and DeviceInfo, the storage path
 * reaches the renderer's log, a wake lock follows resume and pause, and Lua-side permission and
 * crash-report calls end in the expected logs. Lua calls are read with Driver.luaCalls, which
 * first waits for the GL thread, and plain logs with Driver.logs. Handles are static, so each test
 * sets its own and the cleanup resets them.
 */
package com.ixviza.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;

import com.ixviza.lib.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * SDKApi and DeviceInfo keep their handles across tests, and -1 means no handle, so a later
     * test sees no calls it did not register.
     */
    @After
    public void dropHandles() {
        SDKApi.setCallback(1, -1);
        DeviceInfo.setCallback(-1);
    }

    @Test
    public void startHandsTheSdkInitToLuaAndTheStoragePathToBreakpad() throws Exception {
        // The init handle is set before setup so that the init result produced by starting the
        // activity finds handle 11.
        SDKApi.setCallback(1, 11);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertEquals(List.of("call 11: "), Driver.luaCalls(game));
        assertEquals(List.of("initBreakpad: " + Environment.getExternalStorageDirectory().getAbsolutePath()),
                Driver.logs("Cocos2dxRenderer"));
    }

    @Test
    public void aScreenDimWakeLockIsHeldOnlyWhileResumed() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // An extra onResume while already resumed must not take a new lock or hold the same one
        // again: the latest lock is unchanged and was held once.
        controller.get().onResume();
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        assertEquals(1, shadowOf(lock).getTimesHeld());
        controller.pause();
        assertFalse(lock.isHeld());

        // Resuming after a pause takes a fresh lock rather than reacquiring the released one.
        controller.resume();
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        assertNotSame(lock, second);
        assertTrue(second.isHeld());
    }

    @Test
    public void memoryPressureAndCrashReportsReachTheDeviceHandle() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The device handle is set only after setup, so exactly the four events below are expected
        // to reach Lua.
        DeviceInfo.setCallback(21);
        // TRIM_MEMORY_BACKGROUND is 40, which shows up as level in the JSON.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        game.onLowMemory();
        GameActivity.reportWhenCrash("boom");
        // A null message gives JSON with no msg key at all, as the last expected call shows.
        GameActivity.reportWhenCrash(null);

        assertEquals(List.of("call 21: {\"types\":\"onTrimMemory\",\"level\":40}",
                "call 21: {\"types\":\"onLowMemory\"}",
                "call 21: {\"types\":\"reportWhenCrash\",\"msg\":\"boom\"}",
                "call 21: {\"types\":\"reportWhenCrash\"}"), Driver.luaCalls(game));
    }

    @Test
    public void luaPermissionRequestsEndInTheLoggedAnswer() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        DeviceInfo.requestIMEI();
        Driver.answerPermissions(game, new String[]{Manifest.permission.READ_PHONE_STATE}, PackageManager.PERMISSION_GRANTED);
        DeviceInfo.requestWriteExternalStorage();
        Driver.answerPermissions(game, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PackageManager.PERMISSION_DENIED);
        // An empty result for request code 1 adds no log line, so only the two answers above are
        // expected.
        game.onRequestPermissionsResult(1, new String[0], new int[0]);

        assertEquals(List.of("user granted the permission!",
                "WRITE_EXTERNAL_STORAGE user denied the permission!"), Driver.logs("PermissionTest"));
    }

    @Test
    public void luaSetsUpBuglyAndItsTestCrashes() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Both testCrash modes are checked: 1 throws a RuntimeException whose message starts with
        // the test text, and 2 only logs under CrashReport that the native library is not loaded.
        DeviceInfo.initCrashReport("app-id", true);

        RuntimeException crash = assertThrows(RuntimeException.class, () -> DeviceInfo.testCrash(1));
        assertTrue(crash.getMessage(), crash.getMessage().startsWith("This Crash create for Test!"));
        DeviceInfo.testCrash(2);
        assertTrue(Driver.logs("CrashReport").toString(),
                Driver.logs("CrashReport").contains("[Native] Bugly SO file has not been load."));
    }
}
