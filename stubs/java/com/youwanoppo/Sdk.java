/*
 * Stand-in for the channel SDK's entry point: init checks that keys were given and answers the
 * InitNotifier; exit answers the ExitNotifier; the lifecycle calls are only logged.
 */
package com.youwanoppo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {

    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Platform platform = Platform.getInstance();
        if (productCode == null || productCode.isEmpty() || productKey == null || productKey.isEmpty()) {
            Platform.answer(() -> platform.initNotifier.onFailed("empty product code or key", ""));
        } else {
            Platform.answer(() -> platform.initNotifier.onSuccess());
        }
    }

    public void exit(Activity activity) {
        Platform.answer(() -> Platform.getInstance().exitNotifier.onSuccess());
    }

    void lifecycle(String event) {
        Log.d(Platform.TAG, event);
    }

    public void onCreate(Activity activity) {
        lifecycle("onCreate");
    }

    public void onStart(Activity activity) {
        lifecycle("onStart");
    }

    public void onRestart(Activity activity) {
        lifecycle("onRestart");
    }

    public void onResume(Activity activity) {
        lifecycle("onResume");
    }

    public void onPause(Activity activity) {
        lifecycle("onPause");
    }

    public void onStop(Activity activity) {
        lifecycle("onStop");
    }

    public void onDestroy(Activity activity) {
        lifecycle("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        lifecycle("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycle("onActivityResult " + requestCode);
    }
}
