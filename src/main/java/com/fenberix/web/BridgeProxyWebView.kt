/*
 * A FrameLayout holding a private nullable BridgeWebView reference and a private ComposeView field
 * named loading.
 */
package com.fenberix.web

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView

class BridgeProxyWebView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var webView: BridgeWebView? = null
    private var loading: ComposeView = ComposeView(context)
}
