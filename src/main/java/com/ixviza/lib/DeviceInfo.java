/*
 * Collects device and process facts for a Cocos2d-x Lua game and returns them as strings, numbers
 * or JSON. init must run first. It stores the GameActivity that most methods use to reach system
 * services, caches the connectivity manager, finds this process's pid and package name, and reads
 * total memory once. The two CPU usage methods keep static readings from their previous call, so
 * each result covers the span since that call, and a first call returns 0. Asynchronous results
 * reach Lua through doCallLua, which runs the registered callback on the GL thread.
 */
package com.ixviza.lib;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.Stack;
import com.ixviza.game.GameActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Previous CPU samples in jiffies, where 0 means no sample has been taken yet. lastCpuTime and
     * lastAppCpuTime belong to getCpuUsage; lastIdleTime and lastAllCpuTime belong to
     * getCpuAllUsage.
     */
    private static double       lastCpuTime;
    private static double       lastAppCpuTime;
    private static double       lastIdleTime;
    private static double       lastAllCpuTime;
    private static GameActivity mContext;
    private static String       TAG           = "Device";
    private static String       s_packageName = "";
    /**
     * Stays -1 until initPackageInfo finds this process; getCpuUsage and getMemoryUsage build on
     * it.
     */
    private static int          s_pid         = -1;
    /**
     * Total RAM in kB as parsed from /proc/meminfo; stays 0 if parsing fails.
     */
    private static int          s_totalMemory;
    /**
     * Lua function handle from setCallback; -1 means none is set, and doCallLua then does nothing.
     */
    private static int          luaCbk        = -1;

    public static void init(GameActivity context) {

        // Must be stored first, because initPackageInfo and initTotalMemory both reach system
        // services through mContext.
        mContext = context;

        mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        initPackageInfo();
        initTotalMemory();
    }

    public static int getPid() {
        return s_pid;
    }

    /**
     * Takes the values from the entry of this process. If there is none, or on an exception,
     * s_pid stays -1 and s_packageName stays "".
     */
    private static void initPackageInfo() {
        try {

            ActivityManager am          = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                if (info.pid != android.os.Process.myPid())
                    continue;
                s_pid          = info.pid;
                s_packageName  = info.processName;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans /proc/meminfo until a line contains "MemTotal:" and logs every line read on the way.
     */
    private static void initTotalMemory() {
        try{
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String line="";
            while((line=bufferedReader.readLine())!=null) {
                Log.i(TAG,"---"+line);
                int p = line.indexOf("MemTotal:", 0);
                if(p!=-1) {
                    // keep only the digits of the "MemTotal:" line (value in kB)
                    Pattern p1;
                    p1=Pattern.compile("[^0-9]");
                    Matcher m=p1.matcher(line);
                    String string = m.replaceAll("");

                    // parseInt throws on an empty digit string or on a value beyond int range; the
                    // catch then leaves s_totalMemory unchanged. For example, "MemTotal:  3848372
                    // kB" yields 3848372.
                    s_totalMemory = Integer.parseInt(string.trim());
                    break;
                }
            }
            bufferedReader.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void setCallback(int nCbk)
    {
        luaCbk = nCbk;
    }

    /**
     * The Lua call is posted to the GL thread with runOnGLThread rather than made on the caller's
     * thread. luaCbk is read when the Runnable runs, so a setCallback in between changes the
     * target.
     */
    public static void doCallLua(String result)
    {
        if (luaCbk == -1) {
            return;
        }

        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCbk,result);
            }
        });
    }

    /**
     * Schedules the launch intent of s_packageName through AlarmManager to fire about 100 ms from
     * now, then ends the process with System.exit so the app starts again. It needs
     * initPackageInfo to have set s_packageName.
     */
    private static void rebootApp() {
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(s_packageName);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);
        ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, 100L + System.currentTimeMillis(), pendingIntent);
        System.exit(0);
    }


    private static int getMemoryAvailble() {

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);

        // availMem is in bytes; dividing by 1024 gives kB to match memTotal, e.g. 2147483648 bytes
        // gives 2097152.
        return (int) (info.availMem / 1024);
    }

    /**
     * Returns the total PSS of s_pid in kB. It returns 0 when no entry comes back, when the total
     * is negative, or on an exception.
     */
    private static int getMemoryUsage() {
        int nPid = s_pid;
        int nRet = 0;
        try {

            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{nPid});
            if (memInfo.length > 0) {
                nRet = memInfo[0].getTotalPss();
                nRet = nRet >= 0 ? nRet:0;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        return nRet;
    }

    /**
     * Callers read the keys memUsed, memAvailble, memTotal, cpuUsage and cpuName.
     */
    public static String getSystemStats() {
        // memUsed, memAvailble and memTotal are all in kB. A JSONException leaves the keys already
        // put and still returns their JSON.
        JSONObject jsonobject = new JSONObject();
        try {

            jsonobject.put("memUsed",getMemoryUsage());
            jsonobject.put("memAvailble",getMemoryAvailble());
            jsonobject.put("memTotal",s_totalMemory);

            jsonobject.put("cpuUsage", getCpuAllUsage());
            jsonobject.put("cpuName", getCpuName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonobject.toString();
    }

    /**
     * The first line of /proc/stat is "cpu  user nice ...". The double space makes split[1] empty,
     * so user is split[2] and idle is split[5]. Its baseline is its own, apart from getCpuUsage's.
     */
    private static float getCpuAllUsage() {
        float currentCpu = 0;
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile("/proc/stat", "r");
            String readLine = randomAccessFile.readLine();
            randomAccessFile.close();
            String[] split = readLine.split(" ");
            double currCpuIdleTime = Double.parseDouble(split[5]);
            // Indices 2 to 9 are user, nice, system, idle, iowait, irq, softirq and steal; their
            // sum is the total time.
            double currCpuTime = Double.parseDouble(split[2]) + Double.parseDouble(split[3]) + Double.parseDouble(split[4]) + Double.parseDouble(split[5]) + Double.parseDouble(split[6]) + Double.parseDouble(split[7]) + Double.parseDouble(split[8]) + Double.parseDouble(split[9]);
            // The first call only records the baseline and reports 0.
            if (lastAllCpuTime == 0) {
                lastAllCpuTime = currCpuTime;
                lastIdleTime = currCpuIdleTime;
                return 0;
            }
            double usedCpuTime = currCpuTime - currCpuIdleTime;
            // Busy time is total minus idle, and the rate is the busy delta over the total delta.
            // For example, with previous total 1000 and idle 800, and current total 1200 and idle
            // 900, busy goes from 200 to 300, so the rate is 100 * 100 / 200 = 50.00.
            double usedCpuDelta = usedCpuTime - (lastAllCpuTime - lastIdleTime);
            double totalCpuDelta = currCpuTime - lastAllCpuTime;
            // Two samples within the same jiffy would divide by zero; returning 0 also keeps the
            // old baseline.
            if (totalCpuDelta == 0) return 0;
            double cpuRate = 100 * (usedCpuDelta) / (totalCpuDelta);
            BigDecimal bigDecimal = new BigDecimal(cpuRate);
            // Rounded half-up to two decimals, e.g. 33.3333 becomes 33.33.
            currentCpu = (float) bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            lastAllCpuTime = currCpuTime;
            lastIdleTime = currCpuIdleTime;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return currentCpu;
    }

    /**
     * Returns this process's share of all CPU time since the previous call, as a percentage with
     * two decimals. For example, a process delta of 30 over a total delta of 600 gives 5.00.
     */
    public static float getCpuUsage() {
        float currentCpu = 0;
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile("/proc/stat", "r");
            String readLine = randomAccessFile.readLine();
            randomAccessFile.close();
            String[] split = readLine.split(" ");
            double currCpuTime = 0;
            // Starting at index 2 skips the "cpu" label and the empty field left by the double
            // space, then sums every remaining counter.
            for (int i = 2, end = split.length; i < end; i++) {
                currCpuTime += Double.parseDouble(split[i]);
            }

            // Builds the path from the pid cached by init. While s_pid is still -1 this file does
            // not exist, and the FileNotFoundException branch returns 0.
            RandomAccessFile randomAccessFile1 = new RandomAccessFile("/proc/" + s_pid + "/stat", "r");
            String readLine1 = randomAccessFile1.readLine();
            randomAccessFile1.close();
            String[] appSplit = readLine1.split(" ");
            // utime + stime + cutime + cstime of this process
            double currAppCpuTime = Double.parseDouble(appSplit[13]) + Double.parseDouble(appSplit[14]) + Double.parseDouble(appSplit[15]) + Double.parseDouble(appSplit[16]);
            // Both baselines at 0 mark the first sample, which only records them.
            if (lastCpuTime == 0 && lastAppCpuTime == 0) {
                lastCpuTime = currCpuTime;
                lastAppCpuTime = currAppCpuTime;
                return 0;
            }
                double appCpuDelta = currAppCpuTime - lastAppCpuTime;
                double totalCpuDelta = currCpuTime - lastCpuTime;
                // The same guard as in getCpuAllUsage: an unchanged total would divide by zero.
                if (totalCpuDelta == 0) return 0;
                double cpuRate = 100 * (appCpuDelta) / (totalCpuDelta);
                BigDecimal bigDecimal = new BigDecimal(cpuRate);
                currentCpu = (float) bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                lastCpuTime = currCpuTime;
                lastAppCpuTime = currAppCpuTime;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return currentCpu;
    }

    /**
     * Returns the trimmed text of cpu0's scaling_cur_freq, which cpufreq reports in kHz. It
     * returns "N/A" when the file can't be opened or read.
     */
    public static String getCurCpuFreq() {
        String result = "N/A";
        try {
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            br.close();
            result = text.trim();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            // Splits at the first colon plus the whitespace after it, so "Processor\t: AArch64
            // Processor" yields "AArch64 Processor". On devices whose first line is "processor\t:
            // 0", the result is "0".
            String[] array = text.split(":\\s+", 2);

            fr.close();
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMacAddress() {
        String macAddress= "";
        WifiManager wifiMan = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Without a Wi-Fi service there is no address to report, so "" is returned.
        if (wifiMan == null ) return "";

        WifiInfo wifiInfo =
                wifiMan.getConnectionInfo();

        macAddress = wifiInfo.getMacAddress();
        if (macAddress == null) return "";
        return macAddress;
    }

    public static String getIpAddress() {
        String ip = "";
        WifiManager wifiMan = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiMan == null ) return "";

        WifiInfo wifiInfo =
                wifiMan.getConnectionInfo();

        int ipAddress = wifiInfo.getIpAddress();

        ip = intToIp(ipAddress);
        return ip;
    }

    private static String intToIp(int i) {

        // WifiInfo packs the first octet in the lowest byte, so bytes are read from low to high.
        // The & 0xFF after each shift strips sign extension from >>. For example, 0x0100A8C0
        // becomes 192.168.0.1.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static String getIMEI()
    {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }

        return "";

    }

    /**
     * Prompts only if READ_PHONE_STATE is not yet granted. The boolean from the check is dropped,
     * and the user's answer arrives later in Permision.onRequestPermissionsResult.
     */
    public static void requestIMEI() {
        Permision.checkReadPhoneState();
    }


    public static void requestWriteExternalStorage() {
        Permision.checkWriteExternalStorage();
    }

    public static String getAndroidId() {
        return Stack.secureGetString(mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static String getModel(){
        return android.os.Build.MODEL;
    }

    public static String getBrand(){
        return android.os.Build.BRAND;
    }

    public static String getVersion(){
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion(){
        return android.os.Build.VERSION.SDK_INT;
    }


    public static String getAssetPaths(String path) {
        try {
            // Joins the names directly under the asset folder with commas, e.g. "a.png,b.png"; an
            // I/O error gives "".
            return TextUtils.join(",",mContext.getAssets().list(path));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Set by init; while it is null, every network check reports no connection.
     */
    static ConnectivityManager  mConnManager;
    public static boolean isLocalWiFiAvailable() {

        if (mConnManager == null) {
            return false;
        }

        // getNetworkInfo returns null for a type the device lacks, and a null state then yields
        // false.
        NetworkInfo wifi = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = wifi == null ? null : wifi.getState();

        if (NetworkInfo.State.CONNECTED == state) {
                return true;
        } else {
            return false;
        }
    }

    public static boolean isInternetConnectionAvailable() {

        if (mConnManager == null) {
            return false;
        }

        if (isLocalWiFiAvailable())
            return true;

        NetworkInfo.State state;
        try {
            // A device without mobile networking returns null here, so getState throws and the
            // catch turns that into false.
            state = mConnManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
        } catch (Exception e) {
            return false;
        }
        if (NetworkInfo.State.CONNECTED == state) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns 1 for Wi-Fi connected, 2 for mobile connected without Wi-Fi, and 0 for neither.
     * Wi-Fi is tested first, so the codes never overlap.
     */
    public static int getInternetConnectionStatus() {
        if (isLocalWiFiAvailable())
            return 1;
        if (isInternetConnectionAvailable())
            return 2;

        return 0;
    }

    /**
     * Triggers a Bugly test crash: 1 = Java crash, 2 = native crash, 3 = ANR.
     */
    public static void testCrash(int testType) {
        switch (testType) {
            case 1:
                CrashReport.testJavaCrash();
                break;
            case 2:
                CrashReport.testNativeCrash();
                break;
            case 3:
                CrashReport.testANRCrash();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the Bugly app id and debug flag to the activity stored by init, so init must run
     * first.
     */
    public static void initCrashReport(String appId,boolean bDebug)
    {
        mContext.initCrashReport(appId,bDebug);
    }

}
