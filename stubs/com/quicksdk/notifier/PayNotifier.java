// Stand-in for the channel SDK's PayNotifier (a sign-in and billing service is not rebuilt here).
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);
    void onFailed(String cpOrderID, String msg, String extrasParams);
    void onCancel(String cpOrderID);
}
