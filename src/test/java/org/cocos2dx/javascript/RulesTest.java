/*
 * Edge-case tests on top of GameCase: each sets up a condition, such as a GameConfig flag, a
 * denied permission, a special uid, an sdk system property, missing manifest metadata or a
 * replaced payment, then checks which JS calls, SdkBridge fields or Logcat lines result.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.youwanoppo.Payment;
import com.youwanoppo.Platform;
import com.youwanoppo.entity.GameRoleInfo;
import com.youwanoppo.entity.OrderInfo;

import org.cocos2dx.host.GameHost;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// The rules, branches and error paths the jobs rest on, grouped by job.
public class RulesTest extends GameCase {

    // region  Launch

    @Test
    public void localOnlyLaunchAsksNoRemoteData() throws Exception {
        GameConfig.localOnly = true;
        // Application.onCreate already ran before the flag changed, so initGame is called again on
        // the test application for localOnly to take effect.
        SdkBridge.initGame((WtApplication) RuntimeEnvironment.getApplication());
        start();
        // Neither the version nor any REMOTE_ entry reaches JS, yet AppActivity still starts.
        assertFalse(js().contains("REMOTE_VER"));
        assertFalse(js().contains("REMOTE_MSG"));
        assertTrue(game.get() instanceof AppActivity);
    }

    // endregion

    // region  Login

    @Test
    public void loginWaitsForThePermissionAnswer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        login("player1");
        // login asks for READ_PHONE_STATE and sends JS nothing until the answer comes.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(js().contains("onLogin"));
        // The grant goes through AppActivity with the bridge's own request code, and only then
        // does login complete.
        game.get().onRequestPermissionsResult(SdkBridge.permissionRequestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        GameHost.settle();
        assertTrue(js().contains("onLoginSuccess"));
    }

    @Test
    public void noPlayTimeLeftShowsTheServerTipsInsteadOfLogin() throws Exception {
        start();
        // uid tired has no play time left: JS gets the server's tip in a dialog whose sureCall is
        // end, and no login callback.
        login("tired");
        assertTrue(js().contains("showDialog(\"{\\\"title\\\":\\\"提示\\\",\\\"describe\\\":\\\"今日游戏时长已用完，请明天再来\\\",\\\"sureCall\\\":\\\"end\\\"}\")"));
        assertFalse(js().contains("onLogin"));
    }

    @Test
    public void laterReplyWithoutLimitCancelsTheCountdown() throws Exception {
        start();
        login("short");
        // The second login's reply carries no time limit and cancels the countdown the first one
        // started, so after the same 1.3 s wait there is no dialog and playTimer is null.
        login("player1");
        Thread.sleep(1300);
        GameHost.settle();
        assertFalse(js().contains("showDialog"));
        assertNull(SdkBridge.playTimer);
    }

    @Test
    public void unverifiedAccountGetsADialogThatEndsTheGame() throws Exception {
        // An age of -1 for unnamed still lets login succeed, but the dialog that follows ends the
        // game.
        System.setProperty("sdk.age", "-1");
        start();
        login("unnamed");
        assertTrue(js().contains("onLoginSuccess"));
        assertTrue(js().contains("未实名认证不能进行游戏"));
        assertTrue(js().contains("sureCall\\\":\\\"end"));
    }

    @Test
    public void unknownPlayerFailsLogin() throws Exception {
        start();
        login("stranger");
        // The server's refusal text is passed on after the checkLogin error prefix.
        assertTrue(js().contains("onLoginFailed(\"checkLogin error: 账号验证失败\")"));
        assertFalse(SdkBridge.isLoggedIn);
    }

    @Test
    public void replyThatIsNoJsonFailsLogin() throws Exception {
        start();
        // Appending a path makes the reply something other than JSON; finally restores serverUrl
        // even if login throws. Only serverUrl changes, since the URLs derived from it were fixed
        // when GameConfig loaded.
        GameConfig.serverUrl += "/gone";
        try {
            login("player1");
        } finally {
            GameConfig.serverUrl = GameConfig.serverUrl.replace("/gone", "");
        }
        assertTrue(js().contains("onLoginFailed(\"checkLogin error: \")"));
    }

    @Test
    public void cancelledSdkLoginFails() throws Exception {
        start();
        // An empty uid gives a login the SDK reports as cancelled.
        login("");
        assertTrue(js().contains("onLoginFailed(\"sdk login cancel!\")"));
    }

    // endregion

    // region  Switch account and logout

    @Test
    public void logoutAndSwitchWithoutLoginOnlyTellJs() throws Exception {
        start();
        call("logout", null);
        call("switchAccount", null);
        // Without a login both calls only send onLogout with an empty message.
        assertEquals(2, count(js(), "onLogout(\"\")"));
        assertFalse(js().contains("onLogin"));
    }

    // endregion

    // region  Pay

    @Test
    public void payWithTheSdkOffFails() throws Exception {
        GameConfig.sdkEnabled = false;
        start();
        pay("101");
        assertTrue(js().contains("onPayFailed(\"pay sdk is close!\")"));
    }

    @Test
    public void payBeforeSdkInitFails() throws Exception {
        start();
        // No login was done, and pay reports the SDK as not initialised.
        pay("101");
        assertTrue(js().contains("onPayFailed(\"pay sdk is not init!\")"));
    }

    @Test
    public void secondPayWhilePayingIsIgnored() throws Exception {
        start();
        login("player1");
        GameHost.callJs("pay", order("101"));
        // Both calls are queued before settle runs either, so the second arrives while the first
        // is still paying and is dropped: one onPayFailed, from the first.
        GameHost.callJs("pay", order("101"));
        GameHost.settle();
        assertEquals(1, count(js(), "onPayFailed"));
        assertFalse(SdkBridge.isPaying);
    }

    @Test
    public void refusedOrderShowsTheServerMessage() throws Exception {
        start();
        login("player1");
        pay("102");
        // rechargeid 102 is refused by the server: JS gets the failure, and the server's message
        // shows in a dialog.
        assertTrue(js().contains("onPayFailed(\"requestOrder pay fail!\")"));
        assertTrue(js().contains("showDialog(\"{\\\"title\\\":\\\"提示\\\",\\\"describe\\\":\\\"该商品暂未开放购买\\\"}\")"));
    }

    @Test
    public void payJsonMissingAFieldFailsBeforeAnyRequest() throws Exception {
        start();
        login("player1");
        // This body lacks platform, rechargeid and the role fields, so pay fails with nothing
        // after the requestOrder error prefix and isPaying is not left set.
        call("pay", "{\"roleid\":\"r1\",\"serverid\":\"1\"}");
        assertTrue(js().contains("onPayFailed(\"requestOrder error: \")"));
        assertFalse(SdkBridge.isPaying);
    }

    @Test
    public void paidOrderSucceeds() throws Exception {
        start();
        login("player1");
        // Replaces the default payment, which refuses, with one that reports success at once
        // through the SDK's pay notifier with the order's cp order id.
        SdkBridge.payment = new Payment() {
            @Override
            public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
                Platform.getInstance().payNotifier.onSuccess("sdk-1", order.getCpOrderID(), "");
            }
        };
        pay("101");
        assertTrue(js().contains("onPaySuccess(\"\")"));
    }

    // endregion

    // region  Report

    @Test
    public void reportTypesThreeAndFourDoNotEnterTheGame() throws Exception {
        start();
        login("player1");
        call("report", "{\"datatype\":\"3\"," + ROLE + "}");
        // Types 3 and 4 each finish with onReportFinished but never enter the game.
        call("report", "{\"datatype\":\"4\"," + ROLE + "}");
        assertEquals(2, count(js(), "onReportFinished"));
        assertFalse(logged("ChannelSdk", "enterGame = true"));
    }

    @Test
    public void reportOfAnotherTypeIsIgnored() throws Exception {
        start();
        login("player1");
        // Datatype 1 gets no callback at all.
        call("report", "{\"datatype\":\"1\"," + ROLE + "}");
        assertFalse(js().contains("onReportFinished"));
    }

    @Test
    public void reportMissingAFieldGivesNoResult() throws Exception {
        start();
        login("player1");
        // Removing money from the role makes the report give no callback and reach no
        // setGameRoleInfo.
        call("report", ("{\"datatype\":\"2\"," + ROLE + "}").replace("\"money\":\"100\",", ""));
        assertFalse(js().contains("onReportFinished"));
        assertFalse(logged("ChannelSdk", "setGameRoleInfo"));
    }

    // endregion

    // region  Remote config and server QQ

    // The start's prefetch fills both caches: the answers come at once, with no request.
    @Test
    public void configAndQqComeFromTheCache() throws Exception {
        start();
        GameHost.callJs("deliverConfig", "onConfig");
        GameHost.callJs("fetchServerQqOrCache", "onQq");
        assertTrue(js().contains("onConfig(\"{\\\"notice\\\""));
        assertTrue(js().contains("onQq(\"987654321\")"));
    }

    @Test
    public void qqWithTheSdkOffIsEmpty() throws Exception {
        GameConfig.sdkEnabled = false;
        start();
        GameHost.callJs("fetchServerQqOrCache", "onQq");
        assertTrue(js().contains("onQq(\"\")"));
        // With the SDK off the QQ answer is empty and nothing is cached.
        assertNull(SdkBridge.serverQq);
    }

    @Test
    public void qqWithoutChannelIdIsEmpty() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Clearing the manifest metadata leaves no channel id to read, so the QQ answer is empty
        // and not cached.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = null;
        start();
        GameHost.callJs("fetchServerQqOrCache", "onQq");
        assertTrue(js().contains("onQq(\"\")"));
        assertNull(SdkBridge.serverQq);
    }

    // endregion

    // region  Exit

    @Test
    public void cancelClosesTheExitDialogAndTheGameRuns() throws Exception {
        start();
        login("player1");
        call("exit", null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // GameHost.button finds the dialog's button by its text.
        GameHost.button(dialog, "取消").performClick();
        GameHost.settle();
        assertFalse(dialog.isShowing());
        assertFalse(game.get().isFinishing());
    }

    // endregion
}
