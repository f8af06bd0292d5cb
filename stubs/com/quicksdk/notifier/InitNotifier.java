// Stand-in for the channel SDK's InitNotifier (a sign-in and billing service is not rebuilt here).
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
