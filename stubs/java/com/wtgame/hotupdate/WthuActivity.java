/*
 * Replacement for the maker's hot-update module: the launcher screen. It asks the version URLs
 * for the client and config versions and the update host (then its backup) for the "remote" and
 * "clientremote" data, reports them to the game, then opens the game's activity. It downloads no
 * asset files: the engine stand-in runs none.
 */
package com.wtgame.hotupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import base.lib.core.Res;
import base.lib.net.HttpUtil;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;

public class WthuActivity extends Activity {

    static final long TIMEOUT_MS = 10 * 1000;

    static BiConsumer<String, String> versionListener;
    static HotUpdateCallback hotUpdateCallback;
    static BooleanSupplier gameClosedCheck;
    static Class<?> target;
    static HotUpdateConfig config;

    TextView tips;
    int progress;

    public static void setVersionListener(BiConsumer<String, String> listener) {
        versionListener = listener;
    }

    public static void setHotUpdateCallback(HotUpdateCallback callback) {
        hotUpdateCallback = callback;
    }

    public static void setGameClosedCheck(BooleanSupplier check) {
        gameClosedCheck = check;
    }

    public static void start(Class<?> target, HotUpdateConfig cfg) {
        WthuActivity.target = target;
        config = cfg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.load(HotUpdateRes.class, this);
        View view = getLayoutInflater().inflate(HotUpdateRes.layout.first_view, null);
        view.setBackgroundResource(config.background);
        tips = view.findViewById(HotUpdateRes.id.tips_text);
        setContentView(view);
        progress = config.startProgress;
        showProgress(0);
        if (progress >= 100) {
            complete();
        } else {
            version("client", config.clientUrl, () -> version("config", config.configUrl,
                    () -> remote("remote", config.hostUrl, () -> remote("clientremote", config.hostUrl, this::complete))));
        }
    }

    void showProgress(int step) {
        progress = Math.min(100, progress + step);
        tips.setText(getString(HotUpdateRes.string.loading_tips) + " " + progress + "%");
    }

    void version(String key, String url, Runnable next) {
        HttpUtil.getJson(url, TIMEOUT_MS, res -> runOnUiThread(() -> {
            String value = res.optString("version", null);
            if (value != null) versionListener.accept(key, value);
            showProgress(25);
            next.run();
        }));
    }

    void remote(String cmd, String host, Runnable next) {
        String url = HttpUtil.appendParam(host, "cmd", cmd);
        url = HttpUtil.appendParam(url, "gid", config.gameId);
        url = HttpUtil.appendParam(url, "channel", config.channel);
        HttpUtil.getJson(url, TIMEOUT_MS, res -> runOnUiThread(() -> {
            JSONArray data = res.optJSONArray("data");
            if (data == null && host.equals(config.hostUrl) && config.backupHostUrl != null) {
                Log.w(config.logTag, "hot update host failed, trying the backup: " + cmd);
                remote(cmd, config.backupHostUrl, next);
                return;
            }
            if (data != null) hotUpdateCallback.onRemoteData(cmd, res.optString("message"), data);
            hotUpdateCallback.onRemoteFinish(cmd, data != null);
            showProgress(25);
            next.run();
        }));
    }

    void complete() {
        hotUpdateCallback.onComplete();
        if (gameClosedCheck.getAsBoolean()) {
            startActivity(new Intent(this, target));
        }
        finish();
    }
}
