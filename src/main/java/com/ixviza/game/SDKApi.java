/*
 * Static bridge between Lua game code and the QuickSDK account and payment SDK. Lua registers a
 * function handle per event type through setCallback, then calls login, logout, submitExtraData,
 * pay and exit, which forward to User, Payment and Sdk. SDK results reach the notifiers set in
 * initQkNotifiers, which call onInit, onLogin, onLogout or onPay. Those hand a string to
 * doCallback, which runs the stored Lua function on the GL thread. init must run first, because
 * every call uses the static context, and a handle of -1 means no Lua function is registered, so
 * that event is dropped.
 */
package com.ixviza.game;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKApi {
    /**
     * Set by init; every method that posts to a thread or reads package information uses it, so
     * init must run before any of them.
     */
    static private Cocos2dxActivity context;

    //sdk初始化
    private static final int TYPE_INIT = 1;

    //登陆
    private static final int TYPE_LOGIN = 2;

    //注销
    private static final int TYPE_LOGOUT = 3;

    //切换账号
    private static final int TYPE_SWITCH = 4;

    //付费
    private static final int TYPE_PAY = 5;

    //默认渠道的退出
    private static final int TYPE_DEFAULT_EXIT = 6;

    //结果回调
    private static final int TYPE_RESULT = 7;

    //分享结果
    private static final int TYPE_SHARE = 8;

    /**
     * Each callback field holds a Lua function handle from Cocos2dxLuaJavaBridge; -1 means unset,
     * and the matching on-method returns without calling Lua.
     */
    private static int callback_init = -1;

    private static int callback_login = -1;

    private static int callback_logout = -1;

    private static int callback_switch = -1;

    private static int callback_pay = -1;

    private static int callback_default_exit = -1;

    private static int callback_result = -1;

    private static int callback_share = -1;

    public static void init(Cocos2dxActivity c) {
        context = c;
        // Tells the SDK the game does not run in landscape.
        QuickSDK.getInstance().setIsLandScape(false);
        // Notifiers are installed before Sdk init so the init result has a notifier to land in.
        initQkNotifiers();
        Sdk.getInstance().init(context, PRODUCT_CODE, PRODUCT_KEY);
    }

    public static int getAppID() {
        return 1;
    }
    private static final String PRODUCT_CODE = "YOUR_PRODUCT_CODE";
    private static final String TAG = "SDKApi";
    private static final String PRODUCT_KEY = "YOUR_PRODUCT_KEY";
    /**
     * Reported to Lua as the current channel by getCurrChannel.
     */
    private static final int PID = 102;

    private static final boolean isAudlt = true;

    public static String getVersionName() {
        return "0.0.0";
    }

    public static int getVersionCode() {
        return 0;
    }

    public static int getCurrChannel() {
        return PID;
    }

    public static int getLogicChannel() {
        return 0;
    }

    /**
     * Maps type values 1 to 8 onto the callback fields and ignores any other value; a second
     * registration overwrites the earlier handle. Example: setCallback(2, 15) stores 15 in
     * callback_login, so the next login success calls Lua function 15.
     */
    static public void setCallback(int type, int value) {
        Log.d(TAG, "setCallback: type=" + type);
        switch (type) {
            case TYPE_INIT:
                callback_init = value;
                break;
            case TYPE_LOGIN:
                callback_login = value;
                break;
            case TYPE_LOGOUT:
                callback_logout = value;
                break;
            case TYPE_SWITCH:
                callback_switch = value;
                break;
            case TYPE_PAY:
                callback_pay = value;
                break;
            case TYPE_DEFAULT_EXIT:
                callback_default_exit = value;
                break;
            case TYPE_RESULT:
                callback_result = value;
                break;
            case TYPE_SHARE:
                callback_share = value;
                break;
            default:
                break;
        }
    }

    static public boolean isShowExitDialog() {
        return QuickSDK.getInstance().isShowExitDialog();
    }

    static public void login() {
        Log.d(TAG, "login");
        // The SDK login UI is started on the UI thread, because calls from Lua may arrive on
        // another thread; logout is posted the same way.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(context);
            }
        });

    }

    static public void logout() {
        Log.d(TAG, "logout");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(context);
            }
        });
    }

    /**
     * Expects JSON with serverID, serverName, roleName, roleId, roleLevel, vipLv, createTime,
     * unionName and dataType; a missing key throws JSONException, which is printed, and nothing is
     * submitted.
     */
    static public void submitExtraData(String vars) {
        Log.d(TAG, "submitExtraData: " + vars);
        try {
            JSONObject Json = new JSONObject(vars);
            GameRoleInfo data = new GameRoleInfo();
            data.setServerID(Json.getString("serverID"));//游戏服务器ID
            data.setServerName(Json.getString("serverName"));//游戏服务器名称
            data.setGameRoleName(Json.getString("roleName"));//游戏角色名称
            data.setGameRoleID(Json.getString("roleId"));//游戏角色ID
            data.setGameUserLevel(Json.getString("roleLevel"));//游戏角色等级
            data.setVipLevel(Json.getString("vipLv"));//游戏角色vip等级
            data.setGameBalance("0");//角色拥有的货币数量
            data.setPartyName("");//角色所属公会(帮派)
            data.setRoleCreateTime(Json.getString("createTime"));//角色创建时间
            data.setPartyId("0");//角色所属公会id
            data.setGameRoleGender("");//性别
            data.setGameRolePower("");//角色战力值
            data.setPartyRoleId("");//角色在公会(帮派)中的id
            data.setPartyRoleName(Json.getString("unionName"));//角色在公会(帮派)中的名称
            data.setProfessionId("");//角色职业ID
            data.setProfession("");//角色职业名称
            data.setFriendlist("");//游戏好友关系列表
            // The last argument is true only when dataType is 2, for example {"dataType":2,...}
            // gives true and 1 or 3 gives false.
            User.getInstance().setGameRoleInfo(context, data, (Json.getInt("dataType") == 2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static public void exit() {
        Log.d(TAG, "exit");
        // The result comes back through the ExitNotifier, whose success ends the process.
        Sdk.getInstance().exit(context);
    }

    /**
     * Uses different key names from submitExtraData (serverId rather than serverID, vip rather
     * than vipLv); any missing key aborts the payment before Payment is called.
     */
    static public void pay(String vars) {
        Log.d(TAG, "pay: " + vars);
        try {
            JSONObject Json = new JSONObject(vars);
            //角色数据
            GameRoleInfo data = new GameRoleInfo();
            data.setServerID(Json.getString("serverId"));//游戏服务器ID
            data.setServerName(Json.getString("serverName"));//游戏服务器名称
            data.setGameRoleName(Json.getString("roleName"));//游戏角色名称
            data.setGameRoleID(Json.getString("roleId"));//游戏角色ID
            data.setGameUserLevel(Json.getString("roleLevel"));//游戏角色等级
            data.setVipLevel(Json.getString("vip"));//游戏角色vip等级
            data.setGameBalance(Json.getString("coinNum"));//角色拥有的货币数量
            data.setPartyName(Json.getString("union"));//角色所属公会(帮派)
            data.setRoleCreateTime(Json.getString("createTime"));//角色创建时间

            //订单数据
            OrderInfo order = new OrderInfo();
            // The extension value becomes the game's order ID, which the pay notifier later logs
            // as cpOrderID.
            order.setCpOrderID(Json.getString("extension"));//游戏订单号
            order.setGoodsName(Json.getString("productName"));//商品名称
            order.setCount(Json.getInt("buyNum"));//购买数量
            // The price arrives in units of 1/100 and is divided into whole units: 600 becomes 6.0
            // and 650 becomes 6.5.
            order.setAmount(Json.getDouble("price") / 100);//支付金额，单位元
            order.setGoodsID(Json.getString("productId"));//商品ID
            order.setExtrasParams("");//扩展字段(回调地址、游戏扩展参数等)
            order.setGoodsDesc(Json.getString("productDesc"));//游戏产品描述

            //订单数据设置好后，可以调用Payment类的支付接口进行支付
            Payment.getInstance().pay(context, order, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static public void shareToWechat(String title, String description) {

    }

    static public void shareToFriend(String title, String description) {

    }

    static public void realNameRegister() {

    }

    static public void queryAntiAddiction() {

    }

    static public boolean isIdentify() {
        return false;
    }

    static public boolean isAudlt() {
        // Returns the fixed constant, true.
        return isAudlt;
    }

    static public String getPackageName() {
        return context.getPackageName();
    }

    static public String getAppName() {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The label is resolved through PackageManager, so a label given as a string resource
        // comes back as its text.
        return applicationInfo.loadLabel(packageManager).toString();
    }

    /**
     * Prints to standard output rather than the log, then sends {"code":code,"msg":msg}, for
     * example onResult(0, "ok") gives {"code":0,"msg":"ok"}; a JSON error still sends whatever
     * fields were added.
     */
    static public void onResult(int code, String msg) {
        System.out.print("api cbk:" + code + " msg:" + msg);
        if (callback_result == -1) {
            return;
        }

        JSONObject map = new JSONObject();
        try {
            map.put("code", code);
            map.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doCallback(callback_result, map.toString(), false);
    }

    static public void onInit() {
        if (callback_init == -1)
            return;

        doCallback(callback_init, "", false);
    }

    /**
     * Builds {"token","uid","channel_code"} before checking the handle; both login and account
     * switch arrive here, so Lua receives both through callback_login.
     */
    static public void onLogin(UserInfo info) {
        Log.d(TAG, "onLogin");
        JSONObject map = new JSONObject();
        try {
            map.put("token", info.getToken());
            map.put("uid", info.getUID());
            map.put("channel_code", Extend.getInstance().getChannelType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (callback_login == -1)
            return;

        doCallback(callback_login, map.toString(), false);
    }

    static public void onLogout() {
        if (callback_logout == -1)
            return;

        doCallback(callback_logout, "", false);
    }

    static public void onPay() {
        if (callback_pay == -1)
            return;

        doCallback(callback_pay, "", false);
    }

    static public void onShareResult() {
        if (callback_share == -1)
            return;

        doCallback(callback_share, "", false);
    }

    /**
     * When release is true the Lua function is freed after one call; every caller shown passes
     * false, so registered handles stay usable for later events.
     */
    static private void doCallback(final int callback, final String result,
                                   final boolean release) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,
                        result);
                if (release) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                }
            }
        });
    }

    /**
     * Chains setters on the QuickSDK instance; failures and cancellations are only logged and
     * never reach Lua.
     */
    static private void initQkNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "初始化成功");
                onInit();
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.d(TAG, "初始化失败:" + code);
            }

        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null user is ignored, so Lua is not called.
                if (userInfo != null) {
                    Log.d(TAG,
                            "登陆成功"
                                    + "\n\r"
                                    + "UserID:  "
                                    + userInfo.getUID()
                                    + "\n\r"
                                    + "UserName:  "
                                    + userInfo.getUserName());

                    onLogin(userInfo);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.d(TAG, "登陆失败:" + code);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "取消登陆");
            }

        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "注销成功");
                onLogout();
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.d(TAG, "注销失败:" + code);
            }

        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                if (userInfo != null) {
                    Log.d(TAG,
                            "切换账号成功"
                                    + "\n\r"
                                    + "UserID:  "
                                    + userInfo.getUID()
                                    + "\n\r"
                                    + "UserName:  "
                                    + userInfo.getUserName());
                    // A switched account is reported exactly like a fresh login.
                    onLogin(userInfo);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.d(TAG, "切换账号失败:" + code);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "取消切换账号");
            }

        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.d(TAG, "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                // Lua gets an empty string; the order IDs only appear in the log.
                onPay();
            }

            @Override
            public void onFailed(String cpOrderID, String msg, String extrasParams) {
                Log.d(TAG, "支付失败:pay failed" + ",cpOrderID:" + cpOrderID + ",message:" + msg);
            }

            @Override
            public void onCancel(String cpOrderID) {

                Log.d(TAG, "支付取消，cpOrderID:" + cpOrderID);
            }

        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Successful exit ends the whole process from here.
                Cocos2dxHelper.terminateProcess();
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.d(TAG, "退出失败：" + code);
            }

        });
    }


}
