/*
 * Shows a web page in an activity: ARouter injects the address and an optional title, the page
 * loads into a BridgeWebView exposed to JavaScript as FenbeRixMain, and Compose shows either that
 * view or an error screen. onCreate injects the fields, registers the named bridges, derives path
 * and title from the address, and then builds the UI. The isError state switches the Compose
 * content to the error screen when the main page fails to load. Back from the title bar, from
 * Compose or from the system first steps back in web history. onResume and onPause report path to
 * Mobclicker.
 */
package com.fenberix.web

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.CommonError
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.lib.Logger
import com.fenberix.web.handler.CancelAccountEventHandler
import com.fenberix.web.handler.DeviceCloudStorageOpenSuccessEventHandler
import com.fenberix.web.handler.DeviceGroupChangeEventHandler
import com.fenberix.web.jsbridge.CheckAppInstallJsBridge
import com.fenberix.web.jsbridge.EventJsBridge
import com.fenberix.web.jsbridge.MearuiJsBridge
import com.fenberix.web.jsbridge.NetJsBridge
import com.fenberix.web.jsbridge.OpenWindowJsBridge
import com.fenberix.web.jsbridge.WeChatPayJsBridge
import com.fenberix.web.util.StatusBarUtil

class WebViewActivity : ComponentActivity() {
    companion object {
        // The H5 event handlers, registered once for all pages
        init {
            listOf(CancelAccountEventHandler(), DeviceCloudStorageOpenSuccessEventHandler(), DeviceGroupChangeEventHandler())
                .forEach { EventJsBridge.registerEventHandler(it) }
        }
    }

    private lateinit var webView: BridgeWebView
    private val logTag = "jdoe->env->webview"
    /**
     * The address without its query string, set in processUrl and used as the page key in onResume
     * and onPause; for "page?showTitle=Help" it is "page".
     */
    var path: String? = null

    /**
     * Assigned by ARouter.getInstance().inject in onCreate; as a lateinit property it throws if
     * read before that call.
     */
    @Autowired
    lateinit var uri: String

