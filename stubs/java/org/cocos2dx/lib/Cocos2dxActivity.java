/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): no GL view and no
 * JS VM. getContext() gives the activity from its onCreate until its onDestroy, and GL-thread work
 * runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @SuppressLint("StaticFieldLeak")
    private static Cocos2dxActivity context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context == this) context = null;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
