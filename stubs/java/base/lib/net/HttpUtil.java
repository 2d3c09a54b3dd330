/*
 * Replacement for the maker's base library: GET requests on a background thread named THREAD,
 * whose callback runs on that thread with the body, or with null (getJson: an empty JSONObject)
 * when the request fails.
 */
package base.lib.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.json.JSONObject;

public class HttpUtil {

    public static final String THREAD = "HttpUtil";

    public static String appendParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + encode(key) + "=" + encode(value == null ? "" : value);
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    public static void getString(String url, long timeoutMs, Consumer<String> callback) {
        new Thread(() -> callback.accept(get(url, timeoutMs)), THREAD).start();
    }

    public static void getJson(String url, long timeoutMs, Consumer<JSONObject> callback) {
        getString(url, timeoutMs, body -> {
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (Exception e) {
                json = new JSONObject();
            }
            callback.accept(json);
        });
    }

    static String get(String url, long timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int timeout = (int) Math.min(timeoutMs, Integer.MAX_VALUE);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