    @JvmField
    @Autowired
    var title: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_normal_webview)
        // Must come before uri is read on the next line, because uri is lateinit and only
        // injection assigns it.
        ARouter.getInstance().inject(this)
        Logger.info("$logTag onCreate: url=$uri")

        webView = BridgeWebView(this)
        webView.settings.javaScriptEnabled = true
        // The page calls FenbeRixMain.dispatch(data, callbackId); data's "handle" selects the bridge
        webView.addJavascriptInterface(FenbeRixMainJavascriptInterface(webView.callbacks, webView).apply {
            mapOf("callBack" to CallBackJsBridge(), "checkAppInstall" to CheckAppInstallJsBridge(), "event" to EventJsBridge(),
                "mearui" to MearuiJsBridge(), "net" to NetJsBridge(), "openWindow" to OpenWindowJsBridge(),
                "weChatPay" to WeChatPayJsBridge()).forEach { (name, bridge) -> registerJsBridge(name, bridge) }
        }, "FenbeRixMain")

        // Splits the address at its first "?": "page?showTitle=Help" gives path "page", and if no
        // title was injected the showTitle value "Help" becomes the title. An address without "?"
        // is used whole as path.
        fun processUrl() {
            if (uri.contains("?")) {
                val index = uri.indexOf("?")
                if (index != -1) {
                    path = uri.substring(0, index)
                }
            } else {
                path = uri
            }
            if (TextUtils.isEmpty(title)) {
                val data = Uri.parse(uri)
                title = data?.getQueryParameter("showTitle")
            }
            webView.loadUrl(uri)
        }
        // Runs before the title bar is set up below, because it may fill title from the query
        // string.
        processUrl()

        StatusBarUtil.setTranslucentStatus(this)
        // The title bar is hidden when neither the intent nor the showTitle parameter supplied a
        // title.
        findViewById<View>(R.id.title)!!.visibility =
            if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.titleName)!!.text = title
        }
        // Steps back in web history and finishes the activity only when there is no earlier page.
        findViewById<View>(R.id.back)!!.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }

        // isError chooses between composing the web view and the error screen. needClearHistory
        // marks that the next history update should drop earlier entries.
        findViewById<ComposeView>(R.id.webview)!!.setContent {
            val isError = remember { mutableStateOf(false) }
            val needClearHistory = remember { mutableStateOf(false) }
            webView.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            // remember runs this block only on the first composition, so recompositions caused by
            // isError changes neither replace the client nor reload the page.
            remember {
            webView.webViewClient =
                object : WebViewClient() {
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?,
                    ) {
                        // Only a failure of the main document switches to the error screen. Failed
                        // images, scripts and other subresources leave the page showing.
                        if (request?.isForMainFrame == true) {
                            // Replacing the failed page with about:blank adds a history entry,
                            // which is why a retry asks for the history to be cleared.
                            view?.loadUrl("about:blank")
                            isError.value = true
                        }
                    }

                    override fun onPageStarted(
                        view: WebView,
                        url: String?,
                        favicon: Bitmap?,
                    ) {
                    }

                    override fun onPageFinished(
                        view: WebView?,
                        url: String?,
                    ) {
                        super.onPageFinished(view, url)
                    }

                    override fun doUpdateVisitedHistory(
                        view: WebView?,
                        url: String?,
                        isReload: Boolean,
                    ) {
                        super.doUpdateVisitedHistory(view, url, isReload)
                        // Runs once the retried load updates history, so clearing here drops the
                        // about:blank entry, and back then no longer lands on the blank page.
                        if (needClearHistory.value) {
                            webView.clearHistory()
                            needClearHistory.value = false
                        }
                    }
                }
            webView.settings.javaScriptEnabled = true
            webView.loadUrl(uri)
            }
            // While the page is showing, system back follows web history just like the title bar
            // arrow.
            if (!isError.value) {
                AndroidView({ webView }, modifier = Modifier.fillMaxHeight())
                BackHandler {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        finish()
                    }
                }
            } else {
                // On the error screen, back leaves the activity instead of stepping into the blank
                // page.
                BackHandler { finish() }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    Spacer(modifier = Modifier.height(getSdp(120)))
                    Box(
                        modifier = Modifier
                            .size(50.dp)
                            .clickableWithoutIndication { finish() },
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            modifier = Modifier
                                .padding(start = (25.dp) / 2)
                                .clickable { finish() }
                                .width(10.5.dp)
                                .height(21.dp),
                            painter = painterResource(id = R.drawable.common_black_back),
                            contentDescription = null,
                        )
                    }
                    Spacer(modifier = Modifier.height(getSdp(50)))
                    // The lambda given to CommonError clears isError, so the next composition
                    // shows the web view again. It also sets needClearHistory and reloads the
                    // injected address.
                    CommonError {
                        isError.value = false
                        // 加载错误重试以后需要清空历史记录避免返回的时候回到空白页
                        needClearHistory.value = true
                        webView.loadUrl(uri)
                    }
                }
            }
        }

        // Turns off fitsSystemWindows on the first child of the content frame. Together with the
        // translucent status bar set above, this keeps that view from being padded below the
        // status bar.
        val rootView = findViewById<ViewGroup>(android.R.id.content)!!
        if (rootView.childCount > 0) {
            val root = rootView.getChildAt(0)
            root?.fitsSystemWindows = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips tracking when path is null or empty. Because path has no query string, the same
        // page opened with different parameters is reported under one key.
        if (!TextUtils.isEmpty(this.path)) {
            Mobclicker.onPageStart(path!!)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!TextUtils.isEmpty(this.path)) {
            Mobclicker.onPageEnd(path!!)
        }
    }

    /**
     * Back handling outside Compose uses the same rule: go back in web history if possible,
     * otherwise take the default action.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
