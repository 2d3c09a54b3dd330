/*
 * Stand-in for the channel SDK's logout notifier.
 */
package com.youwanoppo.notifier;

public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
