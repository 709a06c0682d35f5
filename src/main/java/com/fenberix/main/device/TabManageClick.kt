/*
 * Tap handler that routes the app to the group management page URL.
 */
package com.fenberix.main.device

import com.fenberix.constant.URLConstant
import com.fenberix.core.router.AcmeRouter

class TabManageClick : () -> Unit {
    override fun invoke() {
        AcmeRouter.go(URLConstant.GROUP_MANAGE_URL)
    }
}
