/*
 * Base for the Robolectric game tests: StubServer starts once per class, each test begins with the
 * SdkBridge, JsInterface and GameConfig statics reset and READ_PHONE_STATE granted, and each ends
 * with the activity torn down, the play-time countdown stopped and the sdk system properties
 * cleared. Tests drive the game through GameHost and assert on js(), the joined text of every
 * evaluated script.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.List;

import org.cocos2dx.host.GameHost;
import org.cocos2dx.host.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// The game as the start runs it: the server stand-in, the launcher, AppActivity, JsInterface called as JS.
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {

    /**
     * A JSON fragment without braces, spliced into pay and report bodies; tests drop a field from
     * it with replace.
     */
    static final String ROLE = "\"serverid\":\"1\",\"servername\":\"一区\",\"rolename\":\"勇者\",\"roleid\":\"r1\","
            + "\"money\":\"100\",\"vip\":\"1\",\"level\":\"10\",\"partyid\":\"0\",\"partyname\":\"无\","
            + "\"createtime\":\"1700000000\",\"gender\":\"1\",\"power\":\"999\",\"professionid\":\"2\",\"profession\":\"法师\"";

    ActivityController<AppActivity> game;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    // SdkBridge's state is static and outlives each test's application.
    @Before
    public void reset() {
        SdkBridge.isInit = SdkBridge.isLoggedIn = SdkBridge.isPaying = SdkBridge.isReqLogin = SdkBridge.isEndTime = false;
        SdkBridge.remoteConfigCache = SdkBridge.serverQq = SdkBridge.extParam = SdkBridge.channelIdCache = null;
        SdkBridge.firstView = null;
        SdkBridge.age = -1;
        JsInterface.activity = null;
        GameConfig.remoteVersion = GameConfig.configVersion = null;
        // Granted by default; RulesTest denies it again to test a login that must wait for the
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void close() {
        // The isDestroyed check skips tests that already destroyed the activity themselves.
        if (game != null && !game.get().isDestroyed()) game.pause().stop().destroy();
        SdkBridge.stopPlayTimeDown();
        GameConfig.sdkEnabled = true;
        GameConfig.localOnly = false;
        System.clearProperty("sdk.uid");
        System.clearProperty("sdk.age");
    }

    void start() throws Exception {
        game = GameHost.launch();
    }

    void call(String method, String argument) throws Exception {
        GameHost.callJs(method, argument);
        // settle lets the work JsInterface posts run before the test asserts; tests needing two
        // calls queued at once call GameHost.callJs directly.
        GameHost.settle();
    }

    void login(String uid) throws Exception {
        System.setProperty("sdk.uid", uid);
        call("login", null);
    }

    static String order(String rechargeId) {
        return "{\"platform\":\"android\",\"rechargeid\":\"" + rechargeId + "\",\"args\":\"a1\"," + ROLE + "}";
    }

    void pay(String rechargeId) throws Exception {
        call("pay", order(rechargeId));
    }

    static String js() {
        return String.join("\n", GameHost.evaluated());
    }

    static int count(String text, String part) {
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // occurrences: "aXbX" split on "X" gives three pieces, count 2; Pattern.quote makes quotes
        // and brackets literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static boolean logged(String tag, String message) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.stream().anyMatch(item -> item.msg.contains(message));
    }
}
