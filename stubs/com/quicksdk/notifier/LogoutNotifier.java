// Stand-in for the channel SDK's LogoutNotifier (a sign-in and billing service is not rebuilt here).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
