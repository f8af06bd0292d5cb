// Stand-in for the channel SDK's Payment (a billing service is not rebuilt here): it logs each
// order and answers unpaid, with the order's cpOrderID. Only a test's own call to setPaysForTest
// makes it report success, with an order id of its own.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private boolean pays;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void setPaysForTest(boolean pays) {
        this.pays = pays;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("QuickSDK", "pay: " + orderInfo + " " + roleInfo);
        if (pays) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(UUID.randomUUID().toString(), orderInfo.getCpOrderID(), "");
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
        }
    }
}
