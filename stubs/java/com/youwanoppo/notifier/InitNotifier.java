/*
 * Stand-in for the channel SDK's init notifier.
 */
package com.youwanoppo.notifier;

public interface InitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
