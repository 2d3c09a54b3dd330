/*
 * The start: stands in for Android and for the engine. Android's part runs under Robolectric: the
 * application from the manifest, the launcher activity and the game activity it opens, each
 * through its lifecycle. The engine's part reads JS calls from standard input, one a line
 * ("<JsInterface method> [argument]", "back", "click <button label>"), calls JsInterface's static
 * methods by name as jsb.reflection.callStaticMethod does, answers a permission request as a
 * player who allows it, and prints each JS string that Java evaluated and each native dialog.
 */
package org.cocos2dx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import base.lib.net.HttpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.cocos2dx.javascript.JsInterface;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameHost {

    static int printed;
    static AlertDialog shownDialog;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameHost.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    // The launcher from the manifest, then the activity it starts once the hot update is done.
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<? extends Activity> update = Robolectric.buildActivity(type, launcher).setup();
        settle();
        Intent next = shadowOf(update.get()).getNextStartedActivity();
        Class<T> game = (Class<T>) Class.forName(next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(game, next).setup();
        settle();
        return controller;
    }

    // Runs the UI thread's work until no HTTP request is in flight and nothing is left to run.
    public static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(thread -> thread.getName().equals(HttpUtil.THREAD) && thread.isAlive());
            quiet = busy ? 0 : quiet + 1;
            if (busy) Thread.sleep(5);
        }
    }

    // Every JS string that Java evaluated in this run.
    public static List<String> evaluated() {
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    // Calls a JsInterface method as the engine's reflection bridge does.
    public static Object callJs(String name, String argument) throws Exception {
        Class<?>[] types = argument == null ? new Class<?>[0] : new Class<?>[]{String.class};
        Method method = JsInterface.class.getMethod(name, types);
        return method.invoke(null, argument == null ? new Object[0] : new Object[]{argument});
    }

    // The buttons a dialog shows.
    static List<Button> buttons(AlertDialog dialog) {
        return Stream.of(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
                .map(dialog::getButton).filter(button -> button != null && button.getVisibility() == Button.VISIBLE)
                .collect(Collectors.toList());
    }

    public static Button button(AlertDialog dialog, String label) {
        return buttons(dialog).stream().filter(button -> label.contentEquals(button.getText())).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no button " + label));
    }

    @Test
    public void play() throws Exception {
        ActivityController<Activity> game = launch();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1].trim() : null;
            try {
                if (words[0].isEmpty()) continue;
                if (words[0].equals("back")) {
                    game.get().onBackPressed();
                } else if (words[0].equals("click")) {
                    if (shownDialog == null || !shownDialog.isShowing()) throw new IllegalStateException("no dialog showing");
                    button(shownDialog, argument).performClick();
                } else {
                    Object value = callJs(words[0], argument);
                    if (value != null) System.out.println("=> " + value);
                }
                allowPermissions(game.get());
            } catch (Exception e) {
                System.out.println("?? " + line + ": " + e);
            }
            settle();
            print();
        }
        game.pause().stop().destroy();
        settle();
        print();
    }

    // The player allows what the game asks for.
    static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && activity.checkSelfPermission(request.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("PERMISSION allowed: " + Arrays.toString(request.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    static void print() {
        List<String> js = evaluated();
        js.subList(printed, js.size()).forEach(script -> System.out.println("JS " + script));
        printed = js.size();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            String labels = buttons(dialog).stream().map(button -> " [" + button.getText() + "]").collect(Collectors.joining());
            System.out.println("DIALOG " + shadowOf(dialog).getMessage() + labels);
        }
    }
}
