/*
 * Shows the url extra in a WebView with JavaScript on, with the title extra as its title.
 * clearWebViewCache removes all cookies and web storage and deletes the WebView folder under the
 * app cache, the folder only when BaseApplication.appContext is set.
 */
package com.webview.activity

import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bralevo.R
import com.bralevo.activity.BaseActivity
import com.bralevo.lib.BaseApplication
import java.io.File

class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setMidTitle(intent.getStringExtra("title"))
        addBackListener()
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    companion object {
        @JvmStatic
        fun clearWebViewCache() {
            CookieManager.getInstance().removeAllCookies(null)
            WebStorage.getInstance().deleteAllData()
            BaseApplication.appContext?.let { File(it.cacheDir, "WebView").deleteRecursively() }
        }
    }
}
