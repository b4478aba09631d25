/*
 * The shared instance builds URLs from the api_domain string. post hands postForm to async, which
 * runs it on a cached thread pool and posts the text back to the main looper. There post parses
 * the errcode, errmsg and data envelope and calls the listener. HttpUtils and the multipart upload
 * also call these static helpers directly.
 */
package com.bralevo.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Form POSTs to the API server, off the main thread; replies reach the listener on the main thread.
 */
public class HttpRequest {
    private static final HttpRequest single = new HttpRequest();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Shared Gson, also used by UserDataCache for its stored JSON.
     */
    public static final Gson gson = new Gson();

    public static HttpRequest getSingle() {
        return single;
    }

    public String getApiDomain() {
        return GlobalData.context.getString(R.string.api_domain);
    }

    @SuppressWarnings("unchecked")
    public <T> void post(String path, Map<String, String> params, Class<?> clazz, HttpCallBackListener<T> listener) {
        // A leading slash is dropped, so "/apisc/login" and "apisc/login" give the same URL.
        String url = getApiDomain() + (path.startsWith("/") ? path.substring(1) : path);
        async(() -> postForm(url, params), text -> {
            HttpResult<T> result = new HttpResult<>();
            result.text = text;
            // Each of these throws a RuntimeException here and ends as errcode -1 with the fixed
            // message: a null text from a failed call, text that is not a JSON object, or a
            // missing errcode. result.text still keeps the raw reply.
            try {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                result.errcode = json.get("errcode").getAsInt();
                result.errmsg = json.has("errmsg") && !json.get("errmsg").isJsonNull() ? json.get("errmsg").getAsString() : "";
                // Data is parsed only on errcode 0; a JSON array becomes an ArrayList, so T must
                // then be a List.
                if (result.errcode == 0) result.data = (T) parse(json.get("data"), clazz);
            } catch (RuntimeException e) {
                result.errcode = -1;
                result.errmsg = "网络请求失败，请稍后重试";
            }
            listener.onBack(result);
        });
    }

    /** data as clazz, a JSON array as a List of clazz, and String.class as the raw data text. */
    public static Object parse(JsonElement data, Class<?> clazz) {
        if (data == null || data.isJsonNull()) return null;
        // E.g. data "ok" gives ok and 5 gives "5", while an object or an array gives its JSON
        // text.
        if (clazz == String.class) return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        if (data.isJsonArray()) return gson.fromJson(data, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        return gson.fromJson(data, clazz);
    }

    /** Runs call on a worker thread and hands its text (null when it failed) to back on the main thread. */
    public static void async(Callable<String> call, Consumer<String> back) {
        executor.execute(() -> {
            String text;
            try {
                text = call.call();
            } catch (Exception e) {
                text = null;
            }
            // Copied into a final local so the lambda can capture it.
            String reply = text;
            new Handler(Looper.getMainLooper()).post(() -> back.accept(reply));
        });
    }

    public static String postForm(String url, Map<String, ?> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // Pairs are joined with & in the map's iteration order; e.g. a="x y" is sent as a=x+y,
            // and a null value as the text null.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = open(url, "application/x-www-form-urlencoded");
        conn.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return read(conn);
    }

    public static HttpURLConnection open(String url, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 s to connect and 20 s to read before an IOException, which async turns into a
        // null text.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        // Enabling output makes HttpURLConnection send the request as a POST once the body is
        // written.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    public static String read(HttpURLConnection conn) throws IOException {
        // Codes of 400 and up read the error stream, so a server error's body still comes back as
        // text.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
