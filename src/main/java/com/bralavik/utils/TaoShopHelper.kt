/*
 * Sends a shop item to the matching shopping app or, failing that, to an in-app web page.
 * openGoods switches on item_type to one of four openers. Each opener shows a toast for an empty
 * URL, asks checkPackage whether that app's package is installed, rewrites the URL scheme into the
 * app's own scheme and fires a VIEW intent, or otherwise hands the original URL to openWebView.
 * openWebView turns the app schemes back into https before starting WebViewActivity. The object
 * holds no state, so its methods can be called in any order.
 */
package com.bralavik.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.bralavik.bean.ItemBean
import com.webview.activity.WebViewActivity

object TaoShopHelper {
    //获取各个平台的名称
    fun getShopAppName(itemType: String): String {
        when (itemType) {
            "0" -> return "淘宝"
            "1" -> return "天猫"
            "2" -> return "京东"
            "3" -> return "拼多多"
        }
        // Any code other than "0" to "3" reaches this point and gets an empty name.
        return ""
    }

    /** Opens goods in the app of their item_type. */
    fun openGoods(context: Context, item: ItemBean) {
        // A null title or URL becomes an empty string, so a missing URL reaches the chosen opener
        // and produces its toast.
        val title = item.title ?: ""
        val url = item.url ?: ""
        // An item_type outside "0" to "3" matches no branch and opens nothing, with no message
        // shown.
        when (item.item_type) {
            "0" -> openTaoBaoApp(context, title, url)
            "1" -> openTianMaoApp(context, title, url)
            "2" -> openJingDongApp(context, title, url)
            "3" -> openPinDuoDuoApp(context, title, url)
        }
    }

    fun openTaoBaoApp(mContext: Context?, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(mContext, "com.taobao.taobao")) {//已安装淘宝
                var scheme = url
                if (scheme.startsWith("https://")) {
                    scheme = scheme.replaceFirst("https://".toRegex(), "taobao://")
                } else if (scheme.startsWith("http://")) {
                    scheme = scheme.replaceFirst("http://".toRegex(), "taobao://")
                } else if (scheme.startsWith("tbopen://")) {
                    scheme = scheme.replaceFirst("tbopen://".toRegex(), "taobao://")
                }

                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(scheme)
                    // NEW_TASK allows the start from a non-Activity context; if no activity
                    // handles the URI, the exception is only logged and no web fallback follows.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    mContext?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                openWebView(mContext, title, url)
            }
        } else {
            ToastHelper.shortToast(mContext, "网页地址不能为空")
        }
    }

    fun openTianMaoApp(context: Context, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context, "com.tmall.wireless")) {//已安装天猫
                var scheme = url
                if (scheme.startsWith("https://")) {
                    scheme = scheme.replaceFirst("https://".toRegex(), "tmall://")
                }

                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(scheme)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    fun openJingDongApp(context: Context, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context, "com.jingdong.app.mall")) {
                var scheme = url
                if (scheme.startsWith("https://")) {
                    scheme = scheme.replaceFirst("https://".toRegex(), "jingdong://")
                }

                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(scheme)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            } else {
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    fun openPinDuoDuoApp(mContext: Context?, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(mContext, "com.xunmeng.pinduoduo")) {
                var scheme = url
                // This is the literal-string overload of replaceFirst, so the ? in the prefix is
                // matched as a plain character. The launch_url value after the prefix becomes the
                // path under a host equal to the app's package name. A URL without this exact
                // prefix is sent as it is.
                if (scheme.startsWith("https://mobile.yangkeduo.com/app.html?launch_url=")) {
                    scheme = scheme.replaceFirst("https://mobile.yangkeduo.com/app.html?launch_url=", "pinduoduo://com.xunmeng.pinduoduo/")
                }

                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(scheme)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // With a null context, the safe call skips the launch without any message.
                    mContext?.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            } else {
                openWebView(mContext, title, url)
            }
        } else {
            ToastHelper.shortToast(mContext, "网页地址不能为空")
        }
    }

    fun openWebView(mContext: Context?, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            var webUrl=url
            if (webUrl.startsWith("taobao://")) {
                webUrl = webUrl.replaceFirst("taobao://".toRegex(), "https://")
            }
            if (webUrl.startsWith("tbopen://")) {
                webUrl = webUrl.replaceFirst("tbopen://".toRegex(), "https://")
            }
            if (webUrl.startsWith("tmall://")) {
                webUrl = webUrl.replaceFirst("tmall://".toRegex(), "https://")
            }
            if (webUrl.startsWith("yangkeduo://")) {
                webUrl = webUrl.replaceFirst("yangkeduo://".toRegex(), "https://")
            }
            if (webUrl.startsWith("pinduoduo://")) {
                webUrl = webUrl.replaceFirst("pinduoduo://".toRegex(), "https://")
            }
            val intent = Intent(mContext, WebViewActivity::class.java)
            // The page title and final URL are passed to WebViewActivity under the "title" and
            // "url" extra keys.
            intent.putExtra("title", title)
            intent.putExtra("url", webUrl)
            mContext?.startActivity(intent)
        } else {
            ToastHelper.shortToast(mContext, "网页地址不能为空")
        }
    }

    fun openSystemWebView(context: Context, url: String) {
        if (!TextUtils.isEmpty(url)) {
            // No scheme is rewritten here; the system resolves any handler for the VIEW intent,
            // and a failed start is only logged.
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }


    fun checkPackage(mContext: Context?, packageName: String?): Boolean {
        // A null or empty package name counts as not installed, without querying the
        // PackageManager.
        if (packageName == null || "" == packageName)
            return false
        try {
            // A successful getApplicationInfo call is the installed test and its result is
            // discarded; NameNotFoundException maps to false.
            mContext?.packageManager!!.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            return true

        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }
}
