// Stand-in for the channel SDK's User (a sign-in service is not rebuilt here): login signs in a
// local guest whose uid and token are made afresh each time; setGameRoleInfo logs the role.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        UserInfo user = new UserInfo();
        user.setUID(UUID.randomUUID().toString());
        user.setUserName("guest-" + user.getUID().substring(0, 8));
        user.setToken(UUID.randomUUID().toString());
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.i("QuickSDK", "setGameRoleInfo: create=" + isCreate + " " + roleInfo);
    }
}
