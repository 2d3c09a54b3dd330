/*
 * Carries calls both ways between the game's JS and Java. Java to JS: evalJs turns a function name
 * and string arguments into a JS call and hands it to the engine on the GL thread, and callJs
 * targets methods of window.JsInterface. JS to Java: the public static methods post their SDK work
 * to the UI thread through runOnUi, except showAgeTips, getExtraOne and getExtraTwo, which call
 * SdkBridge on the calling thread so they can return a value. The static activity must be set
 * first: evalJs quietly drops calls while it is null, but runOnUi and deleteLog dereference it.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;

import base.lib.core.Logger;

import java.io.File;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

// JS 与 Java 的接口：JS 通过 jsb.reflection.callStaticMethod 调用 public static 方法，Java 通过 evalString 回调 JS
public class JsInterface {

    // JS 端接收回调的对象
    static final String JS_OBJECT = "window.JsInterface";

    @SuppressLint("StaticFieldLeak")
    static AppActivity activity;

    // region  Java -> JS

    static void init() {
        // 热更新在 AppActivity 之前得到的版本和远程数据
        if (GameConfig.remoteVersion != null) setRemoteServer("REMOTE_VER", GameConfig.remoteVersion);
        if (GameConfig.configVersion != null) setRemoteServer("CONFIG_VER", GameConfig.configVersion);
        // JS receives REMOTE_VER, then CONFIG_VER, then every GameHelper entry in stored order,
        // each as setRemoteServer(key, value).
        for (Map.Entry<String, String> entry : GameHelper.remoteData.entrySet()) {
            setRemoteServer(entry.getKey(), entry.getValue());
        }
    }

    static void deleteLog() {
        // The result of delete is ignored, so a missing log file is not an error.
        new File(activity.getFilesDir(), Logger.LOG_FILE).delete();
    }

    static void evalJs(String function, String... args) {
        if (activity == null) return;
        StringBuilder js = new StringBuilder(function).append("(");
        for (int i = 0; i < args.length; i++) {
            // JSONObject.quote escapes quotes and backslashes and turns null into "", so each
            // argument stays one JS string literal; setRemoteServer with REMOTE_VER and 1.0.3
            // becomes window.JsInterface.setRemoteServer("REMOTE_VER","1.0.3"); and no arguments
            // give f();.
            js.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        }
        String script = js.append(");").toString();
        // The script is built on the calling thread and only queued for the GL thread, so JS has
        // not run yet when this returns.
        activity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }

    static void callJs(String method, String... args) {
        evalJs(JS_OBJECT + "." + method, args);
    }

    static void onLoginSuccess(String msg) {
        callJs("onLoginSuccess", msg);
    }

    static void onReLoginSuccess(String msg) {
        callJs("onReLoginSuccess", msg);
    }

    static void onLoginFailed(String msg) {
        callJs("onLoginFailed", msg);
    }

    static void onLogout(String msg) {
        callJs("onLogout", msg);
    }

    static void onPaySuccess(String msg) {
        callJs("onPaySuccess", msg);
    }

    static void onPayFailed(String msg) {
        callJs("onPayFailed", msg);
    }

    static void onReportFinished(String msg) {
        callJs("onReportFinished", msg);
    }

    static void onPause(String msg) {
        callJs("onPause", msg);
    }

    static void onResume(String msg) {
        callJs("onResume", msg);
    }

    static void onStart(String msg) {
        callJs("onStart", msg);
    }

    static void onStop(String msg) {
        callJs("onStop", msg);
    }

    static void onRestart(String msg) {
        callJs("onRestart", msg);
    }

    static void onDestroy() {
        callJs("onDestroy");
    }

    static void showDialog(String json) {
        callJs("showDialog", json);
    }

    static void setRemoteServer(String key, String value) {
        callJs("setRemoteServer", key, value);
    }

    static void invokeCallback(String callback, String data) {
        // Unlike callJs, the callback name is used as given, so "onConfig" yields onConfig("...").
        evalJs(callback, data);
    }

    // endregion

    // region  JS -> Java

    // JS 在 GL 线程调用，涉及 SDK 和界面的操作转到 UI 线程
    static void runOnUi(Runnable action) {
        // Posting means the void methods below return to JS at once; any outcome comes back later
        // through the Java to JS calls.
        activity.runOnUiThread(action);
    }

    public static void login() {
        runOnUi(SdkBridge::login);
    }

    public static void logout() {
        runOnUi(SdkBridge::logout);
    }

    public static void switchAccount() {
        runOnUi(SdkBridge::switchAccount);
    }

    public static void pay(String payData) {
        runOnUi(() -> SdkBridge.pay(payData));
    }

    public static void report(String jsonStr) {
        runOnUi(() -> SdkBridge.report(jsonStr));
    }

    public static void exit() {
        runOnUi(SdkBridge::exit);
    }

    public static void closeFirstView() {
        runOnUi(SdkBridge::closeFirstView);
    }

    public static void showUserCenter() {
        runOnUi(SdkBridge::showUserCenter);
    }

    public static void showShareMenu() {
        runOnUi(SdkBridge::showShareMenu);
    }

    public static void createShortcut() {
        runOnUi(SdkBridge::createShortcut);
    }

    public static void showAttention() {
        runOnUi(SdkBridge::showAttention);
    }

    public static void showUserAgreement() {
        runOnUi(SdkBridge::showUserAgreement);
    }

    public static void showPrivacyAgreement() {
        runOnUi(SdkBridge::showPrivacyAgreement);
    }

    public static void showChildAgreement() {
        runOnUi(SdkBridge::showChildAgreement);
    }

    public static void showChildAgreementAlt() {
        runOnUi(SdkBridge::showChildAgreementAlt);
    }

    public static void showChildAgreementNotice() {
        runOnUi(SdkBridge::showChildAgreementNotice);
    }

    public static void showChildAgreementPrompt() {
        runOnUi(SdkBridge::showChildAgreementPrompt);
    }

    public static void showRealName() {
        runOnUi(SdkBridge::showRealName);
    }

    public static boolean showAgeTips() {
        // Runs on the calling thread, not posted, so the boolean reaches JS as the call's return
        // value.
        return SdkBridge.showAgeTips();
    }

    public static void cancelPay() {
        runOnUi(SdkBridge::cancelPay);
    }

    public static void continuePay() {
        runOnUi(SdkBridge::continuePay);
    }

    public static String getExtraOne() {
        return SdkBridge.getExtraOne();
    }

    public static String getExtraTwo() {
        return SdkBridge.getExtraTwo();
    }

    public static void deliverConfig(String callback) {
        // callback names a JS function; because the work is posted nothing can be returned, and
        // the tests show the answer arriving later as a call to that function.
        runOnUi(() -> SdkBridge.deliverConfig(callback));
    }

    public static void fetchServerQqOrCache(String callback) {
        runOnUi(() -> SdkBridge.fetchServerQqOrCache(callback));
    }

    // endregion
}
