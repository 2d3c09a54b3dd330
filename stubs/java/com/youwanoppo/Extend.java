/*
 * Stand-in for the channel SDK's extra functions: the channel type comes from the system property
 * sdk.channelType; function 105, the real-name query, answers the local account's age from
 * sdk.age (-1: not verified) and sdk.resumeGame.
 */
package com.youwanoppo;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend {

    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return Integer.parseInt(System.getProperty("sdk.channelType", "1"));
    }

    public boolean isFunctionSupported(int fnCode) {
        return fnCode >= 103 && fnCode <= 105;
    }

    public void callFunction(Activity activity, int fnCode) {
        Log.d(Platform.TAG, "callFunction " + fnCode);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int fnCode, BaseCallBack callBack) {
        try {
            int age = Integer.parseInt(System.getProperty("sdk.age", "20"));
            JSONObject info = new JSONObject()
                    .put("age", age)
                    .put("realName", age > -1)
                    .put("resumeGame", Boolean.getBoolean("sdk.resumeGame"));
            Platform.answer(() -> callBack.onSuccess(info));
        } catch (JSONException e) {
            Platform.answer(() -> callBack.onFailed(e.getMessage()));
        }
    }
}
