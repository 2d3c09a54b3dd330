/*
 * Collects hot-update results in a static, insertion-ordered map of strings and keeps a login
 * flag; prepare() empties both before a new round. JsInterface.init later sends each map entry to
 * JS in the order it was first stored.
 */
package org.cocos2dx.javascript;

import base.lib.core.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

// 热更新远程数据与登录状态
public class GameHelper {

    // 交给 JS 的远程数据，key 如 REMOTE_MSG
    static final Map<String, String> remoteData = new LinkedHashMap<>();

    static boolean isLoggedIn;

    static void prepare() {
        remoteData.clear();
        isLoggedIn = false;
    }

    static void onRemoteData(String message, JSONArray data) {
        keep("REMOTE", message, data);
    }

    static void onClientRemoteData(String message, JSONArray data) {
        keep("CLIENT_REMOTE", message, data);
    }

    static void keep(String type, String message, JSONArray data) {
        remoteData.put(type + "_MSG", message);
        // For example keep("REMOTE", "ok", data) stores REMOTE_MSG = ok and REMOTE_DATA = the
        // array's JSON text; a null array becomes the text "null", and a repeated type overwrites
        // both values without changing their position.
        remoteData.put(type + "_DATA", String.valueOf(data));
    }

    static void onRemoteFailed() {
        remoteData.put("REMOTE_FAILED", "true");
    }

    static void onClientRemoteFailed() {
        remoteData.put("CLIENT_REMOTE_FAILED", "true");
    }

    static void onRemoteFinish(String type, boolean ok) {
        Logger.log("onRemoteFinish: type = " + type + " ok = " + ok);
    }

    static void onHotUpdateComplete() {
        Logger.log("onHotUpdateComplete");
    }

    static void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }
}
