/*
 * Navigates through ARouter to the webview activity route for the service contract URL, passing it
 * as "uri" with skipLogin set to true.
 */
package com.fenberix.login.view

import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.constant.URLConstant

internal object ContractServiceAction : () -> Unit {
    override fun invoke() {
        ARouter.getInstance().build("/webview/activity")
            .withString("uri", URLConstant.CONTRACT_SERVICE)
            .withBoolean("skipLogin", true)
            .navigation()
    }
}
