/*
 * Checks SDKApi, which links the game's Lua to the channel SDK: SDK results reach the Lua handle
 * registered for their type, role and order JSON from Lua becomes the SDK's role and order
 * objects, exit ends the process, and app facts come from the manifest. User and Payment log what
 * they receive under the QuickSDK tag, which the tests read back with Driver.logs. A fresh
 * GameActivity starts for each test after every handle is cleared, and Payment's shared paid flag
 * is reset afterwards.
 */
package com.ixviza.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKApiTest {
    /**
     * Role fields shared by the role data and the order; the fragment has no braces so it can be
     * spliced into both.
     */
    private static final String ROLE = "\"serverName\":\"S1\",\"roleName\":\"Hero\",\"roleId\":\"r7\","
            + "\"roleLevel\":\"12\",\"createTime\":\"1700000000\"";
    /**
     * Orders use their own key names (serverId, vip, union) unlike role data (serverID, vipLv,
     * unionName); price 648 is expected to be logged as amount=6.48, so it is divided by 100.
     */
    private static final String ORDER = "{\"serverId\":\"s1\"," + ROLE + ",\"vip\":\"3\",\"coinNum\":\"50\","
            + "\"union\":\"Guild\",\"extension\":\"ord-1\",\"productName\":\"Gems\",\"buyNum\":1,"
            + "\"price\":648,\"productId\":\"p6\",\"productDesc\":\"60 gems\"}";

    private GameActivity game;

    @Before
    public void startGame() {
        // Handles are static and outlive a test, so all eight types are cleared before the
        // activity starts and sends its init result.
        for (int type = 1; type <= 8; type++) {
            SDKApi.setCallback(type, -1);
        }
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void unpaid() {
        // Payment is one shared instance, so a test that turns paying on must not leave it on for
        // the next.
        Payment.getInstance().setPaysForTest(false);
    }

    @Test
    public void eachResultReachesItsOwnHandleAndNoneWithoutOne() throws Exception {
        UserInfo user = new UserInfo();
        user.setUID("u1");
        user.setToken("t1");
        Runnable results = () -> {
            SDKApi.onInit();
            SDKApi.onLogin(user);
            SDKApi.onLogout();
            SDKApi.onPay();
            SDKApi.onResult(3, "ok");
        };
        // The first run, with every handle at -1, must reach Lua with nothing.
        results.run();
        for (int type = 1; type <= 7; type++) {
            SDKApi.setCallback(type, 30 + type);
        }
        results.run();

        // Results map to types as onInit 1, onLogin 2, onLogout 3, onPay 5 and onResult 7, so
        // handles 34 and 36 get nothing; the login JSON carries token, uid and channel_code 0.
        assertEquals(List.of("call 31: ", "call 32: {\"token\":\"t1\",\"uid\":\"u1\",\"channel_code\":0}",
                "call 33: ", "call 35: ", "call 37: {\"code\":3,\"msg\":\"ok\"}"), Driver.luaCalls(game));
    }

    @Test
    public void loginAndAccountSwitchHandTheUserToTheLoginHandle() throws Exception {
        SDKApi.setCallback(2, 12);
        // User.login signs in with a random uid and token, so only the shape of the first call is
        // checked: a non-empty token that differs from the uid.
        SDKApi.login();
        UserInfo switched = new UserInfo();
        switched.setUID("u2");
        switched.setToken("t2");
        // The account switch is fired through the switch notifier directly and is expected at the
        // login handle, second, with the switched user's values.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(switched);

        List<String> calls = Driver.luaCalls(game);
        assertEquals(2, calls.size());
        JSONObject login = new JSONObject(calls.get(0).substring("call 12: ".length()));
        assertFalse(login.getString("token").isEmpty());
        assertNotEquals(login.getString("token"), login.getString("uid"));
        assertEquals(0, login.getInt("channel_code"));
        assertEquals("call 12: {\"token\":\"t2\",\"uid\":\"u2\",\"channel_code\":0}", calls.get(1));
    }

    @Test
    public void logoutReachesTheLogoutHandle() throws Exception {
        SDKApi.setCallback(3, 13);
        SDKApi.logout();
        assertEquals(List.of("call 13: "), Driver.luaCalls(game));
    }

    @Test
    public void roleDataIsACreationOnlyForDataTypeTwoAndNeedsEveryKey() {
        String role = "{\"serverID\":\"s1\"," + ROLE + ",\"vipLv\":\"3\",\"unionName\":\"Guild\",\"dataType\":";
        // dataType 2 is expected as create=true and 3 as create=false; the third call lacks vipLv,
        // so it must log nothing and only two lines appear.
        SDKApi.submitExtraData(role + "2}");
        SDKApi.submitExtraData(role + "3}");
        SDKApi.submitExtraData(role.replace("\"vipLv\":\"3\",", "") + "2}");

        List<String> submitted = Driver.logs("QuickSDK");
        assertEquals(2, submitted.size());
        // The expected text shows defaults for fields the JSON lacks: gameBalance and partyId
        // become 0 and partyName stays empty, while unionName lands in partyRoleName.
        assertTrue(submitted.get(0), submitted.get(0).startsWith("setGameRoleInfo: create=true GameRoleInfo{serverID=s1, "
                + "serverName=S1, gameRoleName=Hero, gameRoleID=r7, gameUserLevel=12, vipLevel=3, gameBalance=0, "
                + "partyName=, roleCreateTime=1700000000, partyId=0,"));
        assertTrue(submitted.get(0), submitted.get(0).contains("partyRoleName=Guild"));
        assertTrue(submitted.get(1), submitted.get(1).startsWith("setGameRoleInfo: create=false "));
    }

    @Test
    public void payOrdersInYuanAndOnlyAPaidOrderReachesThePayHandle() throws Exception {
        SDKApi.setCallback(5, 15);
        // The first order is unpaid, since Payment reports failure until setPaysForTest(true);
        // SDKApi is expected to log that failure with cpOrderID ord-1 and message unpaid, and not
        // call handle 15.
        SDKApi.pay(ORDER);
        Payment.getInstance().setPaysForTest(true);
        SDKApi.pay(ORDER);
        // Without price the order never reaches Payment, so only two orders are logged.
        SDKApi.pay(ORDER.replace("\"price\":648,", ""));

        List<String> orders = Driver.logs("QuickSDK");
        assertEquals(2, orders.size());
        assertTrue(orders.get(0), orders.get(0).startsWith("pay: OrderInfo{cpOrderID=ord-1, goodsName=Gems, count=1, "
                + "amount=6.48, goodsID=p6, extrasParams=, goodsDesc=60 gems} GameRoleInfo{serverID=s1, "));
        assertTrue(Driver.logs("SDKApi").contains("支付失败:pay failed,cpOrderID:ord-1,message:unpaid"));
        assertEquals(List.of("call 15: "), Driver.luaCalls(game));
    }

    @Test
    public void exitShowsNoDialogAndEndsTheProcess() {
        // No exit dialog is shown, and exit is expected to kill this process, which Robolectric
        // records instead of ending the JVM.
        assertFalse(SDKApi.isShowExitDialog());
        SDKApi.exit();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void appFactsComeFromTheManifestAndTheChannel() {
        assertEquals("com.ixviza.game", SDKApi.getPackageName());
        assertEquals("Ixviza", SDKApi.getAppName());
        assertEquals(1, SDKApi.getAppID());
        assertEquals(102, SDKApi.getCurrChannel());
        assertEquals(0, SDKApi.getLogicChannel());
        assertEquals("0.0.0", SDKApi.getVersionName());
        assertEquals(0, SDKApi.getVersionCode());
        assertTrue(SDKApi.isAudlt());
        assertFalse(SDKApi.isIdentify());
    }
}
