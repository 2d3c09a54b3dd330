/*
 * Forwards the activity's lifecycle, result, intent, permission, configuration, saved-state and
 * focus callbacks to the static SdkBridge, passing itself and the same arguments. Each of these
 * overrides calls the Cocos2dxActivity super method first, so the engine has handled the event
 * before SdkBridge sees it. The back key is the exception: SdkBridge is asked first, and the
 * default handling runs only when it declines.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

// 游戏主界面，生命周期交给 SdkBridge
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on a fresh start and holds the bundle written by
        // onSaveInstanceState when the system recreates the activity; SdkBridge.init receives it
        // either way.
        SdkBridge.init(this, savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkBridge.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkBridge.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkBridge.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkBridge.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkBridge.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkBridge.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkBridge.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkBridge.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A login that had to ask for READ_PHONE_STATE continues from this forwarded answer, as
        // RulesTest.loginWaitsForThePermissionAnswer shows.
        SdkBridge.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkBridge.onConfigChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkBridge.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SdkBridge.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkBridge.onWindowFocusChanged(this, hasFocus);
    }

    // 返回键交给 JS 处理，JS 再调用 exit
    @Override
    public void onBackPressed() {
        // A true result means the key was consumed and the activity stays open; false falls back
        // to the default Activity handling, which finishes it.
        if (!SdkBridge.onBackPressedHandled(this)) {
            super.onBackPressed();
        }
    }
}
