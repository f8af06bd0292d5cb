// Stand-in for the channel SDK's ExitNotifier (a sign-in and billing service is not rebuilt here).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
