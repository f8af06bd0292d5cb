/*
 * Runs a whole session as a demo rather than a check: it starts the splash through the launcher
 * intent, grants the permissions, lets the splash end, starts GameActivity from the intent the
 * splash sent, prints app and device facts, and then makes the calls Lua would make: login, role
 * creation, a payment, a memory trim, logout and exit. Nothing is asserted beyond what Driver
 * checks; the results are read from stdout.
 */
package com.ixviza.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.ixviza.lib.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: launches the game under Robolectric as a device would, then does what the game's Lua
 * does. The log goes to stdout, so each value that reaches Lua (tag "Lua") shows.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Set first so every log from launch onward is printed, not only the later ones.
        ShadowLog.stream = System.out;
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Activity splash = Driver.launch();
        shadowOf(splash.getApplication()).grantPermissions(perms);
        Driver.answerPermissions(splash, perms, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Handles 101 to 107 and device handle 200 are set before GameActivity starts, so its init
        // result and later events show up as calls to them.
        for (int type = 1; type <= 7; type++) {
            SDKApi.setCallback(type, 100 + type);
        }
        DeviceInfo.setCallback(200);
        // Building from the intent the splash sent starts the game the way the splash did.
        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("app: " + SDKApi.getAppName() + " " + SDKApi.getPackageName()
                + " channel " + SDKApi.getCurrChannel());
        System.out.println("device: " + DeviceInfo.getBrand() + " " + DeviceInfo.getModel() + " Android "
                + DeviceInfo.getVersion() + ", network " + DeviceInfo.getInternetConnectionStatus()
                + ", stats " + DeviceInfo.getSystemStats());

        SDKApi.login();
        SDKApi.submitExtraData("{\"serverID\":\"1\",\"serverName\":\"S1\",\"roleName\":\"Hero\",\"roleId\":\"r1\","
                + "\"roleLevel\":\"1\",\"vipLv\":\"0\",\"createTime\":\"1700000000\",\"unionName\":\"\",\"dataType\":2}");
        // Payment reports failure unless a test turns paying on, so this order logs a failure and
        // reaches no pay handle; price 600 becomes 6.00 at the divide by 100 that SDKApiTest
        // expects.
        SDKApi.pay("{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"roleLevel\":\"1\","
                + "\"vip\":\"0\",\"coinNum\":\"0\",\"union\":\"\",\"createTime\":\"1700000000\",\"extension\":\"order-1\","
                + "\"productName\":\"Gems\",\"buyNum\":1,\"price\":600,\"productId\":\"gems6\",\"productDesc\":\"60 gems\"}");
        // 40 is TRIM_MEMORY_BACKGROUND.
        game.onTrimMemory(40);
        SDKApi.logout();
        // Under Robolectric the process kill is only recorded, so the run goes on.
        SDKApi.exit();
        // Called last to wait for the GL thread, so every queued Lua call is logged before the
        // test ends.
        Driver.luaCalls(game);
    }
}
