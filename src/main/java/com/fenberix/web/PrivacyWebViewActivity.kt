/*
 * Shows the web page passed in the "url" intent extra inside a Compose screen with a back button,
 * and swaps to an error view when the main frame fails to load. onCreate tags the URL with
 * disabledNav=1, builds one PrivacyWebView and hosts it through AndroidView inside the
 * ComposeView. Two Compose state flags, showError and needClearHistory, are set by the
 * WebViewClient callbacks and by the retry action, and they decide which view is shown. Back steps
 * through the WebView history first, then closes the activity.
 */
package com.fenberix.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.ui.CommonError
import com.fenberix.lib.Logger
import com.fenberix.web.util.StatusBarUtil

@Suppress("DEPRECATION")
class PrivacyWebViewActivity : ComponentActivity() {

    private lateinit var webView: PrivacyWebView
    private val logTag = "devuser->env->webview"

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_privacy_webview)
        var url = intent.getStringExtra("url")
        // A missing or empty extra closes the screen before the WebView or any layout wiring is
        // created.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        url = if (url!!.contains('?')) "$url&disabledNav=1" else "$url?disabledNav=1"
        Logger.info("$logTag onCreate: url=$url")
        webView = PrivacyWebView(this, null)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
        StatusBarUtil.setTranslucentStatus(this)
        if (TextUtils.isEmpty(intent.getStringExtra("url"))) {
            finish()
        }
        findViewById<View>(R.id.back)!!.setOnClickListener {
            finish()
        }
        findViewById<ComposeView>(R.id.webview)!!.setContent {
            // Both flags survive recomposition through remember, and writing showError recomposes
            // this content to switch between the page and the error view.
            var showError by remember {
                mutableStateOf(false)
            }
            var needClearHistory by remember {
                mutableStateOf(false)
            }
            webView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The client is assigned again on each recomposition, and each new client writes to
            // the same remembered flags.
            webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    Logger.info(logTag, "onPageStarte")
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    e: WebResourceError?
                ) {
                    Logger.info(logTag, "onReceivedError,isMainFrame:${request?.isForMainFrame}")
                    // Only a main-frame failure counts, so failed sub-resources leave the page
                    // showing. Loading about:blank replaces the broken page but leaves a blank
                    // entry in the history, which retry later removes.
                    if (request?.isForMainFrame == true) {
                        view?.loadUrl("about:blank")
                        showError = true
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    Logger.info(logTag, "onPageFinished")
                    super.onPageFinished(view, url)
                }

                override fun doUpdateVisitedHistory(
                    view: WebView?,
                    url: String?,
                    isReload: Boolean
                ) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    // After a retry, drop the blank error page from the back stack
                    if (needClearHistory) {
                        webView.clearHistory()
                        needClearHistory = false
                    }
                }
            }
            // The remember block runs only on first composition, so recompositions do not reload
            // the page.
            remember {
                webView.settings.javaScriptEnabled = true
                webView.loadUrl(url)
            }
            if (!showError) {
                // The factory hands back the same WebView instance each time, so the page and its
                // history persist while the error view is shown.
                AndroidView(
                    factory = {
                        webView
                    },
                    modifier = Modifier.fillMaxHeight(),
                )
                BackHandler {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        finish()
                    }
                }
            } else {
                // While the error view is up, back closes the screen instead of walking the
                // WebView history.
                BackHandler {
                    finish()
                }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Retry hides the error, marks the history for clearing and reloads the tagged
                    // URL. The next doUpdateVisitedHistory then drops the about:blank entry, so
                    // back cannot return to the blank page.
                    CommonError {
                        showError = false
                        needClearHistory = true
                        webView.loadUrl(url)
                    }
                }
            }

        }
        // Turns off fitsSystemWindows on the first child of the content root, so that view is not
        // inset for the system bars.
        val parent: ViewGroup = findViewById(android.R.id.content)!!
        if (parent.childCount > 0) {
            parent.getChildAt(0)?.fitsSystemWindows = false
        }
    }

    /**
     * Uses the same history-first rule as the Compose back handler.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
