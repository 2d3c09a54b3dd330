/*
 * Stand-in for the channel SDK's exit notifier.
 */
package com.youwanoppo.notifier;

public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
