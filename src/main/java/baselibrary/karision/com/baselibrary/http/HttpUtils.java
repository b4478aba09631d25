/*
 * Sends a form POST through HttpRequest and turns the JSON reply into a HttpResultNew for the
 * caller's listener. The request runs on a worker thread via HttpRequest.async. The parsing and
 * the listener call run back on the main thread, with an optional progress dialog open in between.
 */
package baselibrary.karision.com.baselibrary.http;

import android.app.Activity;
import android.app.ProgressDialog;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * Posts params with the app id, key and signed-in account to url; the listener gets a HttpResultNew
     * carrying what, on the main thread.
     */
    public static void post(String appid, String key, String url, Map<String, Object> params, Activity activity,
                            Class<?> clazz, INetListenner<IBaseModel> listener, int what, boolean showDialog) {
        // Copies params so the caller's map is left as it is; the four keys put next overwrite any
        // entries of the same name.
        Map<String, Object> form = new HashMap<>(params);
        form.put("appid", appid);
        form.put("key", key);
        form.put("username", UserDataCache.getSingle().getAccount());
        form.put("password", UserDataCache.getSingle().getPassword());
        ProgressDialog dialog = showDialog ? ProgressDialog.show(activity, null, "加载中...") : null;
        HttpRequest.async(() -> HttpRequest.postForm(url, form), text -> {
            if (dialog != null) dialog.dismiss();
            HttpResultNew result = new HttpResultNew();
            result.what = what;
            try {
                // Each of these throws here and ends in errcode -1 with the fixed message: a null
                // text (the call threw), text that is not a JSON object, or a reply without
                // errcode.
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                result.errcode = json.get("errcode").getAsInt();
                result.msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                if (result.errcode == 200) result.setData(HttpRequest.parse(json.get("data"), clazz));
            } catch (RuntimeException e) {
                result.errcode = -1;
                result.msg = "网络请求失败，请稍后重试";
            }
            listener.onResult(result);
        });
    }
}
