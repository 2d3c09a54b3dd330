/*
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): keeps the
 * notifiers the game registers; the other stand-in classes answer through them on the UI thread.
 */
package com.youwanoppo;

import android.os.Handler;
import android.os.Looper;

import com.youwanoppo.notifier.ExitNotifier;
import com.youwanoppo.notifier.InitNotifier;
import com.youwanoppo.notifier.LoginNotifier;
import com.youwanoppo.notifier.LogoutNotifier;
import com.youwanoppo.notifier.PayNotifier;
import com.youwanoppo.notifier.SwitchAccountNotifier;

public class Platform {

    static final String TAG = "ChannelSdk";

    private static final Platform instance = new Platform();

    public InitNotifier initNotifier;
    public LoginNotifier loginNotifier;
    public LogoutNotifier logoutNotifier;
    public SwitchAccountNotifier switchAccountNotifier;
    public PayNotifier payNotifier;
    public ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return instance;
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    // The stand-in has no exit dialog of its own.
    public boolean isShowExitDialog() {
        return false;
    }
}
