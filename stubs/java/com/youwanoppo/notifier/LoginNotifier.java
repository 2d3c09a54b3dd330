/*
 * Stand-in for the channel SDK's login notifier.
 */
package com.youwanoppo.notifier;

import com.youwanoppo.entity.UserInfo;

public interface LoginNotifier {

    void onSuccess(UserInfo info);

    void onCancel();

    void onFailed(String message, String trace);
}
