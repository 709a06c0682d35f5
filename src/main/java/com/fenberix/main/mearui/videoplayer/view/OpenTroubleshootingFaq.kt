/*
 * Click callback that asks AcmeRouter to navigate to a fixed troubleshooting help page address.
 */
package com.fenberix.main.mearui.videoplayer.view

import com.fenberix.core.router.AcmeRouter

private object OpenTroubleshootingFaq : () -> Unit {

    override fun invoke() {
        AcmeRouter.go("https://assets.vendor.example/dist/help-faq/troubleshooting")
    }
}
