/*
 * Click handler that opens a fixed troubleshooting web page through AcmeRouter.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.core.router.AcmeRouter

// 点击后跳转到故障排查页面。
private object TroubleshootLinkClick : () -> Unit {
    override fun invoke() {
        AcmeRouter.go("https://assets.vendor.example/dist/product-faq/troubleshooting")
    }
}
