/*
 * Stand-in for the channel SDK's accounts: the device has one local account, taken from the
 * system properties sdk.uid and sdk.token; an empty sdk.uid means the player closes the login.
 */
package com.youwanoppo;

import android.app.Activity;
import android.util.Log;

import com.youwanoppo.entity.GameRoleInfo;
import com.youwanoppo.entity.UserInfo;

public class User {

    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Platform platform = Platform.getInstance();
        String uid = System.getProperty("sdk.uid", "player1");
        if (uid.isEmpty()) {
            Platform.answer(() -> platform.loginNotifier.onCancel());
        } else {
            UserInfo info = new UserInfo(uid, System.getProperty("sdk.token", "token-" + uid));
            Platform.answer(() -> platform.loginNotifier.onSuccess(info));
        }
    }

    public void logout(Activity activity) {
        Platform.answer(() -> Platform.getInstance().logoutNotifier.onSuccess());
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isEnterGame) {
        Log.d(Platform.TAG, "setGameRoleInfo enterGame = " + isEnterGame + " " + role);
    }
}
