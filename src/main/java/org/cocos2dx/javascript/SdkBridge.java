/*
 * Connects the game activity to a third-party SDK and the game server: it forwards Activity
 * lifecycle events to the SDK singleton and to JsInterface, registers SDK notifiers for init,
 * login, logout, account switch, payment and exit, and sends login checks, orders and notice
 * queries as HTTP GETs to GameConfig.serverUrl. All state is static and shared, so init(activity,
 * ...) must run before almost any other call, and the SDK handles (sdk, user, extend, payment,
 * platform) stay null unless initSdk ran with GameConfig.sdkEnabled. Login goes login ->
 * permission request -> initSdkWithKeys or loginSdk -> LoginNotifier -> checkLogin ->
 * onLoginResult, which also drives the play-time countdown. Payment goes pay -> requestOrder ->
 * payWithOrder -> PayNotifier -> onPayResult, which clears isPaying.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lib.core.AppEnv;
import base.lib.core.AppUtil;
import base.lib.core.Logger;
import base.lib.core.Res;
import base.lib.net.HttpUtil;
import base.lib.permission.PermissionUtil;

import com.wtgame.hotupdate.HotUpdateCallback;
import com.wtgame.hotupdate.HotUpdateConfig;
import com.wtgame.hotupdate.HotUpdateRes;
import com.wtgame.hotupdate.WthuActivity;
import com.youwanoppo.BaseCallBack;
import com.youwanoppo.Extend;
import com.youwanoppo.Payment;
import com.youwanoppo.Platform;
import com.youwanoppo.Sdk;
import com.youwanoppo.User;
import com.youwanoppo.entity.GameRoleInfo;
import com.youwanoppo.entity.OrderInfo;
import com.youwanoppo.entity.UserInfo;
import com.youwanoppo.notifier.ExitNotifier;
import com.youwanoppo.notifier.InitNotifier;
import com.youwanoppo.notifier.LoginNotifier;
import com.youwanoppo.notifier.LogoutNotifier;
import com.youwanoppo.notifier.PayNotifier;
import com.youwanoppo.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

// SDK 调用类
public class SdkBridge {

    // 登录渠道ID
    static String channelId;

    // SDK 产品 Key
    static String productKey = "YOUR_PRODUCT_KEY";

    // SDK 产品 Code
    static String productCode = "YOUR_PRODUCT_CODE";

    // 玩家年龄，-1 表示未知
    static int age = -1;

    // 游戏时长 timer
    static Timer playTimer;

    // 游戏时长 task
    static TimerTask playTimerTask;

    // 是否限制游戏时长
    static boolean isEndTime;

    // sdk 初始化状态
    static boolean isInit;

    // sdk 登录状态
    static boolean isLoggedIn;

    // sdk 支付状态
    static boolean isPaying;

    // sdk 是否请求过登录
    static boolean isReqLogin;

    // 权限 requestCode
    static int permissionRequestCode = 10000;

    // 权限数量
    static int permissionSize;

    // 网络请求超时时间
    static long timeoutMs = 60 * 1000;

    // 渠道ID
    static String channelIdCache;

    // 过度界面
    @SuppressLint("StaticFieldLeak")
    static View firstView;

    // Activity
    @SuppressLint("StaticFieldLeak")
    static AppActivity activity;

    // Application
    @SuppressLint("StaticFieldLeak")
    static WtApplication application;

    // 扩展参数
    static String extParam;

    static String extraOne;

    static String extraTwo;

    // 远程配置缓存数据
    static String remoteConfigCache;

    // 服务器QQ
    static String serverQq;

    /**
     * Set by checkLogin from the SDK login result and read again by checkRealName, so the second
     * server query carries the same user and token.
     */
    static String uid;
    static String token;

    /**
     * Prefix added to every message; the Logcat tag itself is GameConfig.logTag.
     */
    static String logTag = "SdkInterface";

    static JSONObject clientVersionJson;
    static JSONObject configJson;

    /**
     * Assigned in initSdk only; lifecycle forwarding uses Sdk.getInstance() directly, so it does
     * not depend on this field being set.
     */
    @SuppressLint("StaticFieldLeak")
    static Sdk sdk;
    static Platform platform;
    static User user;
    static Extend extend;
    static Payment payment;

    static void runAttentionAction() {
    }

    // region  Integer Event

    static void callSdkFunction(int fnCode) {
        // Unsupported function codes are skipped without any error; extend is only set by initSdk,
        // so this must not run before it.
        if (extend.isFunctionSupported(fnCode)) {
            extend.callFunction(activity, fnCode);
        }
    }

    // endregion

    // region  Application Event

    static void initGame(WtApplication application) {
        // Kept so getChannelIdCache can read manifest meta-data later, before or after the game
        // activity exists.
        SdkBridge.application = application;

        // Logger.debug gates the verbose logging across this class, including the debug-only pay
        // messages sent to JS.
        Logger.debug = GameConfig.debug;
        Logger.log("WtApplication initGame");
        Res.init(application);
        AppEnv.init(application);
        GameHelper.prepare();

        HotUpdateConfig cfg = new HotUpdateConfig();
        cfg.logTag = GameConfig.logTag;
        cfg.gameId = GameConfig.gameId;
        cfg.hostUrl = GameConfig.hostUrl;
        cfg.backupHostUrl = GameConfig.backupHostUrl;
        cfg.channel = GameConfig.channel;
        cfg.clientUrl = GameConfig.clientUrl;
        cfg.configUrl = GameConfig.configUrl;
        cfg.resVersion = GameConfig.resVersion;
        cfg.version = GameConfig.version;
        cfg.background = Res.drawable.update_background;
        // With GameConfig.localOnly the hot-update progress starts at 100, otherwise at 0.
        cfg.startProgress = GameConfig.localOnly ? 100 : 0;

        // These file names are handed to the hot-update module as cfg.keepFiles.
        List<String> resList = new ArrayList<>();
        resList.add("com.png");
        resList.add("config.js");
        resList.add("settings.js");
        resList.add("cocos2d-js-min.js");
        resList.add("style-desktop.css");
        resList.add("style-mobile.css");
        resList.add("favicon.ico");
        resList.add("splash.png");
        resList.add("index.html");
        resList.add("main.js");
        cfg.keepFiles = resList;

        // Key "client" stores the value as GameConfig.remoteVersion and pushes it to JS as
        // REMOTE_VER; "config" does the same with configVersion and CONFIG_VER; any other key is
        // ignored.
        WthuActivity.setVersionListener((key, value) -> {
            if (key.equals("client")) {
                GameConfig.remoteVersion = value;
                JsInterface.setRemoteServer("REMOTE_VER", value);
            } else if (key.equals("config")) {
                GameConfig.configVersion = value;
                JsInterface.setRemoteServer("CONFIG_VER", value);
            }
        });

        WthuActivity.setHotUpdateCallback(new HotUpdateCallback() {
            @Override
            public void onComplete() {
                GameHelper.onHotUpdateComplete();
            }

            @Override
            public void onRemoteData(String cmd, String message, JSONArray jsonArray) {
                // Payload commands other than "remote" and "clientremote" are dropped.
                if (cmd.equals("remote")) {
                    GameHelper.onRemoteData(message, jsonArray);
                } else if (cmd.equals("clientremote")) {
                    GameHelper.onClientRemoteData(message, jsonArray);
                }
            }

            @Override
            public void onRemoteFinish(String type, boolean success) {
                // The specific failure handler runs only on failure, and it runs before the
                // generic onRemoteFinish, which is called for every type and outcome.
                if (!success) {
                    if (type.equals("remote")) {
                        GameHelper.onRemoteFailed();
                    } else if (type.equals("clientremote")) {
                        GameHelper.onClientRemoteFailed();
                    }
                }
                GameHelper.onRemoteFinish(type, success);
            }
        });

        // The game counts as closed while Cocos2dxActivity has no context.
        WthuActivity.setGameClosedCheck(() -> Cocos2dxActivity.getContext() == null);

        // AppActivity is passed as the class to open once the hot update completes, together with
        // the config built above.
        WthuActivity.start(AppActivity.class, cfg);
    }

    // endregion

    // region  Activity Event

    static void onActivityResult(AppActivity activity, int requestCode, int resultCode, Intent resultData) {
        // Only logs and forwards the result to the SDK singleton; no request code is handled here.
        logDebug("onActivityResult requestCode  = " + requestCode);
        logDebug("onActivityResult resultCode  = " + resultCode);
        if (resultData != null && Logger.debug) {
            logDebug("onActivityResult resultData  = " + resultData.toString());
        }
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, resultData);
    }

    static void onBackPressed() {
        logDebug("onBackPressed");
        // The SDK's own exit flow gets first say only when the SDK is enabled and a user is logged
        // in; for example with sdkEnabled true but isLoggedIn false, the local AlertDialog is
        // shown instead.
        if (GameConfig.sdkEnabled) {
            if (isLoggedIn) {
                if (handleExitDialog()) return;
            }
        }

        showExitDialog();
    }

    /**
     * Only logs; it always reports the back press as handled.
     */
    static boolean onBackPressedHandled(AppActivity activity) {
        logDebug("onBackPressed");

        return true;
    }

    static void onConfigChanged(AppActivity activity, Configuration newConfig) {
        if (newConfig != null && Logger.debug) {
            logDebug("onConfigurationChanged " + newConfig.toString());
        }
    }

    static void onDestroy(AppActivity activity) {
        logDebug("onDestroy");
        // JS is told about destruction before the SDK, matching the order used by the other
        // lifecycle forwards.
        JsInterface.onDestroy();
        Sdk.getInstance().onDestroy(activity);
    }

    static void onNewIntent(AppActivity activity, Intent intent) {
        if (intent != null && Logger.debug) {
            logDebug("onNewIntent intent = " + intent.toString());
        }
        Sdk.getInstance().onNewIntent(intent);
    }

    static void onPause(AppActivity activity) {
        logDebug("onPause");
        JsInterface.onPause("");
        Sdk.getInstance().onPause(activity);
    }

    /**
     * The grant results are only logged; the flow continues whether or not each permission was
     * granted.
     */
    static void onRequestPermissionsResult(AppActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        logDebug("onRequestPermissionsResult requestCode  = " + requestCode);
        if (permissions != null && Logger.debug) {
            logDebug("onRequestPermissionsResult permissions  = " + Arrays.toString(permissions));
        }
        if (grantResults != null && Logger.debug) {
            logDebug("onRequestPermissionsResult grantResults = " + Arrays.toString(grantResults));
        }
        // Continues only for the code used by login() while a request is pending; any other code,
        // or a repeat callback after permissionSize was reset, ends the app through exitApp.
        if (permissionRequestCode == requestCode && permissionSize > 0) {
            logDebug("onRequestPermissionsResult mPermissionSize  = " + permissionSize);
            // Reset before init so the permissionSize <= 0 checks here and in the InitNotifier let
            // the pending login go ahead.
            permissionSize = 0;
            logDebug("onRequestPermissionsResult mPermissionSize  = " + permissionSize);

            initSdkWithKeys(activity);

            logDebug("onRequestPermissionsResult mIsInit  = " + isInit);
            logDebug("onRequestPermissionsResult mIsReqLogin  = " + isReqLogin);
            // isInit is true here only if an earlier init already succeeded; otherwise the
            // InitNotifier's onSuccess calls loginSdk, because isReqLogin is still true.
            if (isInit && isReqLogin && permissionSize <= 0) {
                loginSdk();
            }
        } else {
            exitApp();
        }
    }

    static void onRestart(AppActivity activity) {
        logDebug("onRestart");
        JsInterface.onRestart("");
        Sdk.getInstance().onRestart(activity);
    }

    static void onRestoreInstanceState(AppActivity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null && Logger.debug) {
            logDebug("onRestoreInstanceState savedInstanceState  = " + savedInstanceState.toString());
        }
    }

    static void onResume(AppActivity activity) {
        logDebug("onResume");
        JsInterface.onResume("");
        Sdk.getInstance().onResume(activity);
    }

    static void onSaveInstanceState(AppActivity activity, Bundle outState) {
        if (outState != null && Logger.debug) {
            logDebug("onSaveInstanceState outState  = " + outState.toString());
        }
    }

    static void onStart(AppActivity activity) {
        logDebug("onStart");
        JsInterface.onStart("");
        Sdk.getInstance().onStart(activity);
    }

    static void onStop(AppActivity activity) {
        logDebug("onStop");
        JsInterface.onStop("");
        Sdk.getInstance().onStop(activity);
    }

    static void onWindowFocusChanged(AppActivity activity, boolean hasFocus) {
        logDebug("onWindowFocusChanged: hasFocus = " + hasFocus);
    }

    // endregion

    // region  Log Functions

    static void logToLogcat(String message, Exception e) {
        // Writes straight to Logcat rather than through Logger; logMessage uses this for the SDK
        // init results.
        Log.e(GameConfig.logTag, logTag + ": " + message, e);
    }

    static void logError(String message, Exception e) {
        Logger.error(GameConfig.logTag, logTag + ": " + message, e);
    }

    /**
     * Debug messages go through Logger.error with no exception, under the same tag and prefix as
     * errors.
     */
    static void logDebug(String message) {
        logError(message, null);
    }

    static void logMessage(String message) {
        logToLogcat(message, null);
    }

    // endregion

    // region  SDK Event

    static void setupStartup() {
        // The transition view goes up first; the remote config and server QQ requests only fill
        // caches here because they get a null callback.
        showFirstView();
        fetchRemoteConfig();
        fetchServerQq();

        // The window and system UI are set up after the transition view has been added.
        AppUtil.attach(activity);
        AppUtil.setupWindow(activity);
        AppUtil.setupSystemUi(activity);

        // JsInterface needs the activity before its init runs.
        JsInterface.activity = activity;
        JsInterface.deleteLog();
        JsInterface.init();
    }

    static void initSdk() {
        // With the SDK disabled none of the SDK handles are created, which is why the public entry
        // points check GameConfig.sdkEnabled before touching them.
        if (!GameConfig.sdkEnabled) return;

        logDebug("initSdk");

        // onCreate runs here, but sdk.init with the product keys waits until login() or the
        // permission result calls initSdkWithKeys.
        sdk = Sdk.getInstance();
        sdk.onCreate(activity);

        user = User.getInstance();
        extend = Extend.getInstance();
        payment = Payment.getInstance();

        platform = Platform.getInstance();
        platform.setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                // isReqLogin is left unchanged on failure, so a later successful init can still
                // carry out a pending login.
                isInit = false;
                logMessage("initSdk onFailed: " + message + " trace: " + trace);
            }

            @Override
            public void onSuccess() {
                // The function-code call runs before isInit is set, so anything it triggers still
                // sees the SDK as not initialised.
                notifyInitSuccess();
                isInit = true;
                logMessage("initSdk onSuccess: mIsReqLogin = " + isReqLogin + " mPermissionSize: " + permissionSize);
                // Logs in only if the game asked for login earlier and no permission request is
                // outstanding.
                if (isReqLogin && permissionSize <= 0) loginSdk();
            }
        });

        //  登录
        platform.setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                onLoginResult(false, "sdk login cancel!");
            }

            @Override
            public void onFailed(String message, String trace) {
                onLoginResult(false, "sdk login failed: message = " + message + " trace = " + trace);
            }

            @Override
            public void onSuccess(UserInfo info) {
                // The SDK's channel type becomes the channel id; JS hears of a successful login
                // only after the server check in checkLogin.
                String cid = String.valueOf(extend.getChannelType());
                checkLogin(info.getToken(), info.getUID(), cid);
            }
        });

        //  登出
        platform.setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                if (Logger.debug)
                    logDebug("logout failed! message: " + message + " trace: " + trace);
            }

            @Override
            public void onSuccess() {
                onLogoutSuccess();
            }
        });

        //  切换账号
        platform.setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                if (Logger.debug)
                    logDebug("sdkSwitchAccount failed! message: " + message + " trace: " + trace);
            }

            @Override
            public void onSuccess(UserInfo info) {
                // A switched account goes through the same server check; since isLoggedIn is still
                // true, onLoginResult reports it as a re-login.
                String cid = String.valueOf(extend.getChannelType());
                checkLogin(info.getToken(), info.getUID(), cid);
            }

            @Override
            public void onCancel() {
                logDebug("sdkSwitchAccount cancel!");
            }
        });

        //  Pay
        platform.setPayNotifier(new PayNotifier() {
            @Override
            public void onCancel(String cpOrderID) {
                // Outside debug the message passed to JS is an empty string.
                onPayResult(false, Logger.debug ? "sdkPay cancel! cpOrderID: " + cpOrderID : "");
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                String warn = Logger.debug ? "sdkPay failed! cpOrderID: " + cpOrderID + " message: " + message + " trace: " + trace : "";
                onPayResult(false, warn);
            }

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                String warn = Logger.debug ? "sdkPay success! sdkOrderID: " + sdkOrderID + " cpOrderID: " + cpOrderID + " extrasParams: " + extrasParams : "";
                // Success goes to JS straight from the SDK callback; there is no further server
                // query here.
                onPayResult(true, warn);
            }
        });

        //  退出
        platform.setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                logDebug("exit failed!");
            }

            @Override
            public void onSuccess() {
                // A confirmed SDK exit ends the process.
                exitApp();
            }
        });

        // Runs function code 104 only after every notifier has been registered.
        invokeStartupFunction();
    }

    static void notifyInitSuccess() {
        callSdkFunction(103);
    }

    static void showShareMenu() {
        logDebug("shareMenu");
        if (GameConfig.sdkEnabled && isInit) {
            onShareMenu();
        }
    }

    static void onShareMenu() {
    }

    static void createShortcut() {
        logDebug("shortcut");
        if (GameConfig.sdkEnabled && isInit) {
            onShortcut();
        }
    }

    static void onShortcut() {
    }

    /**
     * 开启过渡页
     */
    static void showFirstView() {
        // Inflated at most once; it is added over the existing content as a full-screen layer with
        // the loading layout hidden and the tip text set.
        if (GameConfig.showFirstView && firstView == null) {
            logDebug("showFirstView");
            firstView = LayoutInflater.from(activity).inflate(HotUpdateRes.layout.first_view, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(firstView, params);
            LinearLayout loading = firstView.findViewById(HotUpdateRes.id.loading_layout);
            if (loading != null) {
                loading.setVisibility(View.INVISIBLE);
            }
            TextView text = firstView.findViewById(HotUpdateRes.id.tips_text);
            if (text != null) {
                text.setText(HotUpdateRes.string.loading_tips);
            }
        }
    }

    /**
     * 关闭过渡页
     */
    static void closeFirstView() {
        if (firstView != null) {
            logDebug("closeFirstView");
            // The parent is the container addContentView attached the view to; clearing the field
            // lets showFirstView show it again later.
            ((ViewGroup) firstView.getParent()).removeView(firstView);
            firstView = null;
        }
    }

    static void showUserAgreement() {
        logDebug("userAagreement");
    }

    static void showPrivacyAgreement() {
        logDebug("privacyAgreement");
    }

    static void showUserCenter() {
        logDebug("userCenter");
        if (GameConfig.sdkEnabled && isInit) {
            openUserCenterSdk();
        }
    }

    static void openUserCenterSdk() {
    }

    static void report(String jsonStr) {
        // The payload is logged only in debug builds and forwarded only after SDK init.
        if (Logger.debug) {
            logDebug("report: info = " + jsonStr);
        }
        if (GameConfig.sdkEnabled && isInit) {
            handleReport(jsonStr);
        }
    }

    static void login() {
        logDebug("login");
        if (GameConfig.sdkEnabled) {
            // Set before the permission request so the permission result or the init callback can
            // finish this login later.
            isReqLogin = true;
            // A positive result means permissions are being requested; onRequestPermissionsResult
            // then resumes the flow.
            permissionSize = PermissionUtil.request(activity, permissionRequestCode);
            if (permissionSize > 0) return;

            logDebug("login: mIsInit = " + isInit);
            logDebug("login: mIsReqLogin = " + isReqLogin);
            if (isInit) {
                loginSdk();
            } else {
                // Starting init here is enough: the InitNotifier's onSuccess sees isReqLogin and
                // calls loginSdk.
                initSdkWithKeys(activity);
            }
        }
    }

    static void loginSdk() {
        // Cleared before the SDK call so a repeated init success does not trigger a second login.
        isReqLogin = false;
        user.login(activity);
    }

    static void switchAccount() {
        logDebug("switchAccount");
        // Account switching is done by logging out; when the SDK is off, not initialised or nobody
        // is logged in, JS only receives a logout.
        if (GameConfig.sdkEnabled && isInit && isLoggedIn) {
            switchAccountInternal();
        } else {
            JsInterface.onLogout("");
        }
    }

    static void switchAccountInternal() {
        logoutSdk();
    }

    static void logout() {
        logDebug("logout");
        if (GameConfig.sdkEnabled && isInit && isLoggedIn) {
            logoutSdk();
        } else {
            JsInterface.onLogout("");
        }
    }

    static void logoutSdk() {
        user.logout(activity);
    }

    /**
     * Stores the credentials, then asks the server to verify them; the JSON reply decides the
     * login result and any play-time limit.
     */
    static void checkLogin(String token, String uid, String cid) {
        SdkBridge.uid = uid;
        SdkBridge.token = token;
        SdkBridge.channelId = cid;

        logDebug("checkLogin: uid = " + uid);
        String url = GameConfig.serverUrl + "/fulllogin/";

        url = HttpUtil.appendParam(url, "gid", GameConfig.gameId);
        url = HttpUtil.appendParam(url, "uid", uid);
        url = HttpUtil.appendParam(url, "token", token);
        url = HttpUtil.appendParam(url, "channelid", cid);
        // The current epoch milliseconds make each request URL distinct.
        url = HttpUtil.appendParam(url, "v", String.valueOf(new Date().getTime()));
        logDebug("checkLogin: url = " + url);
        HttpUtil.getString(url, timeoutMs, res -> {
            logDebug("checkLogin: res = " + res);
            try {
                JSONObject resJson = new JSONObject(res);
                boolean result = resJson.getBoolean("result");
                if (result) {
                    JSONObject data = resJson.getJSONObject("data");
                    // The server's exparam is kept for later requests; requestServerQq sends it as
                    // the platform parameter.
                    extParam = data.getString("exparam");
                    try {
                        age = data.getInt("age");
                        boolean old = data.getBoolean("old");
                        // Only a positive age with old false gets a time limit. For example age
                        // 15, old false, playtime 3600 gives isEndTime true, a countdown of
                        // 3,600,000 ms and a login success; playtime 0 stops the timer and shows
                        // the server's tips in a dialog with sureCall "end", and no login result
                        // is sent.
                        if (age > 0 && !old) {
                            long playtime = data.getLong("playtime");
                            isEndTime = playtime > 0;
                            if (!isEndTime) {
                                stopPlayTimeDown();
                                String msg = data.getString("tips");
                                JsInterface.showDialog("{\"title\":\"" + activity.getString(Res.string.tips_title) + "\",\"describe\":\"" + msg + "\",\"sureCall\":\"end\"}");
                            } else {
                                startPlayTimeDown(playtime);
                                onLoginResult(true, res);
                            }
                        } else {
                            // Unknown age (0 or less) or old true means no limit, so any running
                            // countdown is cancelled.
                            isEndTime = false;
                            stopPlayTimeDown();
                            onLoginResult(result, res);
                        }
                        logDebug("checkLogin: mIsEndTime = " + isEndTime);
                    } catch (Exception e) {
                        // Reached when age, old, playtime or tips is missing from the data: login
                        // is still reported as successful, and the age is asked from the SDK
                        // instead.
                        onLoginResult(result, res);
                        requestSdkRealNameCheck();
                    }
                } else {
                    // A false result reports the server's msg as a login failure.
                    String msg = resJson.getString("msg");
                    onLoginResult(false, "checkLogin error: " + msg);
                }
            } catch (Exception e) {
                // Malformed JSON or a missing result or data key ends as a login failure that also
                // carries the exception to the log.
                onLoginResultWithError(false, "checkLogin error: ", e);
            }
        });
    }

    static void requestSdkRealNameCheck() {
        // Posted to the UI thread; success and failure both go to checkSdkRealName, which inspects
        // the payload either way, and nothing happens if function 105 is unsupported.
        activity.runOnUiThread(() -> {
                    if (extend.isFunctionSupported(105))
                        extend.callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
                            @Override
                            public void onFailed(Object... obj) {
                                checkSdkRealName(obj);
                            }

                            @Override
                            public void onSuccess(Object... obj) {
                                checkSdkRealName(obj);
                            }
                        });
                }
        );
    }

    static void checkSdkRealName(Object... obj) {
        if (obj != null && obj.length > 0) {
            // Expects the first callback argument to be a JSONObject; an empty or null argument
            // list is ignored.
            JSONObject jsonObject = (JSONObject) obj[0];
            logDebug("checkSdkrealName: info = " + jsonObject.toString());
            try {
                age = jsonObject.getInt("age");
                // A known age (0 or more) is sent back to the server through checkRealName. With
                // age -1, for example {"age":-1,"realName":false,"resumeGame":false}, the
                // countdown stops and a dialog that ends the game is shown.
                if (age > -1) {
                    checkRealName(age);
                } else {
                    boolean realName = jsonObject.getBoolean("realName");
                    boolean resumeGame = jsonObject.getBoolean("resumeGame");
                    if (!realName && !resumeGame) {
                        stopPlayTimeDown();
                        JsInterface.showDialog("{\"title\":\"" + activity.getString(Res.string.tips_title) + "\",\"describe\":\"未实名认证不能进行游戏，请先进行实名验证！\",\"sureCall\":\"end\"}");
                    }
                }
            } catch (Exception e) {
                // Missing keys only get logged; the game keeps running.
                logError("checkSdkrealName error: ", e);
            }
        }
    }

    static void pay(String payData) {
        if (GameConfig.sdkEnabled) {
            if (isInit) {
                // Only one order at a time: a second pay call while one is open only logs, and JS
                // gets no result for it; isPaying is cleared only through onPayResultWithError.
                if (!isPaying) {
                    isPaying = true;
                    requestOrder(payData);
                } else {
                    logDebug("paying...");
                }
            } else {
                onPayResult(false, "pay sdk is not init!");
            }
        } else {
            onPayResult(false, "pay sdk is close!");
        }
    }

    static void showChildAgreement() {
        logDebug("childAagreement");
    }

    static void showRealName() {
        logDebug("realName");
    }

    static void exit() {
        logDebug("exit");
        // Exiting from the game follows the same path as the back button.
        onBackPressed();
    }

    static boolean showAgeTips() {
        logDebug("ageTips");
        // Always false after logging.
        return false;
    }

    static void showAttention() {
        logDebug("attention");
        if (GameConfig.sdkEnabled && isInit) {
            runAttentionAction();
        }
    }

    static void invokeStartupFunction() {
        callSdkFunction(104);
    }

    static void cancelPay() {
        logDebug("cancelPay");
    }

    static void continuePay() {
        logDebug("continuePay");
    }

    static void showChildAgreementAlt() {
        logDebug("childAagreement");
    }

    static void showChildAgreementNotice() {
        logDebug("childAagreement");
    }

    static void showChildAgreementPrompt() {
        logDebug("childAagreement");
    }

    static void showExitDialog() {
        // Nothing is shown without an activity; confirm goes through sdk.exit when the SDK is on,
        // whose ExitNotifier success then calls exitApp, and cancel just dismisses.
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(Res.string.exit_message)
                    .setPositiveButton(Res.string.exit_confirm, (dialog, which) -> {
                        if (GameConfig.sdkEnabled) {
                            sdk.exit(activity);
                        } else {
                            exitApp();
                        }
                    })
                    .setNegativeButton(Res.string.exit_cancel, null)
                    .show();
        }
    }

    static void exitApp() {
        logDebug("end");
        // System.exit(0) ends the process, so no code after this call runs.
        activity.finish();
        System.exit(0);
    }

    static boolean handleExitDialog() {
        // Returns true only when the SDK shows its own exit dialog, so the caller skips the local
        // one.
        if (platform.isShowExitDialog()) {
            sdk.exit(activity);
            return true;
        }
        return false;
    }

    static void fetchRemoteConfig() {
        deliverConfig(null);
    }

    static void deliverConfig(String callback) {
        // The cached response goes to the callback if one is given; while the first request is
        // still in flight the cache is null, so each call starts another request.
        if (remoteConfigCache != null) {
            if (callback != null) {
                JsInterface.invokeCallback(callback, remoteConfigCache);
            }
        } else {
            requestRemoteConfig(callback);
        }
    }

    static void fetchServerQq() {
        fetchServerQqOrCache(null);
    }

    /**
     * 请求服务器 QQ
     */
    static void requestServerQq(String callback) {
        // Requires the channel id from manifest meta-data; extParam is only set by checkLogin, so
        // before any login it is still null here.
        String id = getChannelIdCache();
        logDebug("requestServerQQ: cid = " + id);
        if (id != null) {
            String url = GameConfig.serverUrl + "/login/";
            url = HttpUtil.appendParam(url, "module", "Notice");
            url = HttpUtil.appendParam(url, "func", "getgameqq");
            url = HttpUtil.appendParam(url, "gid", GameConfig.gameId);
            url = HttpUtil.appendParam(url, "platform", extParam);
            url = HttpUtil.appendParam(url, "id", id);
            url = HttpUtil.appendParam(url, "v", String.valueOf(new Date().getTime()));
            logDebug("requestServerQQ: url = " + url);
            HttpUtil.getJson(url, timeoutMs, res -> {
                if (Logger.debug) {
                    logDebug("requestServerQQ: res = " + res.toString());
                }
                try {
                    // Only code 1 with data.show true caches the QQ; every other outcome sends an
                    // empty string and leaves serverQq null, so the next fetchServerQqOrCache asks
                    // the server again.
                    if (res.getInt("code") == 1) {
                        JSONObject data = res.getJSONObject("data");
                        if (data.getBoolean("show")) {
                            serverQq = data.getString("qq");
                            logDebug("requestServerQQ: mServerQQ = " + serverQq);
                            sendServerQqToJs(callback, serverQq);
                            return;
                        }
                        logDebug("requestServerQQ: res = " + res.toString());
                    } else {
                        logDebug("requestServerQQ: fail = " + res.getString("msg"));
                    }
                    sendServerQqToJs(callback, "");
                } catch (Exception e) {
                    logError("requestServerQQ: error!", e);
                    sendServerQqToJs(callback, "");
                }
            });
        } else {
            sendServerQqToJs(callback, "");
        }
    }

    static void fetchServerQqOrCache(String callback) {
        String qq = "";
        // With the SDK off the answer is always an empty string and no request is made; when on, a
        // cached value is returned and null triggers a request.
        if (GameConfig.sdkEnabled) {
            qq = serverQq;
            if (qq == null) {
                requestServerQq(callback);
                return;
            }
        }
        sendServerQqToJs(callback, qq);
    }

    static void sendServerQqToJs(String callback, String qq) {
        // A null callback marks the startup prefetch, so nobody needs to be told.
        if (callback != null) {
            JsInterface.invokeCallback(callback, qq);
        }
    }

    /**
     * Time is in seconds: for example 1800 becomes a delay of 1,800,000 ms. Any running timer is
     * cancelled first, and the caller must set isEndTime true beforehand or nothing is scheduled.
     */
    static void startPlayTimeDown(long time) {
        logDebug("startPlayTimeDown: mIsEndTime = " + isEndTime + " time = " + time);
        if (playTimer != null) {
            stopPlayTimeDown();
        }
        if (isEndTime && playTimer == null) {
            long delay = time * 1000;
            // Runs on the Timer's own thread; it cancels the timer on its first run, so the
            // repeating schedule fires once.
            playTimerTask = new TimerTask() {
                @Override
                public void run() {
                    logDebug("startPlayTimeDown: mIsEndTime = " + isEndTime);
                    stopPlayTimeDown();
                    // Checked again because isEndTime can have been cleared by a newer server
                    // reply while waiting.
                    if (isEndTime) {
                        JsInterface.showDialog("{\"title\":\"" + activity.getString(Res.string.tips_title) + "\",\"describe\":\"" + activity.getString(Res.string.play_time_over) + "\",\"sureCall\":\"end\"}");
                    }
                }
            };

            playTimer = new Timer();
            playTimer.schedule(playTimerTask, delay, delay);
        }
    }

    static void stopPlayTimeDown() {
        // Cancels both the timer and the task; calling it when nothing is scheduled does nothing.
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (playTimerTask != null) {
            playTimerTask.cancel();
            playTimerTask = null;
        }
    }

    static String getExtraOne() {
        // Null is returned as an empty string so callers never see null.
        return extraOne == null ? "" : extraOne;
    }

    static String getExtraTwo() {
        return extraTwo == null ? "" : extraTwo;
    }

    static void onLoginResult(boolean result, String msg) {
        onLoginResultWithError(result, msg, null);
    }

    static void onLoginResultWithError(boolean result, String msg, Exception err) {
        logError(msg, err);
        // The previous isLoggedIn decides which event JS gets: the first success gives
        // onLoginSuccess, a success while already logged in (such as after an account switch)
        // gives onReLoginSuccess, and a failure gives onLoginFailed.
        if (result) {
            if (isLoggedIn) {
                JsInterface.onReLoginSuccess(msg);
            } else {
                JsInterface.onLoginSuccess(msg);
            }
        } else {
            JsInterface.onLoginFailed(msg);
        }
        // Updated only after JS is notified, because the branch above reads the old value.
        isLoggedIn = result;
    }

    static void onPayResult(boolean result, String msg) {
        onPayResultWithError(result, msg, null);
    }

    static void onPayResultWithError(boolean result, String msg, Exception err) {
        // Cleared first so JS can start a new payment from inside its result callback.
        isPaying = false;
        logError(msg, err);
        if (result) {
            JsInterface.onPaySuccess(msg);
        } else {
            JsInterface.onPayFailed(msg);
        }
    }

    static void onLogoutSuccess() {
        onLogoutDone("");
    }

    static void onLogoutDone(String msg) {
        logDebug(msg);
        // Login state is cleared both here and in GameHelper before JS hears of the logout.
        isLoggedIn = false;
        GameHelper.setLoggedIn(false);
        JsInterface.onLogout(msg);
    }

    static void handleReport(String message) {
        try {
            JSONObject json = new JSONObject(message);
            //上报服务器
            int dataType = Integer.parseInt(json.getString("datatype"));
            logDebug("report: datatype = " + dataType);
            // Type 3 falls through to 4 and reports role info without entering the game, type 2
            // reports it as entering the game, and other types are ignored.
            switch (dataType) {
                case 3: {
                    // 继续执行 case 4
                }
                case 4: {
                    submitRoleInfo(json, false);
                    break;
                }
                case 2: {
                    submitRoleInfo(json, true);
                    break;
                }
            }
        } catch (Exception err) {
            logError("report error: ", err);
        }
    }

    static void submitRoleInfo(JSONObject json, boolean isEnterGame) {
        try {
            // Every key is read with getString, so one missing field aborts the whole report and
            // JS never gets onReportFinished.
            GameRoleInfo role = new GameRoleInfo();
            // 角色所在的服id
            role.setServerID(json.getString("serverid"));
            // 角色所在的服名称
            role.setServerName(json.getString("servername"));
            // 角色名称
            role.setGameRoleName(json.getString("rolename"));
            // 角色id
            role.setGameRoleID(json.getString("roleid"));
            // 角色的游戏余额
            role.setGameBalance(json.getString("money"));
            // VIP等级
            role.setVipLevel(json.getString("vip"));
            // 角色等级
            role.setGameUserLevel(json.getString("level"));
            // 角色所在帮派id
            role.setPartyId(json.getString("partyid"));
            // 角色所在帮派名称
            role.setPartyName(json.getString("partyname"));
            // 角色创建时间
            role.setRoleCreateTime(json.getString("createtime"));
            // 角色性别
            role.setGameRoleGender(json.getString("gender"));
            // 角色战力
            role.setGameRolePower(json.getString("power"));
            // 职业id
            role.setProfessionId(json.getString("professionid"));
            // 职业名称
            role.setProfession(json.getString("profession"));

            // 帮派职位id
            role.setPartyRoleId("0");
            // 帮派职位名
            role.setPartyRoleName("无");
            // 角色的游戏好友信息
            role.setFriendlist("无");

            // The SDK is given the role before JS is told that reporting finished.
            user.setGameRoleInfo(activity, role, isEnterGame);
            JsInterface.onReportFinished("");
        } catch (Exception e) {
            logError("sdkReport: error: ", e);
        }
    }

    static void payWithOrder(JSONObject payJson, JSONObject json) {
        try {
            // Role data comes from the game's original pay request, while order data comes from
            // the server's order response.
            GameRoleInfo role = new GameRoleInfo();
            role.setServerID(json.getString("serverid"));
            role.setServerName(json.getString("servername"));
            role.setGameRoleName(json.getString("rolename"));
            role.setGameRoleID(json.getString("roleid"));
            role.setGameUserLevel(json.getString("level"));
            role.setVipLevel(json.getString("vip"));
            role.setGameBalance(json.getString("money"));
            role.setPartyName(json.getString("partyname"));
            role.setPartyId(json.getString("partyid"));
            role.setRoleCreateTime(json.getString("createtime"));
            role.setGameRoleGender(json.getString("gender"));
            role.setGameRolePower(json.getString("power"));
            role.setProfessionId(json.getString("professionid"));
            role.setProfession(json.getString("profession"));

            role.setPartyRoleId("0");
            role.setPartyRoleName("无");
            role.setFriendlist("无");

            OrderInfo order = new OrderInfo();
            order.setCpOrderID(payJson.getString("order_id"));
            order.setGoodsName(payJson.getString("goods_name"));
            order.setCount(payJson.getInt("count"));
            // amount is used both as the amount and as the price, and goods_name doubles as the
            // goods description.
            order.setAmount(payJson.getDouble("amount"));
            order.setGoodsID(payJson.getString("goods_id"));
            order.setGoodsDesc(payJson.getString("goods_name"));
            order.setPrice(payJson.getDouble("amount"));
            // param is optional; when it is missing, the order simply has no extras.
            try {
                order.setExtrasParams(payJson.getString("param"));
            } catch (Exception ignored) {
            }
            payment.pay(activity, order, role);
        } catch (Exception e) {
            // Any other missing field ends as a pay failure, which also clears isPaying.
            onPayResultWithError(false, "sdkPay error: ", e);
        }
    }

    static void checkRealName(int age) {
        // Same endpoint and credentials as checkLogin, plus the age from the SDK; the reply only
        // changes the play-time limit and never the login state.
        String url = GameConfig.serverUrl + "/fulllogin/";
        url = HttpUtil.appendParam(url, "gid", GameConfig.gameId);
        url = HttpUtil.appendParam(url, "uid", uid);
        url = HttpUtil.appendParam(url, "token", token);
        url = HttpUtil.appendParam(url, "channelid", channelId);
        url = HttpUtil.appendParam(url, "age", String.valueOf(age));
        url = HttpUtil.appendParam(url, "v", String.valueOf(new Date().getTime()));
        logDebug("checkRealName: url = " + url);
        HttpUtil.getString(url, timeoutMs, res -> {
            logDebug("checkRealName: res = " + res);
            try {
                JSONObject resJson = new JSONObject(res);
                JSONObject data = resJson.getJSONObject("data");
                boolean old = data.getBoolean("old");
                // For example old false with playtime 0 gives isEndTime false and the server's
                // tips dialog, while playtime 600 starts a 600,000 ms countdown.
                if (!old) {
                    long playtime = data.getLong("playtime");
                    isEndTime = playtime > 0;
                    if (!isEndTime) {
                        stopPlayTimeDown();
                        String msg = data.getString("tips");
                        JsInterface.showDialog("{\"title\":\"" + activity.getString(Res.string.tips_title) + "\",\"describe\":\"" + msg + "\",\"sureCall\":\"end\"}");
                    } else {
                        startPlayTimeDown(playtime);
                    }
                } else {
                    isEndTime = false;
                    stopPlayTimeDown();
                }
                logDebug("checkRealName: mIsEndTime = " + isEndTime);
            } catch (Exception e) {
                // Malformed replies are only logged, and any countdown already running keeps
                // going.
                logError("checkRealName error: ", e);
            }
        });
    }

    static void requestRemoteConfig(String callback) {
        String url = GameConfig.serverUrl + "/login/";
        url = HttpUtil.appendParam(url, "module", "Notice");
        url = HttpUtil.appendParam(url, "func", "minigameparameter");
        url = HttpUtil.appendParam(url, "gid", GameConfig.gameId);
        url = HttpUtil.appendParam(url, "v", String.valueOf(new Date().getTime()));
        logDebug("getConfigAsyn: url = " + url);
        HttpUtil.getString(url, timeoutMs, res -> {
            logDebug("getConfigAsyn: res = " + res);
            // The raw response string is cached without parsing and then served by deliverConfig
            // on later calls.
            remoteConfigCache = res;
            if (callback != null) {
                JsInterface.invokeCallback(callback, res);
            }
        });
    }

    static void requestOrder(String message) {
        logDebug("requestOrder info = " + message);
        try {
            JSONObject json = new JSONObject(message);
            String url = GameConfig.serverUrl + "/fullpay/";
            url = HttpUtil.appendParam(url, "gid", GameConfig.gameId);
            url = HttpUtil.appendParam(url, "roleid", json.getString("roleid"));
            url = HttpUtil.appendParam(url, "serverid", json.getString("serverid"));
            url = HttpUtil.appendParam(url, "platform", json.getString("platform"));
            url = HttpUtil.appendParam(url, "rechargeid", json.getString("rechargeid"));
            url = HttpUtil.appendParam(url, "args", json.getString("args"));
            // Age is sent only once it is known from the login check or the SDK.
            if (age > -1) url = HttpUtil.appendParam(url, "age", String.valueOf(age));
            url = HttpUtil.appendParam(url, "v", String.valueOf(new Date().getTime()));

            logDebug("requestOrder: url = " + url);
            HttpUtil.getString(url, timeoutMs, res -> {
                logDebug("requestOrder: res = " + res);
                try {
                    JSONObject resJson = new JSONObject(res);
                    boolean result = resJson.getBoolean("result");
                    if (result) {
                        JSONObject payJson = resJson.getJSONObject("data");
                        logDebug("requestOrder: payJson = " + payJson.toString());
                        boolean status = payJson.getBoolean("statue");
                        // A positive result can still refuse the order: the data status flag false
                        // reports a failure and shows the server's msg.
                        if (!status) {
                            onPayResult(false, "requestOrder pay fail!");
                            String msg = payJson.getString("msg");
                            JsInterface.showDialog("{\"title\":\"" + activity.getString(Res.string.tips_title) + "\",\"describe\":\"" + msg + "\"}");
                        } else {
                            // Moved onto the UI thread before calling the SDK's pay.
                            activity.runOnUiThread(() -> payWithOrder(payJson, json));
                        }
                    } else {
                        String msg = resJson.getString("msg");
                        onPayResult(false, "requestOrder fail: " + msg);
                    }
                } catch (Exception e) {
                    // Every failure path ends in onPayResult or onPayResultWithError, so isPaying
                    // is always cleared and JS gets a pay failure.
                    onPayResultWithError(false, "requestOrder error: ", e);
                }
            });
        } catch (Exception e) {
            // Malformed pay JSON or a missing key fails before any request is sent.
            onPayResultWithError(false, "requestOrder error: ", e);
        }
    }

    static String getChannelIdCache() {
        // Read from the meta-data at most once once found; when the key is absent it stays null
        // and is read again on the next call.
        if (channelIdCache == null) {
            channelIdCache = AppUtil.getMetaData(application, "SHUNBANG_SDK_CHANNEL_ID");
        }
        return channelIdCache;
    }

    static void initSdkWithKeys(AppActivity activity) {
        logDebug("sdkInit: mProductKey = " + productKey);
        logDebug("sdkInit: mProductCode = " + productCode);
        // Uses the activity passed in, not the static field; sdk must already be set by initSdk.
        sdk.init(activity, productCode, productKey);
    }

    // endregion

    // region  Enter

    static void init(AppActivity activity, Bundle savedInstanceState) {
        logDebug("init");
        // Stored first because setupStartup and initSdk both use the static activity.
        SdkBridge.activity = activity;

        setupStartup();
        initSdk();
    }

    // endregion

}
