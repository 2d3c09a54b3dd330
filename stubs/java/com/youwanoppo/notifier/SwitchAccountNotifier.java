/*
 * Stand-in for the channel SDK's account switch notifier.
 */
package com.youwanoppo.notifier;

import com.youwanoppo.entity.UserInfo;

public interface SwitchAccountNotifier {

    void onSuccess(UserInfo info);

    void onCancel();

    void onFailed(String message, String trace);
}
