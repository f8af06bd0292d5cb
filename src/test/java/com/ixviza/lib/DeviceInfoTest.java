/*
 * Checks DeviceInfo's static readers once GameActivity has started: device facts from Build,
 * secure settings and Wi-Fi info, CPU and memory figures, connection status, and asset listing.
 * Values are planted in Robolectric shadows before the call that reads them. The CPU and memory
 * test also reads the host's /proc and /sys files, so it needs a Linux host and compares against
 * those same files rather than fixed values.
 */
package com.ixviza.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.ixviza.game.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private static GameActivity startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void deviceFactsComeFromTheSystem() throws Exception {
        // Build values are set before start, but ANDROID_ID is put after it, so getAndroidId must
        // read the setting at call time.
        ShadowBuild.setModel("M1");
        ShadowBuild.setBrand("B1");
        GameActivity game = startGame();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:00:00:01");
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 2}));
        shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);

        assertEquals("M1", DeviceInfo.getModel());
        assertEquals("B1", DeviceInfo.getBrand());
        // Android 15 is API level 35, the level this test runs at.
        assertEquals("15", DeviceInfo.getVersion());
        assertEquals(35, DeviceInfo.getSdkVersion());
        assertEquals("a1b2", DeviceInfo.getAndroidId());
        assertEquals("02:00:00:00:00:01", DeviceInfo.getMacAddress());
        assertEquals("127.0.0.2", DeviceInfo.getIpAddress());
        // The IMEI is expected as an empty string, not null.
        assertEquals("", DeviceInfo.getIMEI());
    }

    @Test
    public void systemStatsAndCpuUsageMeasureThisProcess() throws Exception {
        // The real JVM pid is used so that readings from /proc for this pid describe a running
        // process.
        int pid = (int) ProcessHandle.current().pid();
        ShadowProcess.setPid(pid);
        GameActivity game = startGame();
        assertEquals(pid, DeviceInfo.getPid());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2147483648L;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The first CPU reading has no earlier sample to compare with and is expected to be 0,
        // also inside getSystemStats.
        assertEquals(0, DeviceInfo.getCpuUsage(), 0);
        assertEquals(0, new JSONObject(DeviceInfo.getSystemStats()).getDouble("cpuUsage"), 0);
        for (int k = 0; k < 5; k++) {
            DeviceInfo.getCpuUsage();
            DeviceInfo.getSystemStats();
        }
        // Spins for 0.3 s (300_000_000 ns) of CPU so the next reading has work to show; the sqrt
        // result is discarded.
        long end = System.nanoTime() + 300_000_000L;
        while (System.nanoTime() < end) {
            Math.sqrt(end);
        }
        float share = DeviceInfo.getCpuUsage();
        // The share is a percentage, so it must be above 0 and at most 100.
        assertTrue("share " + share, share > 0 && share <= 100);

        JSONObject stats = new JSONObject(DeviceInfo.getSystemStats());
        double cpu = stats.getDouble("cpuUsage");
        assertTrue("cpu " + cpu, cpu > 0 && cpu <= 100);
        // memAvailble is in kilobytes: 2147483648 bytes / 1024 = 2097152.
        assertEquals(2097152, stats.getInt("memAvailble"));
        // memTotal must match the number on the first line of /proc/meminfo, read with every
        // non-digit removed.
        String memTotal = Files.readAllLines(Path.of("/proc/meminfo")).get(0).replaceAll("[^0-9]", "");
        assertEquals(Integer.parseInt(memTotal), stats.getInt("memTotal"));
        assertEquals(0, stats.getInt("memUsed"));
        String firstLine = Files.readAllLines(Path.of("/proc/cpuinfo")).get(0);
        // cpuName is the trimmed text after the first colon of the first line of /proc/cpuinfo.
        assertEquals(firstLine.substring(firstLine.indexOf(':') + 1).trim(), stats.getString("cpuName"));

        Path freq = Path.of("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        // A host without the frequency file expects N/A.
        assertEquals(Files.exists(freq) ? Files.readString(freq).trim() : "N/A", DeviceInfo.getCurCpuFreq());
    }

    @Test
    public void connectionStatusIsWifiThenAnyNetworkThenNone() {
        GameActivity game = startGame();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi wins over mobile: status 1 for Wi-Fi, 2 for another connection, 0 for none.
        setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        setNetwork(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertTrue(DeviceInfo.isLocalWiFiAvailable());
        assertEquals(1, DeviceInfo.getInternetConnectionStatus());

        setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertFalse(DeviceInfo.isLocalWiFiAvailable());
        assertTrue(DeviceInfo.isInternetConnectionAvailable());
        assertEquals(2, DeviceInfo.getInternetConnectionStatus());

        setNetwork(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertFalse(DeviceInfo.isInternetConnectionAvailable());
        assertEquals(0, DeviceInfo.getInternetConnectionStatus());

        // A missing Wi-Fi entry must count as no Wi-Fi, giving 2 with mobile up rather than
        // failing.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        setNetwork(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals(2, DeviceInfo.getInternetConnectionStatus());
    }

    private static void setNetwork(ConnectivityManager connectivity, int type, NetworkInfo.State state) {
        // The detailed state follows the given state; subtype 0 and available true are fixed.
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
    }

    @Test
    public void assetPathsListAFolderOrNothing() {
        startGame();
        // Names come back comma-joined in this order; an unknown folder gives an empty string, not
        // null.
        assertEquals("android-logo-mask.png,android-logo-shine.png,clock_font.png,progress_font.png",
                DeviceInfo.getAssetPaths("images"));
        assertEquals("", DeviceInfo.getAssetPaths("no-such-folder"));
    }
}
