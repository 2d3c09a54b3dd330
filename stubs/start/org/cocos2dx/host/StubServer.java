/*
 * Stand-in for the game's HTTP server and its hot-update host (a game's server is not rebuilt
 * here): a JDK HttpServer on a free port of this machine answering from stubs/server-data.json.
 * start() points GameConfig's URLs at it.
 */
package org.cocos2dx.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.GameConfig;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves every request from the one JSON document read on the first start(): handle splits the raw
 * query into decoded parameters, answer picks a reply by exact path, and a null reply or a
 * JSONException from a missing key becomes an empty 404. Later start() calls reuse the running
 * server and just reassign the GameConfig URLs. Order ids take their suffix from one shared
 * counter, so the first item on sale gets 1001.
 */
public class StubServer {

    static JSONObject data;
    static final AtomicInteger orders = new AtomicInteger(1000);
    static HttpServer server;

    public static void start() throws IOException, JSONException {
        if (server == null) {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        GameConfig.serverUrl = url;
        GameConfig.hostUrl = url + "/hotupdate/";
        GameConfig.backupHostUrl = url + "/backup/";
        GameConfig.clientUrl = url + "/version/client";
        GameConfig.configUrl = url + "/version/config";
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        } catch (JSONException e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static String answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "/fulllogin/":
                return login(q).toString();
            case "/fullpay/":
                return order(q).toString();
            case "/login/":
                if ("minigameparameter".equals(q.get("func"))) return data.getString("config");
                String qq = data.getJSONObject("qq").optString(q.getOrDefault("id", ""), null);
                return (qq == null ? new JSONObject().put("code", 0).put("msg", "unknown channel")
                        : new JSONObject().put("code", 1).put("data", new JSONObject().put("show", !qq.isEmpty()).put("qq", qq))).toString();
            case "/version/client":
            case "/version/config":
                return new JSONObject().put("version", data.getJSONObject("versions").getString(path.substring(9))).toString();
            case "/hotupdate/":
            case "/backup/":
                JSONObject remote = data.getJSONObject("remote").optJSONObject(q.getOrDefault("cmd", ""));
                return remote == null ? null : remote.toString();
            default:
                return null;
        }
    }

    static JSONObject login(Map<String, String> q) throws JSONException {
        JSONObject player = data.getJSONObject("players").optJSONObject(q.getOrDefault("uid", ""));
        if (player == null || q.getOrDefault("token", "").isEmpty()) {
            return new JSONObject().put("result", false).put("msg", "账号验证失败");
        }
        JSONObject reply = new JSONObject(player.toString());
        if (q.containsKey("age")) {
            int age = Integer.parseInt(q.get("age"));
            reply.put("age", age).put("old", age >= 18);
        }
        return new JSONObject().put("result", true).put("data", reply);
    }

    static JSONObject order(Map<String, String> q) throws JSONException {
        JSONObject goods = data.getJSONObject("goods").optJSONObject(q.getOrDefault("rechargeid", ""));
        if (goods == null) {
            return new JSONObject().put("result", false).put("msg", "商品不存在");
        }
        JSONObject reply = new JSONObject().put("statue", goods.getBoolean("sale"));
        if (goods.getBoolean("sale")) {
            reply.put("order_id", q.get("gid") + "-" + q.get("roleid") + "-" + orders.incrementAndGet())
                    .put("goods_name", goods.getString("name"))
                    .put("count", goods.getInt("count"))
                    .put("amount", goods.getDouble("amount"))
                    .put("goods_id", q.get("rechargeid"))
                    .put("param", q.get("args"));
        } else {
            reply.put("msg", goods.getString("msg"));
        }
        return new JSONObject().put("result", true).put("data", reply);
    }
}
