/*
 * Process-wide settings held in public static fields that any class may read or change at run
 * time.
 */
package org.cocos2dx.javascript;

// 游戏配置
public class GameConfig {

    // 游戏服务器地址（本机）
    public static String serverUrl = "http://127.0.0.1:8080";

    // 热更新服务器地址及备用地址
    public static String hostUrl = serverUrl + "/hotupdate/";
    /**
     * These URLs are built from serverUrl once, when the class loads, so changing serverUrl later
     * does not change them.
     */
    public static String backupHostUrl = serverUrl + "/backup/";

    // 客户端版本、配置版本地址
    public static String clientUrl = serverUrl + "/version/client";
    public static String configUrl = serverUrl + "/version/config";

    public static String gameId = "1";
    public static String channel = "1001";
    public static String resVersion = "1.0.0";
    public static String version = "1.0.0";
    public static String logTag = "WtGame";

    // 热更新得到的远程版本
    public static String remoteVersion;
    /**
     * Both stay null until set; JsInterface.init forwards each only when it is non-null.
     */
    public static String configVersion;

    public static boolean sdkEnabled = true;
    public static boolean debug;
    // 只用本地资源，不请求热更新
    public static boolean localOnly;
    public static boolean showFirstView = true;
}
