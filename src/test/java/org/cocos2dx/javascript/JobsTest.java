/*
 * Happy-path tests on top of GameCase: each launches the game, usually logs in as player1, drives
 * one JsInterface method as JS would, and checks the resulting JS calls, SdkBridge fields or
 * Logcat lines.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.youwanoppo.Platform;
import com.youwanoppo.entity.UserInfo;

import org.cocos2dx.host.GameHost;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// One test a job the bridge does, on good input.
public class JobsTest extends GameCase {

    @Test
    public void launchHandsJsTheHotUpdateVersionsAndData() throws Exception {
        start();
        String js = js();
        // Expected strings are script text as JSONObject.quote wrote it, so a quote inside an
        // argument appears as \" in the script and is written \\\" here.
        assertTrue(js.contains("setRemoteServer(\"REMOTE_VER\",\"1.0.3\")"));
        assertTrue(js.contains("setRemoteServer(\"CONFIG_VER\",\"12\")"));
        // Only the start of the remote data array is checked.
        assertTrue(js.contains("setRemoteServer(\"REMOTE_DATA\",\"[{\\\"server\\\":\\\"s1\\\""));
        assertTrue(js.contains("setRemoteServer(\"CLIENT_REMOTE_MSG\",\"ok\")"));
        assertNotNull(SdkBridge.sdk);
    }

    @Test
    public void loginSucceeds() throws Exception {
        start();
        login("player1");
        assertTrue(js().contains("onLoginSuccess(\"{\\\"result\\\":true"));
        assertTrue(SdkBridge.isLoggedIn);
    }

    @Test
    public void playTimeRunsOutIntoDialog() throws Exception {
        start();
        login("short");
        assertTrue(js().contains("onLoginSuccess"));
        // Waits in real time past the countdown that uid short receives, then settles so the
        // posted dialog call is evaluated.
        Thread.sleep(1300);
        GameHost.settle();
        assertTrue(js().contains("showDialog(\"{\\\"title\\\":\\\"提示\\\",\\\"describe\\\":\\\"您今日的游戏时间已用完"));
    }

    @Test
    public void realNameFallbackAsksTheSdkAndLimitsAMinor() throws Exception {
        System.setProperty("sdk.age", "15");
        start();
        login("unnamed");
        assertTrue(js().contains("onLoginSuccess"));
        // The age comes from the sdk.age property set above; with 15 the bridge has set isEndTime
        // and holds a playTimer.
        assertEquals(15, SdkBridge.age);
        assertTrue(SdkBridge.isEndTime);
        assertNotNull(SdkBridge.playTimer);
    }

    @Test
    public void switchAccountLogsOutAndSdkSwitchLogsInAgain() throws Exception {
        start();
        login("player1");
        call("switchAccount", null);
        assertTrue(js().contains("onLogout(\"\")"));
        login("player1");
        // Fires the SDK's switch-account notifier directly with a new user, as the SDK would after
        // its own switch; the reply reaches JS as onReLoginSuccess, not onLoginSuccess.
        Platform.getInstance().switchAccountNotifier.onSuccess(new UserInfo("minor", "token-minor"));
        GameHost.settle();
        assertTrue(js().contains("onReLoginSuccess(\"{\\\"result\\\":true,\\\"data\\\":{\\\"exparam\\\":\\\"ext-minor\\\""));
    }

    @Test
    public void logoutTellsJs() throws Exception {
        start();
        login("player1");
        call("logout", null);
        assertTrue(js().contains("onLogout(\"\")"));
        assertFalse(SdkBridge.isLoggedIn);
    }

    @Test
    public void payIsRefusedByTheUnpaidBilling() throws Exception {
        start();
        login("player1");
        pay("101");
        assertTrue(js().contains("onPayFailed(\"\")"));
        // isPaying is cleared again after the failure, so a later pay is not blocked.
        assertFalse(SdkBridge.isPaying);
    }

    @Test
    public void reportEntersTheGame() throws Exception {
        start();
        login("player1");
        call("report", "{\"datatype\":\"2\"," + ROLE + "}");
        assertTrue(js().contains("onReportFinished(\"\")"));
        // Datatype 2 passes the role to setGameRoleInfo with enterGame true; RulesTest shows types
        // 3 and 4 do not.
        assertTrue(logged("ChannelSdk", "setGameRoleInfo enterGame = true {serverID=1"));
    }

    @Test
    public void remoteConfigReachesTheCallback() throws Exception {
        start();
        // Clearing the cache the start filled makes deliverConfig fetch again; the JSON reply
        // arrives as one quoted string argument.
        SdkBridge.remoteConfigCache = null;
        call("deliverConfig", "onConfig");
        assertTrue(js().contains("onConfig(\"{\\\"notice\\\":\\\"欢迎来到游戏\\\",\\\"share\\\":false}\")"));
    }

    @Test
    public void serverQqReachesTheCallback() throws Exception {
        start();
        // Same for the QQ number.
        SdkBridge.serverQq = null;
        call("fetchServerQqOrCache", "onQq");
        assertTrue(js().contains("onQq(\"987654321\")"));
    }

    @Test
    public void exitShowsTheLocalDialog() throws Exception {
        start();
        call("exit", null);
        // Exit from JS opens a local confirmation dialog instead of finishing the activity.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void lifecycleReachesJsAndTheSdk() throws Exception {
        start();
        game.pause().stop().restart().start().resume();
        game.newIntent(new Intent());
        // The back press is consumed by the bridge, so the activity is not finishing.
        game.get().onBackPressed();
        assertFalse(game.get().isFinishing());
        // Destroyed here, so GameCase.close skips it; the loop then checks each lifecycle event
        // reached window.JsInterface, onDestroy with no argument and the rest with an empty one.
        game.pause().stop().destroy();
        String js = js();
        for (String event : new String[]{"onPause(\"\")", "onStop(\"\")", "onRestart(\"\")", "onStart(\"\")", "onResume(\"\")", "onDestroy()"}) {
            assertTrue(event, js.contains("window.JsInterface." + event));
        }
        assertTrue(logged("ChannelSdk", "onNewIntent"));
        assertTrue(logged("ChannelSdk", "onDestroy"));
    }

    @Test
    public void transitionViewShowsTheTipThenCloses() throws Exception {
        start();
        assertNotNull(SdkBridge.firstView.getParent());
        TextView tips = SdkBridge.firstView.findViewById(com.wtgame.hotupdate.HotUpdateRes.id.tips_text);
        assertEquals("正在加载，请稍候…", tips.getText().toString());
        // Kept in a local because closeFirstView clears the field, and the removal is checked on
        // the view itself.
        android.view.View view = SdkBridge.firstView;
        call("closeFirstView", null);
        assertNull(view.getParent());
        assertNull(SdkBridge.firstView);
    }

    @Test
    public void sdkExtrasReachSdkBridge() throws Exception {
        start();
        // Pairs of JS method and the name SdkInterface logs for it; all four child-agreement calls
        // log the same name.
        String[][] calls = {{"showUserCenter", "userCenter"}, {"showShareMenu", "shareMenu"}, {"createShortcut", "shortcut"},
                {"showAttention", "attention"}, {"showUserAgreement", "userAagreement"}, {"showPrivacyAgreement", "privacyAgreement"},
                {"showChildAgreement", "childAagreement"}, {"showChildAgreementAlt", "childAagreement"},
                {"showChildAgreementNotice", "childAagreement"}, {"showChildAgreementPrompt", "childAagreement"},
                {"showRealName", "realName"}, {"cancelPay", "cancelPay"}, {"continuePay", "continuePay"}};
        for (String[] c : calls) {
            // Cleared before each call so a match can only come from that call.
            ShadowLog.clear();
            call(c[0], null);
            assertTrue(c[0], logged(GameConfig.logTag, "SdkInterface: " + c[1]));
        }
        // These return their value synchronously without being posted, so the result is read
        // straight from callJs.
        assertEquals(false, GameHost.callJs("showAgeTips", null));
        assertEquals("", GameHost.callJs("getExtraOne", null));
        assertEquals("", GameHost.callJs("getExtraTwo", null));
    }
}
