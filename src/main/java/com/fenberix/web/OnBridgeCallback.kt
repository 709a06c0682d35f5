package com.fenberix.web

/**
 * Receives the page's answer to a call made with BridgeWebView.callHandler.
 */
interface OnBridgeCallback {
    fun onCallBack(data: String?)
}
